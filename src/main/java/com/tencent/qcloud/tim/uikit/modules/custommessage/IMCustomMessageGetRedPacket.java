/*
 * Parcelable holder for the payload of a message about a red packet being taken. It holds five
 * strings: the taker's id and name, a post id, and the sender's id and name. writeToParcel writes
 * them in declaration order, the Parcel constructor reads them back in that same order, and
 * CREATOR rebuilds instances through that constructor.
 */
package com.tencent.qcloud.tim.uikit.modules.custommessage;

import android.os.Parcel;
import android.os.Parcelable;

public class IMCustomMessageGetRedPacket implements Parcelable {

    String geterId;
    String geterName;
    String postId;
    String senderId;
    String senderName;

    public String getGeterId() {
        return geterId;
    }

    public void setGeterId(String geterId) {
        this.geterId = geterId;
    }

    public String getGeterName() {
        return geterName;
    }

    public void setGeterName(String geterName) {
        this.geterName = geterName;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    /**
     * Leaves all five fields null until the setters fill them.
     */
    public IMCustomMessageGetRedPacket() {

    }

    /**
     * The read order must stay identical to writeToParcel. Swapping two reads would silently
     * exchange their values, since every field is a string.
     */
    protected IMCustomMessageGetRedPacket(Parcel in) {
        geterId = in.readString();
        geterName = in.readString();
        postId = in.readString();
        senderId = in.readString();
        senderName = in.readString();

    }

    /**
     * CREATOR is the static field Android looks up by name when unparcelling this class.
     */
    public static final Creator<IMCustomMessageGetRedPacket> CREATOR = new Creator<IMCustomMessageGetRedPacket>() {
        @Override
        public IMCustomMessageGetRedPacket createFromParcel(Parcel in) {
            return new IMCustomMessageGetRedPacket(in);
        }

        @Override
        public IMCustomMessageGetRedPacket[] newArray(int size) {
            return new IMCustomMessageGetRedPacket[size];
        }
    };

    @Override
    public int describeContents() {
        // A 0 flag means no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(geterId);
        parcel.writeString(geterName);
        parcel.writeString(postId);
        parcel.writeString(senderId);
        parcel.writeString(senderName);
    }
}
