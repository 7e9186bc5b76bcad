/*
 * Mutable card record of a name, phone, intro, picture list, Location and head URL that can travel
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must keep
 * the same field order, and CREATOR is how the framework rebuilds an instance from a parcel. The
 * five-argument constructor leaves pics null.
 */
package com.fennoro.olftb.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BusinessCard implements Parcelable {

    private String name;
    private String phone;
    private String intro;
    private ArrayList<String> pics;
    private Location location;
    private String headUrl;

    public BusinessCard() {
    }

    /**
     * Takes headUrl first, though the parcel stores it last; argument order and parcel order are
     * independent.
     */
    public BusinessCard(String headUrl, String name, Location location, String phone, String intro) {
        this.headUrl = headUrl;
        this.name = name;
        this.location = location;
        this.phone = phone;
        this.intro = intro;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public ArrayList<String> getPics() {
        return pics;
    }

    public void setPics(ArrayList<String> pics) {
        this.pics = pics;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.intro);
        // pics is written as a string list and read back with createStringArrayList, so the read
        // side must match this type.
        dest.writeStringList(this.pics);
        // Location is nested as its own Parcelable, so its own writeToParcel order applies inside
        // this slot.
        dest.writeParcelable(this.location, flags);
        dest.writeString(this.headUrl);
    }

    /**
     * 按 writeToParcel 的写入顺序读回
     */
    protected BusinessCard(Parcel in) {
        this.name = in.readString();
        this.phone = in.readString();
        this.intro = in.readString();
        this.pics = in.createStringArrayList();
        // Location's class loader is passed so the nested object can be found and built when
        // reading.
        this.location = in.readParcelable(Location.class.getClassLoader());
        this.headUrl = in.readString();
    }

    public static final Parcelable.Creator<BusinessCard> CREATOR = new Parcelable.Creator<BusinessCard>() {
        @Override
        public BusinessCard createFromParcel(Parcel source) {
            return new BusinessCard(source);
        }

        @Override
        public BusinessCard[] newArray(int size) {
            return new BusinessCard[size];
        }
    };
}
