/*
 * Models a user entry in praise and repost lists that accepts two naming schemes for the same
 * data: each getter prefers one field and falls back to another when the first is null or empty.
 * Parcelling writes the values the getters resolve, so a rebuilt instance holds them in
 * forumUserId, headImage and nickName while userId, head and name stay null.
 */
package com.fennoro.olftb.bean.jsonbean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class PraiseUser implements Parcelable {
    public PraiseUser(String forumUserId, String headImage) {
        this.forumUserId = forumUserId;
        this.headImage = headImage;
    }

    /**
     * userId, head and name have no accessors of their own and are read only as fallbacks in the
     * getters below.
     */
    String forumUserId;
    String headImage;
    String head;
    String userId;
    String name;
    String nickName;
    long createTime;

    /**
     * Example: forumUserId "" with userId "42" returns "42"; when forumUserId is empty the result
     * is userId even if that is null too.
     */
    public String getForumUserId() {
        return TextUtils.isEmpty(forumUserId) ? userId : forumUserId;
    }

    public void setForumUserId(String forumUserId) {
        this.forumUserId = forumUserId;
    }

    public String getHeadImage() {
        return TextUtils.isEmpty(headImage) ? head : headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    /**
     * nickName wins when non-empty, otherwise name is returned.
     */
    public String getNickName() {
        return TextUtils.isEmpty(nickName) ? name : nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these four fields are parcelled. userId, head and name are folded in through the
        // getters, so the fallbacks survive a round trip.
        dest.writeString(getForumUserId());
        dest.writeString(getHeadImage());
        dest.writeString(getNickName());
        dest.writeLong(this.createTime);
    }

    /**
     * Reads the resolved strings into the primary fields, so each getter returns them directly as
     * long as they are non-empty.
     */
    protected PraiseUser(Parcel in) {
        this.forumUserId = in.readString();
        this.headImage = in.readString();
        this.nickName = in.readString();
        this.createTime = in.readLong();
    }

    public static final Creator<PraiseUser> CREATOR = new Creator<PraiseUser>() {
        @Override
        public PraiseUser createFromParcel(Parcel source) {
            return new PraiseUser(source);
        }

        @Override
        public PraiseUser[] newArray(int size) {
            return new PraiseUser[size];
        }
    };
}
