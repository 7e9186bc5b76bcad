/*
 * Holds a paged list of posts in plain public fields: Data carries the posts and a Page with the
 * current page and total, and each Post can carry Comment and Users lists. Post, Comment and Users
 * implement Parcelable so they can be flattened to an Android Parcel and rebuilt. In each of them,
 * writeToParcel and the Parcel constructor must handle the same fields in the same order and with
 * the same types. A reader that drifts by one value misreads every field after it.
 */
package com.fennoro.olftb.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import com.fennoro.olftb.bean.PicBean;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.JsonBaseBean;

import java.util.ArrayList;
import java.util.List;

public class NewIndexPageInfo extends BaseBean {

    public Data data;

    /**
     * Neither posts nor page is created here, so both stay null until something assigns them.
     */
    public static class Data {
        public List<Post> posts;
        public Page page;

    }

    /**
     * Both counters are ints and read 0 when never set.
     */
    public static class Page {
        public int pagetotal;
        public int page;

    }

    /**
     * A single comment whose Parcel round trip carries only part of its fields.
     */
    public static class Comment implements android.os.Parcelable {

        public String id;

        public String content;
        public String name;
        public String head;
        public String createTimeStr;
        public String userId;
        public String commentedName;
        public String commentedUserId;
        /**
         * Android finds this through the static field named CREATOR. createFromParcel hands the
         * Parcel to the protected constructor, and newArray returns an array of the requested size
         * with every slot null.
         */
        public static final Creator<Comment> CREATOR = new Creator<Comment>() {
            @Override
            public Comment createFromParcel(Parcel in) {
                return new Comment(in);
            }

            @Override
            public Comment[] newArray(int size) {
                return new Comment[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        // Only content, name, head and createTimeStr are parcelled
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // id, userId, commentedName and commentedUserId are not written, so they come back
            // null after a round trip.
            dest.writeString(this.content);
            dest.writeString(this.name);
            dest.writeString(this.head);
            dest.writeString(this.createTimeStr);
        }

        public Comment() {
        }

        /**
         * Reads the four strings in the exact order writeToParcel wrote them. Swapping two lines
         * on either side would silently exchange values, for example name landing in content.
         */
        protected Comment(Parcel in) {
            this.content = in.readString();
            this.name = in.readString();
            this.head = in.readString();
            this.createTimeStr = in.readString();
        }


    }

    /**
     * A post with counters, flags, media lists, nested comments and repost users, parcelled field
     * by field in one fixed sequence.
     */
    public static class Post extends JsonBaseBean implements Parcelable {

        public String salary;
        public String name;
        public String head;

        public String content;
        public String cname;
        public String ccontent;
        public String ctitle;
        public String ccoverPic;
        public String cvideoPic;
        public String cvideoSrc;
        public String chead;
        public String chouseId;
        public String cuserId;
        public String cid;
        public String houseId;

        public int isColumn;
        public int praiseNum;
        public int commentNum;
        public int readNum;
        public int collectionNum;
        /**
         * These two are boxed so they can be null. They are parcelled with writeValue and
         * readValue, which keep null apart from false, unlike the primitive flags that are written
         * as bytes.
         */
        public Boolean isPraise;
        public Boolean isCollection;

        public String id;
        public String coverPic;
        public String userId;
        public String title;
        public String shareName;
        public String cshareName;
        public String shareTitle;
        public String cshareTitle;
        public String shareImg;
        public String cshareImg;
        public String shareId;
        public String cshareId;

        public int cisDel;

        public List<PicBean> pics;
        public List<PicBean> cpics;

        public String videoSrc;
        public String videoPic;
        public String isVideo;
        public String cisVideo;
        public long createTime;
        public String pushId;
        public String createTimeStr;
        public List<Comment> commentList;
        /**
         * A primitive flag; it is written as byte 1 or 0 and read back as not-equal-to-zero.
         */
        public boolean isReposte;
        public int reposteNum;
        public List<Users> users;
        public long lastUpdateTime;
        public String partakeNum;
        public String weburl;
        public int renew;
        public int postType;
        public int cpostType;
        public int isExternal;
        public String articleSource;
        public int cisExternal;
        public String carticleSource;
        public String ccreateTimeStr;
        public boolean cisPraise;
        public String address;
        public String longitude;
        public String latitude;
        public String detailAddress;
        public String caddress;
        public String cdetailAddress;
        public String isConcern;
        public int isTop;
        public String csalary;

        /**
         * Nine strings describing one repost. All nine are parcelled, in an order that differs
         * from the declaration order.
         */
        public static class Users implements android.os.Parcelable {

            public String modifyPerson;

            public String comment;

            public String repostUserId;
            public String createTime;

            public String repostUserName;

            public String repostContent;

            public String id;

            public String lastUpdateTime;

            public String postId;

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * The order here is createTime, lastUpdateTime, modifyPerson and so on, not the field
             * order. The constructor below must keep this same sequence.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.createTime);
                dest.writeString(this.lastUpdateTime);
                dest.writeString(this.modifyPerson);
                dest.writeString(this.comment);
                dest.writeString(this.id);
                dest.writeString(this.repostUserId);
                dest.writeString(this.repostUserName);
                dest.writeString(this.repostContent);
                dest.writeString(this.postId);
            }

            public Users() {
            }

            /**
             * Mirrors writeToParcel one string at a time. A null string survives because
             * readString returns null for a string written as null.
             */
            protected Users(Parcel in) {
                this.createTime = in.readString();
                this.lastUpdateTime = in.readString();
                this.modifyPerson = in.readString();
                this.comment = in.readString();
                this.id = in.readString();
                this.repostUserId = in.readString();
                this.repostUserName = in.readString();
                this.repostContent = in.readString();
                this.postId = in.readString();
            }

            public static final Parcelable.Creator<Users> CREATOR = new Parcelable.Creator<Users>() {
                @Override
                public Users createFromParcel(Parcel source) {
                    return new Users(source);
                }

                @Override
                public Users[] newArray(int size) {
                    return new Users[size];
                }
            };
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The sequence of writes below is the Parcel layout that Post(Parcel) reads back.
         * lastUpdateTime, pushId, partakeNum, weburl and renew are never written, so a rebuilt
         * Post has them at 0 or null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.content);
            // writeTypedList writes an element count and then each PicBean's own parcel. A null
            // list is written as count -1, and createTypedArrayList turns that back into null.
            dest.writeTypedList(this.pics);
            dest.writeString(this.videoSrc);
            dest.writeString(this.videoPic);
            dest.writeLong(this.createTime);
            dest.writeString(this.createTimeStr);
            dest.writeString(this.head);
            dest.writeString(this.name);
            dest.writeString(this.userId);
            // writeValue records a type tag before the value, so a null isCollection is stored as
            // null rather than failing.
            dest.writeValue(this.isCollection);
            dest.writeValue(this.isPraise);
            dest.writeInt(this.collectionNum);
            dest.writeInt(this.commentNum);
            dest.writeInt(this.readNum);
            dest.writeInt(this.praiseNum);
            dest.writeString(this.houseId);
            // writeList stores each element with writeValue, which includes each Comment's class
            // name. That is why the reader passes Comment's class loader to find the CREATOR.
            dest.writeList(this.commentList);
            dest.writeInt(this.isColumn);
            dest.writeString(this.isVideo);
            dest.writeString(this.coverPic);
            dest.writeString(this.title);
            dest.writeString(this.cid);
            dest.writeString(this.ccontent);
            dest.writeString(this.cname);
            dest.writeString(this.cuserId);
            dest.writeTypedList(this.cpics);

