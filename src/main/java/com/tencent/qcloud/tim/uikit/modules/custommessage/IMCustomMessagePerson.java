/*
 * Carries a business card made of a person id, display title and avatar path, and implements
 * Parcelable. The three strings are written and read in the same order, and CREATOR turns a Parcel
 * back into an object.
 */
package com.tencent.qcloud.tim.uikit.modules.custommessage;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Business card payload: the person's id, the name shown as title and the avatar path.
 */
public class IMCustomMessagePerson implements Parcelable {

    private String personId;
    private String title;
    private String imagePath;

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public IMCustomMessagePerson() {

    }

    /**
     * Reads in writeToParcel order: personId, title, imagePath.
     */
    protected IMCustomMessagePerson(Parcel in) {
        // All three values are strings, so reading them in another order would swap fields without
        // any error.
        personId = in.readString();
        title = in.readString();
        imagePath = in.readString();
    }

    /**
     * Android finds this by its exact name, CREATOR, as a public static field when unparceling.
     */
    public static final Creator<IMCustomMessagePerson> CREATOR = new Creator<IMCustomMessagePerson>() {
        @Override
        public IMCustomMessagePerson createFromParcel(Parcel in) {
            return new IMCustomMessagePerson(in);
        }

        @Override
        public IMCustomMessagePerson[] newArray(int size) {
            return new IMCustomMessagePerson[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Null fields are written as null strings and come back as null.
        parcel.writeString(personId);
        parcel.writeString(title);
        parcel.writeString(imagePath);
    }
}
