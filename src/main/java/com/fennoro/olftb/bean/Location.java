/*
 * Place record holding a map point of the AMap LatLonPoint type, a title, snippet, city, alias and
 * a selected flag, passed between Android components as a Parcelable. The five-argument
 * constructor leaves alias null, while setters cover every field. writeToParcel and the Parcel
 * constructor share one field order, and BusinessCard nests this class inside its own parcel.
 */
package com.fennoro.olftb.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

public class Location implements Parcelable {

    private String snippet;
    private LatLonPoint latLonPoint;
    private String title;
    private String city;
    /**
     * Selection flag for this place, stored in parcels as a single byte.
     */
    private boolean select;
    private String alias;

    public Location() {
    }

    public Location(LatLonPoint latLonPoint, String title, String snippet, String city, boolean select) {
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
        this.city = city;
        this.select = select;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public void setLatLonPoint(LatLonPoint latLonPoint) {
        this.latLonPoint = latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.snippet);
        // LatLonPoint is nested as its own Parcelable and written with the same flags.
        dest.writeParcelable(this.latLonPoint, flags);
        dest.writeString(this.title);
        dest.writeString(this.city);
        // Parcel gets the boolean as a byte, 1 for true and 0 for false.
        dest.writeByte(this.select ? (byte) 1 : (byte) 0);
        dest.writeString(this.alias);
    }

    /**
     * 按 writeToParcel 的写入顺序读回
     */
    protected Location(Parcel in) {
        this.snippet = in.readString();
        // LatLonPoint's class loader is needed to find and build the nested object.
        this.latLonPoint = in.readParcelable(LatLonPoint.class.getClassLoader());
        this.title = in.readString();
        this.city = in.readString();
        // Any non-zero byte reads back as true, matching the 1 written for a selected place.
        this.select = in.readByte() != 0;
        this.alias = in.readString();
    }

    public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel source) {
            return new Location(source);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
}
