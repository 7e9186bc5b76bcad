/*
 * Shows one place passed in by the caller on a map, tracks the device's own position beside it,
 * and offers to open an outside map app for navigation. The target arrives as a Location parcel in
 * initView; initMap then drops a marker on it and later zooms the camera to it. This activity is
 * the map's LocationSource, so the map calls activate to start the location client and deactivate
 * to tear it down. Each good fix is drawn as the location dot and also refreshes the distance
 * text. The navigation sheet is a bottom dialog built on first use and then reused.
 */
package com.fennoro.olftb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.Location;
import com.fennoro.olftb.utils.MapUtil;
import com.fennoro.olftb.utils.MyStatusBarUtil;

@ContentView(R.layout.activity_locationdetail)
public class LocationDetailActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, LocationSource {

    @ViewInject(R.id.map)
    private MapView mapView;
    @ViewInject(R.id.tv_detailAddress)
    private TextView tv_detailAddress;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_removing)
    private TextView tv_removing;
    @ViewInject(R.id.iv_navigation)
    private ImageView iv_navigation;
    @ViewInject(R.id.rl_back)
    private RelativeLayout rl_back;
    @ViewInject(R.id.layout_info)
    LinearLayout layoutInfo;
    /**
     * Target place read from the "latlng" extra. initMap, the distance update and the navigation
     * buttons all read its point, so it must be set before initMap runs.
     */
    private Location latlng;

    private AMap aMap;
    private UiSettings mUiSettings;
    /**
     * Listener the map hands to activate; each good fix is forwarded to it so the map draws the
     * location dot, and deactivate clears it.
     */
    private OnLocationChangedListener mListener;
    /**
     * Created lazily in initLocation and set back to null by deactivate and onDestroy, so code
     * that may run before activate checks it for null.
     */
    private AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    private LatLng currentLatlng;//当前位置

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyStatusBarUtil.setStatusBarTransparent(getWindow());
        // MapView must get each lifecycle call from the activity; onResume, onPause,
        // onSaveInstanceState and onDestroy below forward the rest.
        mapView.onCreate(savedInstanceState);
        // initMap reads latlng, which only initView assigns, so the target must already be loaded
        // at this point.
        initMap();
        // The default 0 keeps the info panel; only an explicit -1 from the caller hides it.
        int isShowInfo = getIntent().getIntExtra("isShowInfo", 0);
        if (isShowInfo == -1) {
            layoutInfo.setVisibility(View.GONE);
        }

    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        latlng = (Location) intent.getParcelableExtra("latlng");
        // Title and snippet are shown only together: when the title is empty the snippet is
        // skipped too, and both views keep their layout text.
        if (!TextUtils.isEmpty(latlng.getTitle())) {
            tv_detailAddress.setText(latlng.getSnippet());
            tv_title.setText(latlng.getTitle());
        }
    }

    @Override
    public void initData() {
        iv_navigation.setOnClickListener(this);
        rl_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_navigation:
                showSheet();
                break;
            case R.id.rl_back:
                finish();
                break;
        }
    }

    /**
     * 底部弹出选择导航的地图
     */
    Dialog dlg;

    /**
     * Shows a bottom sheet of map apps for navigation; with no target it only shows a long toast.
     * The dialog and its listeners are built on the first call, and later calls show the same
     * dialog again.
     */
    public void showSheet() {
        if (latlng == null) {
            YGApplication.showToast(this, "未获取到正确的地理位置", Toast.LENGTH_LONG).show();
            return;
        }
        if (dlg == null) {
            dlg = new Dialog(this, R.style.ActionSheet);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.selectmap_dialog,
                    null);
            // All three app buttons share onClickListener, which picks the app by the button id.
            layout.findViewById(R.id.bt_tipoffforum_1).setOnClickListener(onClickListener);
            layout.findViewById(R.id.bt_tipoffforum_2).setOnClickListener(onClickListener);
            layout.findViewById(R.id.bt_tipoffforum_3).setOnClickListener(onClickListener);
            layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });
            // A minimum width far above any screen width makes the sheet stretch across the full
            // width of the dialog window.
            layout.setMinimumWidth(10000);
            Window w = dlg.getWindow();
            WindowManager.LayoutParams lp = w.getAttributes();
            lp.x = 0;
            final int cMakeBottom = -1000;
            lp.y = cMakeBottom;
            // Bottom gravity pins the window to the lower edge; the settings reach the window
            // through onWindowAttributesChanged before the content is set.
            lp.gravity = Gravity.BOTTOM;
            dlg.onWindowAttributesChanged(lp);
            // Touching outside does not close the sheet; only the cancel button or picking an app
            // dismisses it.
            dlg.setCanceledOnTouchOutside(false);
            dlg.setContentView(layout);
        }
        dlg.show();// 显示对话框
    }

    public void onResume() {
        super.onResume();
        mapView.onResume();
        // The client exists only after activate, so the first resume starts nothing; later resumes
        // restart the updates that onPause stopped.
        if (mlocationClient != null) {
            mlocationClient.startLocation();
        }
    }

    /**
     * 初始化AMap对象
     */
    private void initMap() {
        aMap = mapView.getMap();
        mUiSettings = aMap.getUiSettings();
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);// 更改地图模式为白昼模式
        mUiSettings.setZoomGesturesEnabled(true); //启用缩放手势
        mUiSettings.setZoomControlsEnabled(false); //隐藏缩放按钮
        mUiSettings.setScrollGesturesEnabled(true);//启用滑动手势
        mUiSettings.setScaleControlsEnabled(false); //隐藏比例尺

        // With this activity as the source, turning on the location layer below makes the map call
        // activate, which starts the location client.
        aMap.setLocationSource(this);// 设置定位监听
        mUiSettings.setMyLocationButtonEnabled(true); // 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位
        mUiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT); // logo位置
        // Starts at zoom 15; the delayed task below then moves in to zoom 17 on the target.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_oval));//设置定位蓝点的图标
        // Fully transparent stroke and fill hide the accuracy circle, so only the custom icon
        // shows.
        myLocationStyle.strokeColor(Color.parseColor("#00000000"));//设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.parseColor("#00000000"));//设置圆形的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style

        // Built from the target's point and never reassigned, which lets the delayed Runnable
        // below capture it.
        LatLng latLng = new LatLng(latlng.getLatLonPoint().getLatitude(), latlng.getLatLonPoint().getLongitude());
        MarkerOptions markOption2 = new MarkerOptions()
                .position(latLng)
                .draggable(true);
        aMap.addMarker(markOption2);

        // Runs once on the main thread 2500 ms after setup and animates the camera to centre the
        // target at zoom 17.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
            }
        }, 2500);
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        //初始化client
        if (mlocationClient == null) {
            // An existing client and option are reused, so a second activate does not build
            // another client.
            mlocationClient = new AMapLocationClient(context);
            //设置定位监听
            mlocationClient.setLocationListener(this);
        }
        if (mLocationOption == null) {
            // The option is built once: high accuracy mode, a fix every 2000 ms, active Wi-Fi
            // scans, and mock locations refused.
            mLocationOption = new AMapLocationClientOption();
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔
            mLocationOption.setInterval(2000);
            //设置是否强制刷新WIFI
            mLocationOption.setWifiActiveScan(true);
            //不允许模拟位置
            mLocationOption.setMockEnable(false);
        }
        // The option is applied each time, even when reused, before locating starts.
        mlocationClient.setLocationOption(mLocationOption);
        // 每隔固定时间发起一次定位请求
        mlocationClient.startLocation();
    }


    /**
     * 定位结果回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null result is ignored; error code 0 means success.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                currentLatlng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                // The distance text is recomputed from the device position to the target on each
                // fix, so it follows the user while fixes arrive every 2000 ms.
                tv_removing.setText(MapUtil.getDistance(currentLatlng, new LatLng(latlng.getLatLonPoint().getLatitude(), latlng.getLatLonPoint().getLongitude())));
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                switch (amapLocation.getErrorCode()) {
                    // Only codes 12, 4, 14 and 13 get a toast with a hint; any other nonzero code
                    // shows nothing to the user, but every error is logged below.
                    case 12:
                        YGApplication.showToast(context, "定位失败,请检查是否开启定位权限", Toast.LENGTH_SHORT).show();
                        break;
                    case 4:
                        YGApplication.showToast(context, "定位失败,请检查设备网络是否通畅", Toast.LENGTH_SHORT).show();
                        break;
                    case 14:
                        YGApplication.showToast(context, "定位失败,请尝试到开阔的露天场或开启WIFI模块", Toast.LENGTH_SHORT).show();
                        break;
                    case 13:
                        YGApplication.showToast(context, "定位失败,请检查设备是否开启WIFI模块或GPS模块", Toast.LENGTH_SHORT).show();
                        break;
                }
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // The map calls this once the location layer is on; the listener is kept for forwarding
        // fixes, then the client is built if needed and started.
        mListener = listener;
        initLocation();

    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Clears the listener first so no later fix is forwarded, then stops and destroys the
        // client and drops it so the next activate builds a fresh one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // MapView pauses with the activity and locating stops here; onResume restarts it.
        mapView.onPause();
        //停止定位
        mlocationClient.stopLocation();

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The client may already be gone if deactivate ran, hence the null check.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stays empty when the id matches none of the three buttons, and that empty name is
            // still passed on.
            String selectMapPcgName = "";
            switch (v.getId()) {
                case R.id.bt_tipoffforum_1:
                    selectMapPcgName = "com.google.android.apps.maps";
                    break;
                case R.id.bt_tipoffforum_2:
                    selectMapPcgName = "com.autonavi.minimap";
                    break;
                case R.id.bt_tipoffforum_3:
                    selectMapPcgName = "com.baidu.BaiduMap";
                    break;

                default:
                    break;
            }
            // The sheet closes before the map app is opened, whether or not a target is present.
            dlg.dismiss();
            if (latlng != null) {
                // Hands the chosen package, the target coordinates and the snippet as a label to
                // MapUtil, which opens the outside map app.
                MapUtil.startMapActivity(selectMapPcgName, context, new LatLng(latlng.getLatLonPoint().getLatitude(),latlng.getLatLonPoint().getLongitude()), latlng.getSnippet());
            }
        }
    };

}
