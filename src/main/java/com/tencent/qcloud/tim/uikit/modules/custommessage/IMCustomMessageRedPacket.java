/*
 * Parcelable holder for a red packet message payload: an int isGet, a message text and a post id.
 * writeToParcel writes the int first and then the two strings, and the Parcel constructor reads
 * them back in that order.
 */
package com.tencent.qcloud.tim.uikit.modules.custommessage;

import android.os.Parcel;
import android.os.Parcelable;

public class IMCustomMessageRedPacket implements Parcelable {

    /**
     * isGet : 0
     * message : tytyt
     * postId : 405782
     */

    private int isGet;
    private String message;
    private String postId;

    /**
     * isGet is an int, so it reads 0 on an instance built with the no-arg constructor until
     * setIsGet is called.
     */
    public int getIsGet() {
        return isGet;
    }

    public void setIsGet(int isGet) {
        this.isGet = isGet;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public IMCustomMessageRedPacket() {

    }

    /**
     * readInt has to come first here to match writeInt at the start of writeToParcel. Otherwise
     * the strings and the int would be read from the wrong positions.
     */
    protected IMCustomMessageRedPacket(Parcel in) {
        isGet = in.readInt();
        message = in.readString();
        postId = in.readString();
    }

    /**
     * CREATOR rebuilds instances through the Parcel constructor, and newArray supplies typed
     * arrays.
     */
    public static final Creator<IMCustomMessageRedPacket> CREATOR = new Creator<IMCustomMessageRedPacket>() {
        @Override
        public IMCustomMessageRedPacket createFromParcel(Parcel in) {
            return new IMCustomMessageRedPacket(in);
        }

        @Override
        public IMCustomMessageRedPacket[] newArray(int size) {
            return new IMCustomMessageRedPacket[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(isGet);
        parcel.writeString(message);
        parcel.writeString(postId);
    }
}
