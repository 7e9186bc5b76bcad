/*
 * Holds an activity detail: the activity itself with its pictures, int flags for whether the
 * current user has praised or joined it, the members, a praise user list and the comments. Only
 * MembersBean is Parcelable. It writes its five Strings in a fixed order and reads them back
 * through CREATOR, so members can be put into an Android Parcel, while the other nested types
 * cannot be parcelled this way.
 */
package com.fennoro.olftb.bean.jsonbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fennoro.olftb.bean.CommentBean;

import java.util.ArrayList;
import java.util.List;

public class GetActivityDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private ActivityBean activity;
        /**
         * isPraise and isJoin are int flags, and an unset value reads as 0.
         */
        private int isPraise;
        private int isJoin;
        /**
         * members is typed ArrayList rather than List, which matches Android calls such as
         * Bundle.putParcelableArrayList that take an ArrayList of Parcelable.
         */
        private ArrayList<MembersBean> members;
        private List<PraiseUser> userList;
        private List<CommentBean> comments;

        public ActivityBean getActivity() {
            return activity;
        }

        public int getIsPraise() {
            return isPraise;
        }

        public int getIsJoin() {
            return isJoin;
        }

        public ArrayList<MembersBean> getMembers() {
            return members;
        }

        public List<PraiseUser> getUserList() {
            return userList;
        }

        public List<CommentBean> getComments() {
            return comments;
        }

        public static class ActivityBean {

            private String userId;
            private String money;
            /**
             * isJoinToll is an int flag kept beside money, which is a String, so any charge check
             * has to read the flag and parse the amount separately.
             */
            private int isJoinToll;
            /**
             * deadline is a raw long held next to the already formatted deadlineStr. The two are
             * separate fields and nothing here derives one from the other.
             */
            private long deadline;
            private String title;
            private String address;
            private String detailAddress;
            private List<PicsBean> pics;
            private double latitude;
            private double longitude;
            private String deadlineStr;
            private String actTimeStr;
            private int joinNum;
            private String remark;
            private String name;
            /**
             * maxNum is a String while joinNum is an int, so comparing them requires parsing
             * maxNum, which may be null or not numeric.
             */
            private String maxNum;

            public String getUserId() {
                return userId;
            }

            public String getMoney() {
                return money;
            }

            public int getIsJoinToll() {
                return isJoinToll;
            }

            public long getDeadline() {
                return deadline;
            }

            public String getTitle() {
                return title;
            }

            public String getAddress() {
                return address;
            }

            public String getDetailAddress() {
                return detailAddress;
            }

            public List<PicsBean> getPics() {
                return pics;
            }

            public double getLatitude() {
                return latitude;
            }

            public double getLongitude() {
                return longitude;
            }

            public String getDeadlineStr() {
                return deadlineStr;
            }

            public String getActTimeStr() {
                return actTimeStr;
            }

            public int getJoinNum() {
                return joinNum;
            }

            public String getRemark() {
                return remark;
            }

            public String getName() {
                return name;
            }

            public String getMaxNum() {
                return maxNum;
            }

            /**
             * Each picture of the activity is wrapped in its own object holding one url.
             */
            public static class PicsBean {

                private String url;

                public String getUrl() {
                    return url;
                }
            }
        }

        /**
         * Parcel stores no field names, so the write order in writeToParcel and the read order in
         * the Parcel constructor must match exactly; reordering one side silently swaps values.
         * That constructor is the only one declared, so there is no implicit no-argument
         * constructor.
         */
        public static class MembersBean implements Parcelable {

            private String name;
            private String head;
            private String phone;
            private String address;
            private String userId;

            public String getName() {
                return name;
            }

            public String getHead() {
                return head;
            }

            public String getPhone() {
                return phone;
            }

            public String getAddress() {
                return address;
            }

            public String getUserId() {
                return userId;
            }

            /**
             * Returns 0 because no field is a file descriptor.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes the five fields in order with no names or count. flags is ignored because
             * every field is a plain String.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.name);
                dest.writeString(this.head);
                dest.writeString(this.phone);
                dest.writeString(this.address);
                dest.writeString(this.userId);
            }

            /**
             * 按 writeToParcel 的写入顺序读回
             */
            protected MembersBean(Parcel in) {
                // readString returns null where writeString wrote null, so a null field comes back
                // as null after the round trip.
                this.name = in.readString();
                this.head = in.readString();
                this.phone = in.readString();
                this.address = in.readString();
                this.userId = in.readString();
            }

            /**
             * Android finds this field by the name CREATOR when unparcelling, so it has to stay
             * public static final with that name.
             */
            public static final Parcelable.Creator<MembersBean> CREATOR = new Parcelable.Creator<MembersBean>() {
                @Override
                public MembersBean createFromParcel(Parcel source) {
                    return new MembersBean(source);
                }

                // Returns an array of nulls of the requested size, which the Parcel reader then
                // fills.
                @Override
                public MembersBean[] newArray(int size) {
                    return new MembersBean[size];
                }
            };
        }
    }
}
