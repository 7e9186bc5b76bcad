/*
 * Holds home-page data whose DataBean lists search community entries reused from MyCircleBean, and
 * defines PostsBean, a post model that is Parcelable so it can be passed in an Android Parcel.
 * PostsBean's writeToParcel and its Parcel constructor must keep the same field order and types,
 * because a Parcel holds values in sequence with no names. CREATOR is the entry point Android uses
 * to rebuild a PostsBean.
 */
package com.fennoro.olftb.bean.jsonbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fennoro.olftb.bean.PicBean;

import java.util.List;

public class HomePostBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The element type is MyCircleBean.DataBean.ListBean, so changes to that class change what
         * this list holds.
         */
        private List<MyCircleBean.DataBean.ListBean> searchCommunties;

        public List<MyCircleBean.DataBean.ListBean> getSearchCommunties() {
            return searchCommunties;
        }

        /**
         * No DataBean field here refers to PostsBean; it only defines a post model nested inside
         * DataBean.
         */
        public static class PostsBean implements Parcelable {

            private String videoPic;
            private int postType;
            private int isPortrait;
            private String title;
            private String head;
            private String createTimeStr;
            private int isFollow;
            private String contentDetail;
            private String name;
            private String content;
            private String id;
            /**
             * The only list field, and the last value written to and read from the parcel.
             */
            private List<PicBean> pics;

            public String getVideoPic() {
                return videoPic;
            }

            public int getPostType() {
                return postType;
            }

            public int getIsPortrait() {
                return isPortrait;
            }

            public String getTitle() {
                return title;
            }

            public String getHead() {
                return head;
            }

            public String getCreateTimeStr() {
                return createTimeStr;
            }

            public int getIsFollow() {
                return isFollow;
            }

            public String getContentDetail() {
                return contentDetail;
            }

            public String getName() {
                return name;
            }

            public String getContent() {
                return content;
            }

            public String getId() {
                return id;
            }

            public List<PicBean> getPics() {
                return pics;
            }

            @Override
            public int describeContents() {
                // 0 means the parcel holds no special contents such as file descriptors.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.videoPic);
                dest.writeInt(this.postType);
                dest.writeInt(this.isPortrait);
                dest.writeString(this.title);
                dest.writeString(this.head);
                dest.writeString(this.createTimeStr);
                dest.writeInt(this.isFollow);
                dest.writeString(this.contentDetail);
                dest.writeString(this.name);
                dest.writeString(this.content);
                dest.writeString(this.id);
                // writeTypedList writes a marker for a null list that createTypedArrayList reads
                // back as null, so an absent pics list survives the round trip.
                dest.writeTypedList(this.pics);
            }

            /**
             * 按 writeToParcel 的写入顺序读回
             */
            protected PostsBean(Parcel in) {
                this.videoPic = in.readString();
                this.postType = in.readInt();
                this.isPortrait = in.readInt();
                this.title = in.readString();
                this.head = in.readString();
                this.createTimeStr = in.readString();
                this.isFollow = in.readInt();
                this.contentDetail = in.readString();
                this.name = in.readString();
                this.content = in.readString();
                this.id = in.readString();
                // Relies on PicBean.CREATOR to rebuild each element, so PicBean must stay
                // Parcelable.
                this.pics = in.createTypedArrayList(PicBean.CREATOR);
            }

            /**
             * Android reads this static field by name when unparceling, so it must stay public,
             * static and named CREATOR.
             */
            public static final Parcelable.Creator<PostsBean> CREATOR = new Parcelable.Creator<PostsBean>() {
                @Override
                public PostsBean createFromParcel(Parcel source) {
                    return new PostsBean(source);
                }

                @Override
                public PostsBean[] newArray(int size) {
                    // Returns an array of nulls of the requested size for the caller to fill.
                    return new PostsBean[size];
                }
            };
        }
    }
}
