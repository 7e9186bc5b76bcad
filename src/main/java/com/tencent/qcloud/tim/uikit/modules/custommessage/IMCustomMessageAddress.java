/*
 * Holds a location message's address, detail address, latitude and longitude as plain strings with
 * getters and setters. Unlike the other payload classes shown, it does not implement Parcelable,
 * and each field stays null until it is set.
 */
package com.tencent.qcloud.tim.uikit.modules.custommessage;

/**
 * Location payload. latitude and longitude travel as strings, e.g. "30.5" rather than 30.5.
 */
public class IMCustomMessageAddress {

    private String address;
    private String detailAddress;
    /**
     * Values are stored as given, with no parsing or range check, so readers must convert the
     * coordinates to numbers themselves.
     */
    private String latitude;
    private String longitude;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