            // A boolean has no direct write in this sequence, so it goes out as one byte. The
            // constructor's readByte at the same position restores it.
            dest.writeByte(this.isReposte ? (byte) 1 : (byte) 0);
            dest.writeInt(this.reposteNum);
            // Users is written as a typed list, so the reader must use Users.CREATOR at this same
            // point.
            dest.writeTypedList(this.users);

            dest.writeString(this.ctitle);
            dest.writeString(this.ccoverPic);
            dest.writeString(this.chouseId);

            dest.writeString(this.cisVideo);
            dest.writeString(this.cvideoSrc);
            dest.writeString(this.cvideoPic);
            dest.writeString(this.chead);

            dest.writeInt(this.cisDel);
            dest.writeString(this.address);
            dest.writeString(this.longitude);
            dest.writeString(this.latitude);
            dest.writeString(this.detailAddress);
            dest.writeString(this.isConcern);

            dest.writeString(this.shareName);
            dest.writeString(this.cshareName);
            dest.writeString(this.shareTitle);
            dest.writeString(this.cshareTitle);
            dest.writeString(this.shareImg);
            dest.writeString(this.cshareImg);
            dest.writeString(this.shareId);
            dest.writeString(this.cshareId);
            dest.writeInt(this.postType);
            dest.writeInt(this.cpostType);
            dest.writeInt(this.isExternal);
            dest.writeString(this.articleSource);
            dest.writeInt(this.cisExternal);
            dest.writeString(this.carticleSource);
            dest.writeString(this.ccreateTimeStr);
            // Second boolean-as-byte. It sits between ccreateTimeStr and isTop, and the reader
            // keeps that same position.
            dest.writeByte(this.cisPraise ? (byte) 1 : (byte) 0);
            dest.writeInt(this.isTop);

