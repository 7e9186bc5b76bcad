/*
 * Carries one position as two doubles that cannot change after construction; the constructor takes
 * longitude before latitude.
 */
package com.fennoro.olftb.eventbus;

/**
 * 定位变化事件：经纬度
 */
public class LocationEvent {

    private double longitude;
    private double latitude;

    public LocationEvent(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
