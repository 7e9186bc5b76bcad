/*
 * Gets a single location fix through the AMap client. Each startLocation call builds its own
 * client, so calls share no state. The client is stopped and destroyed inside its first callback,
 * before the listener is told.
 */
package com.fennoro.olftb.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德单次定位：每次 startLocation 定位一次，把结果（成功或失败，看 getErrorCode()）交给监听器后释放定位客户端。
 */
public class LocationUtils {

    private final Context context;

    public LocationUtils(Context context) {
        // Keeps the application context so the location client never holds on to an Activity.
        this.context = context.getApplicationContext();
    }

    public void startLocation(final OnLocationListener listener) {
        final AMapLocationClient client = new AMapLocationClient(context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Once-location mode makes the client deliver a single callback.
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // The client is released before the listener runs, so the listener must not expect
                // it to still work. A null location is dropped and the listener is never called.
                client.stopLocation();
                client.onDestroy();
                if (aMapLocation != null && listener != null) {
                    listener.onLocationChanged(aMapLocation);
                }
            }
        });
        client.startLocation();
    }

    public interface OnLocationListener {
        void onLocationChanged(AMapLocation aMapLocation);
    }
}
