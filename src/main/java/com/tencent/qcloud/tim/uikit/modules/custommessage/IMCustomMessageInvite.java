/*
 * Carries an invitation card made of an int type, an invite code and an image path, and implements
 * Parcelable. writeToParcel and the Parcel constructor both handle the int first and then the two
 * strings, and CREATOR links them for unparceling.
 */
package com.tencent.qcloud.tim.uikit.modules.custommessage;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Invitation payload. type is the invite screen's option: 0 rl_invite_safe, 1 rl_create_safe,
 * 2 rl_invite_super; inviteCode is the inviter's code.
 */
public class IMCustomMessageInvite implements Parcelable {

    /**
     * A new object, or one whose type was never set, has type 0.
     */
    private int type;
    private String inviteCode;
    private String imagePath;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public IMCustomMessageInvite() {

    }

    /**
     * type is read first as an int, then the two strings, matching writeToParcel.
     */
    protected IMCustomMessageInvite(Parcel in) {
        // Reading a string here instead of the int would misread every later value, because the
        // Parcel's positions only line up when the types match writeToParcel.
        type = in.readInt();
        inviteCode = in.readString();
        imagePath = in.readString();
    }

    /**
     * Android finds this by its exact name, CREATOR, as a public static field, and uses it to
     * rebuild single objects and arrays.
     */
    public static final Creator<IMCustomMessageInvite> CREATOR = new Creator<IMCustomMessageInvite>() {
        @Override
        public IMCustomMessageInvite createFromParcel(Parcel in) {
            return new IMCustomMessageInvite(in);
        }

        @Override
        public IMCustomMessageInvite[] newArray(int size) {
            return new IMCustomMessageInvite[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Any change to this order or to the types written must be made in the Parcel constructor
        // as well.
        parcel.writeInt(type);
        parcel.writeString(inviteCode);
        parcel.writeString(imagePath);
    }
}
