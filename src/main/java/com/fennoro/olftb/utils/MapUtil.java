/*
 * Opens a chosen map app with a route to a point and formats straight-line distances.
 * startMapActivity checks that the package is installed, builds that app's URI scheme and launches
 * it pinned to the package, showing a toast on any failure. getDistance delegates the metres to
 * AMapUtils and the kilometre formatting to NumberUtils.
 */
package com.fennoro.olftb.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;

/**
 * 地图：调起第三方地图导航、计算两点距离
 */
public class MapUtil {

    private static final String PACKAGE_GOOGLE = "com.google.android.apps.maps";
    private static final String PACKAGE_AMAP = "com.autonavi.minimap";
    private static final String PACKAGE_BAIDU = "com.baidu.BaiduMap";

    /**
     * 用指定包名的地图应用导航到 latLng（高德坐标）。包名为空时不做任何事，未安装时提示。
     */
    public static void startMapActivity(String packageName, Context context, LatLng latLng, String address) {
        // An empty package or a null point returns quietly, with no toast.
        if (TextUtils.isEmpty(packageName) || latLng == null) {
            return;
        }
        if (!isInstalled(context, packageName)) {
            Toast.makeText(context, "您尚未安装" + getMapName(packageName), Toast.LENGTH_SHORT).show();
            return;
        }
        String name = address == null ? "" : address;
        String uri;
        // Only the PACKAGE_AMAP and PACKAGE_BAIDU packages get their own scheme. Every other
        // installed package falls through to the google.navigation URI.
        if (PACKAGE_AMAP.equals(packageName)) {
            uri = "androidamap://route?sourceApplication=" + Uri.encode(context.getPackageName())
                    + "&dlat=" + latLng.latitude + "&dlon=" + latLng.longitude
                    + "&dname=" + Uri.encode(name) + "&dev=0&t=0";
        } else if (PACKAGE_BAIDU.equals(packageName)) {
            // coord_type=gcj02 marks the destination as using the same coordinate system as the
            // AMap LatLng passed in.
            uri = "baidumap://map/direction?destination=latlng:" + latLng.latitude + "," + latLng.longitude
                    + "|name:" + Uri.encode(name) + "&coord_type=gcj02&mode=driving";
        } else {
            uri = "google.navigation:q=" + latLng.latitude + "," + latLng.longitude;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // setPackage restricts resolution to the chosen app. FLAG_ACTIVITY_NEW_TASK is needed
        // because the context may not be an Activity.
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Thrown when the installed app does not handle the built URI.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "无法打开" + getMapName(packageName), Toast.LENGTH_SHORT).show();
        }
    }

    private static String getMapName(String packageName) {
        if (PACKAGE_AMAP.equals(packageName)) {
            return "高德地图";
        } else if (PACKAGE_BAIDU.equals(packageName)) {
            return "百度地图";
        }
        // Any package that is not one of the two named above is reported with this name.
        return "谷歌地图";
    }

    /**
     * A package lookup that throws NameNotFoundException means the app is not installed.
     */
    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 两点间直线距离的文本：不到 1000 米为 "xxm"，否则为保留两位小数的 "x.xxkm"
     */
    public static String getDistance(LatLng start, LatLng end) {
        if (start == null || end == null) {
            return "";
        }
        float meters = AMapUtils.calculateLineDistance(start, end);
        // Metres are truncated: 999.9 gives "999m", while 1234.5 gives 1.2345 km, rounded to
        // "1.23km".
        if (meters < 1000) {
            return (int) meters + "m";
        }
        return NumberUtils.getDoubleTwoToStr(meters / 1000d) + "km";
    }
}
