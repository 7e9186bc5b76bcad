/*
 * Connects a location client to a single listener. getInstance attaches the shared PositionManager
 * to the caller's LocationClient, turning on address lookup and registering one internal listener,
 * and openPosition starts that client. Every fix of GPS, network or offline type is forwarded as
 * latitude, longitude and city to the OnAttendListener set through setOnAttendListener. Fixes of
 * other types, and fixes that arrive while no listener is set, are dropped.
 */
package com.fennoro.olftb.manager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位管理：用调用方的 LocationClient 定位，每次定位成功后把经纬度和城市交给 OnAttendListener。
 * 定位一直进行，直到调用方停止 LocationClient。
 */
public class PositionManager {

    private static PositionManager instance;
    private LocationClient locationClient;
    private OnAttendListener onAttendListener;

    private final BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || onAttendListener == null) {
                return;
            }
            int type = location.getLocType();
            // Any other location type is ignored, so the listener never hears about a failed fix.
            if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
                    || type == BDLocation.TypeOffLineLocation) {
                onAttendListener.onAtttend(location.getLatitude(), location.getLongitude(), location.getCity());
            }
        }
    };

    private PositionManager() {
    }

    /**
     * 取得管理器并让它使用这个 LocationClient
     */
    public static synchronized PositionManager getInstance(LocationClient client) {
        if (instance == null) {
            instance = new PositionManager();
        }
        // Options and registration are applied only when the client changes, so passing the same
        // client again does not register the listener twice. setLocOption replaces any option the
        // caller had set.
        if (instance.locationClient != client) {
            instance.locationClient = client;
            LocationClientOption option = new LocationClientOption();
            option.setIsNeedAddress(true);
            client.setLocOption(option);
            client.registerLocationListener(instance.locationListener);
        }
        return instance;
    }

    public void setOnAttendListener(OnAttendListener onAttendListener) {
        this.onAttendListener = onAttendListener;
    }

    /**
     * 开始定位
     */
    public void openPosition() {
        // An already started client is left alone, so repeated calls do not restart it.
        if (locationClient != null && !locationClient.isStarted()) {
            locationClient.start();
        }
    }

    public interface OnAttendListener {
        /**
         * 定位成功
         */
        void onAtttend(double latitude, double longitude, String city);
    }
}
