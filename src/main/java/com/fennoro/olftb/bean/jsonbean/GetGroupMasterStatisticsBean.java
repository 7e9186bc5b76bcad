/*
 * Models a group-statistics response that adds an int code to what BaseBean carries, and a data
 * object with a balance and money figures as strings, seven URL strings, a group list and a nested
 * GroupData. GroupData holds an ArrayList of Community entries, and Community is the only type in
 * this file that implements Parcelable. That lets each community (share title, phone, expiry) be
 * written to an Android Parcel and rebuilt from one. No setters exist, so only the Parcel
 * constructor assigns fields in code.
 */
package com.fennoro.olftb.bean.jsonbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GetGroupMasterStatisticsBean extends BaseBean {

    /**
     * code defaults to 0 when the key is absent, so a returned 0 cannot be told apart from a
     * missing code.
     */
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class Community implements Parcelable {

        private String shareTitle;
        private String phone;
        private long expireDate;

        public String getShareTitle() {
            return shareTitle;
        }

        public String getPhone() {
            return phone;
        }

        public long getExpireDate() {
            return expireDate;
        }

        @Override
        public int describeContents() {
            // Returning 0 declares that no file descriptors are among the written values, which
            // holds since only two strings and a long are written.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here is the wire format: shareTitle, phone, then expireDate. A field
            // added here must be read at the same position in the Parcel constructor, or every
            // later read lands on the wrong bytes.
            dest.writeString(this.shareTitle);
            dest.writeString(this.phone);
            dest.writeLong(this.expireDate);
        }

        /**
         * 按 writeToParcel 的写入顺序读回
         */
        protected Community(Parcel in) {
            // Swapping the two readString calls would not fail; it would silently swap title and
            // phone.
            this.shareTitle = in.readString();
            this.phone = in.readString();
            this.expireDate = in.readLong();
        }

        /**
         * Android looks up this static CREATOR field by name to rebuild Community objects,
         * including those inside a parcelled ArrayList; newArray only sizes a typed array and
         * fills nothing.
         */
        public static final Parcelable.Creator<Community> CREATOR = new Parcelable.Creator<Community>() {
            @Override
            public Community createFromParcel(Parcel source) {
                return new Community(source);
            }

            @Override
            public Community[] newArray(int size) {
                return new Community[size];
            }
        };
    }

    public static class DataBean {

        private String balance;
        private String money1;
        private String money2;
        private String money3;
        private String money4;
        private GroupData groupData;
        private List<GroupListBean> groupList;
        private String pendingWriteOff;
        private String cashDeductionCoupons;
        private String url1;
        private String url2;
        private String url3;
        private String url4;
        private String url5;
        private String url6;
        private String url7;

        public String getBalance() {
            return balance;
        }

        public String getMoney1() {
            return money1;
        }

        public String getMoney2() {
            return money2;
        }

        public String getMoney3() {
            return money3;
        }

        public String getMoney4() {
            return money4;
        }

        public GroupData getGroupData() {
            return groupData;
        }

        public List<GroupListBean> getGroupList() {
            return groupList;
        }

        public String getPendingWriteOff() {
            return pendingWriteOff;
        }

        public String getCashDeductionCoupons() {
            return cashDeductionCoupons;
        }

        public String getUrl1() {
            return url1;
        }

        public String getUrl2() {
            return url2;
        }

        public String getUrl3() {
            return url3;
        }

        public String getUrl4() {
            return url4;
        }

        public String getUrl5() {
            return url5;
        }

        public String getUrl6() {
            return url6;
        }

        public String getUrl7() {
            return url7;
        }

        /**
         * With no fields, each element of groupList carries no values; only the list's size and
         * null-ness remain.
         */
        public static class GroupListBean {
        }
    }

    public static class GroupData {

        /**
         * Declared as an ArrayList of a Parcelable type, so it can be put into a Bundle or Intent
         * as a parcelable ArrayList.
         */
        private ArrayList<Community> community;

        public ArrayList<Community> getCommunity() {
            return community;
        }
    }
}