            dest.writeString(this.cdetailAddress);
            dest.writeString(this.caddress);
            dest.writeString(this.salary);
            dest.writeString(this.csalary);
        }

        public Post() {
        }

        /**
         * Each read corresponds, in position and type, to the write at the same place in
         * writeToParcel. For example, the readLong for createTime must follow the two video
         * strings, just as writeLong did.
         */
        protected Post(Parcel in) {
            this.id = in.readString();
            this.content = in.readString();
            this.pics = in.createTypedArrayList(PicBean.CREATOR);
            this.videoSrc = in.readString();
            this.videoPic = in.readString();
            this.createTime = in.readLong();
            this.createTimeStr = in.readString();
            this.head = in.readString();
            this.name = in.readString();
            this.userId = in.readString();
            // readValue returns a Boolean or null, so isCollection can come back null exactly as
            // it was written.
            this.isCollection = (Boolean) in.readValue(Boolean.class.getClassLoader());
            this.isPraise = (Boolean) in.readValue(Boolean.class.getClassLoader());
            this.collectionNum = in.readInt();
            this.commentNum = in.readInt();
            this.readNum = in.readInt();
            this.praiseNum = in.readInt();
            this.houseId = in.readString();
            // A fresh list is created before reading. If commentList was null when written, the
            // count is -1, readList adds nothing, and the field ends up as an empty list rather
            // than null.
            this.commentList = new ArrayList<>();
            in.readList(this.commentList, Comment.class.getClassLoader());
            this.isColumn = in.readInt();
            this.isVideo = in.readString();
            this.coverPic = in.readString();
            this.title = in.readString();
            this.cid = in.readString();
            this.ccontent = in.readString();
            this.cname = in.readString();
            this.cuserId = in.readString();
            // cpics follows the same typed-list rule as pics, so a null cpics is restored as null.
            this.cpics = in.createTypedArrayList(PicBean.CREATOR);
            this.isReposte = in.readByte() != 0;
            this.reposteNum = in.readInt();
            // Uses Users.CREATOR to rebuild each repost entry through the Users Parcel
            // constructor.
            this.users = in.createTypedArrayList(Users.CREATOR);
            this.ctitle = in.readString();
            this.ccoverPic = in.readString();
            this.chouseId = in.readString();
            this.cisVideo = in.readString();
            this.cvideoSrc = in.readString();
            this.cvideoPic = in.readString();
            this.chead = in.readString();
            this.cisDel = in.readInt();
            this.address = in.readString();
            this.longitude = in.readString();
            this.latitude = in.readString();
            this.detailAddress = in.readString();
            this.isConcern = in.readString();
            this.shareName = in.readString();
            this.cshareName = in.readString();
            this.shareTitle = in.readString();
            this.cshareTitle = in.readString();
            this.shareImg = in.readString();
            this.cshareImg = in.readString();
            this.shareId = in.readString();
            this.cshareId = in.readString();
            this.postType = in.readInt();
            this.cpostType = in.readInt();
            this.isExternal = in.readInt();
            this.articleSource = in.readString();
            this.cisExternal = in.readInt();
            this.carticleSource = in.readString();
            this.ccreateTimeStr = in.readString();
            // Restores the byte written for cisPraise; any nonzero value counts as true.
            this.cisPraise = in.readByte() != 0;
            this.isTop = in.readInt();
            this.cdetailAddress = in.readString();
            this.caddress = in.readString();
            this.salary = in.readString();
            this.csalary = in.readString();
        }

        /**
         * The Parcel framework finds this by its name CREATOR. createFromParcel delegates to the
         * protected constructor above, and newArray returns an array of nulls of the given size.
         */
        public static final Creator<Post> CREATOR = new Creator<Post>() {
            @Override
            public Post createFromParcel(Parcel source) {
                return new Post(source);
            }

            @Override
            public Post[] newArray(int size) {
                return new Post[size];
            }
        };
    }

}
