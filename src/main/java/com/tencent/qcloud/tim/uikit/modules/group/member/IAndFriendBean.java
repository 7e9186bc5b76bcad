package com.tencent.qcloud.tim.uikit.modules.group.member;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A followed user offered to the group info screen. account is the IM account when it comes from
 * the chat screen; the group info screen fills account with the user id and personId with the IM
 * account.
 */
public class IAndFriendBean implements Parcelable {

    private String account;
    private String nickName;
    private String iconUrl;
    private String personId;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public IAndFriendBean() {

    }

    /**
     * Reads the four strings in writeToParcel order.
     */
    protected IAndFriendBean(Parcel in) {
        account = in.readString();
        nickName = in.readString();
        iconUrl = in.readString();
        personId = in.readString();
    }

    public static final Creator<IAndFriendBean> CREATOR = new Creator<IAndFriendBean>() {
        @Override
        public IAndFriendBean createFromParcel(Parcel in) {
            return new IAndFriendBean(in);
        }

        @Override
        public IAndFriendBean[] newArray(int size) {
            return new IAndFriendBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(account);
        parcel.writeString(nickName);
        parcel.writeString(iconUrl);
        parcel.writeString(personId);
    }
}
