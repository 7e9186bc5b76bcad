/*
 * Shows a map of nearby service providers around the device's location, with a swipeable card for
 * each provider. The map's location layer calls activate, which starts a location client; the
 * first successful fix records the position, stops location updates and posts a query for
 * providers. The reply is turned into map markers plus matching card views in the same order, so a
 * marker's list index is also its pager page. Selecting a marker moves the pager to that page, and
 * swiping the pager highlights the matching marker. Panning the map more than 3 km from the last
 * query centre runs the query again from the camera's centre.
 */
package com.fennoro.olftb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.FwsMapImageAdapter;
import com.fennoro.olftb.bean.jsonbean.FwsIndexBean;
import com.fennoro.olftb.bean.jsonbean.GetIndexShopList;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.MapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Activity whose layout comes from the ContentView annotation and whose ViewInject fields are
 * bound to views by id; it is also the map's location source and its map, marker and camera
 * listener.
 */
@ContentView(R.layout.activity_storelocation)
public class StoreLocationActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, LocationSource, AMap.OnMapClickListener, AMap.OnMarkerClickListener, AMap.OnCameraChangeListener {
    @ViewInject(R.id.map)
    private MapView mapView;

    private UiSettings mUiSettings;//定义一个UiSettings对象

    private AMap aMap;

    /**
     * 声明AMapLocationClient类对象
     */
    private AMapLocationClient mlocationClient;
    /**
     * 声明AMapLocationClientOption对象
     */
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Callback given by the map in activate and cleared in deactivate; each successful fix is
     * passed to it so the map draws the location dot.
     */
    private LocationSource.OnLocationChangedListener mListener;

    /**
     * Centre used to compute provider distances and required before any query; set by the first
     * location fix, then replaced by the camera centre on each camera-driven reload.
     */
    private LatLng currentLatlng;

    private double latitude;

    private double longitude;

    public List<GetIndexShopList.IndexShop> shops;

    /**
     * Session token read from shared preferences in initData and sent with each provider query.
     */
    private String token = "";

    private int currentMenus = 0;

    /**
     * False means the next camera-finish event should be ignored; code that animates the camera
     * itself sets it to false, so only later, user-driven moves can trigger a reload.
     */
    private boolean isOnCameraChange = false;

    @ViewInject(R.id.mapShops_Details)
    private ViewPager mapShops_Details;

    private ViewPageAdapter viewPageAdapter;

    private List<View> viewList;

    /**
     * Markers in the same order as viewList: index i of each list is the same provider, and the
     * pager adapter and page listener rely on that.
     */
    private List<Marker> markers;
    /**
     * Marker that is currently highlighted with the provider's name, or null when none is
     * selected.
     */
    private Marker selectMarker;

    /**
     * Providers from the latest query, including those without a usable latitude.
     */
    private List<FwsIndexBean.DataBean.SupModelsBean> mapShops;

    @ViewInject(R.id.image_back)
    private ImageView image_back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The MapView must get onCreate before initMap reads its AMap.
        mapView.onCreate(savedInstanceState);
        initMap();
    }

    @Override
    public void initView() {


    }

    @Override
    public void initData() {
        token = SPManager.getString(context, "token", "");
        viewList = new Vector<>();
        markers = new ArrayList<>();
        mapShops_Details.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Pages and markers share indexes, so the page position selects the marker
                // directly.
                Marker marker = markers.get(position);
                FwsIndexBean.DataBean.SupModelsBean object = (FwsIndexBean.DataBean.SupModelsBean) marker.getObject();
                // Puts the plain item_marker icon back on the previously selected marker before
                // the new one is highlighted.
                if (selectMarker != null) {
                    View view = LayoutInflater.from(context).inflate(R.layout.item_marker, null);
                    selectMarker.setIcon(BitmapDescriptorFactory.fromView(view));
                }
                View view = LayoutInflater.from(context).inflate(R.layout.item_marker, null);
                TextView textView = (TextView) view.findViewById(R.id.tv_address);
                textView.setText(object.getName());
                textView.setVisibility(View.VISIBLE);
                marker.setIcon(BitmapDescriptorFactory.fromView(view));
                // Bounds built from the single provider point centre the camera on it, with a
                // padding of 13.
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds.Builder().include(new LatLng(object.getLatitude(), object.getLongitude())).build(), 13));
                // Makes onCameraChangeFinish skip the event that this animation produces, so
                // selecting a card does not reload the providers.
                isOnCameraChange = false;
                selectMarker = marker;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPageAdapter = new StoreLocationActivity.ViewPageAdapter(viewList);
        mapShops_Details.setAdapter(viewPageAdapter);

        image_back.setOnClickListener(this);

    }


    /**
     * 获取附近商家
     *
     * @param longitude
     * @param latitude
     */
    private void getMapShops(final double longitude, double latitude) {
        // A query needs a centre for its distances, so before the first fix the method only shows
        // a toast and returns.
        if (null == currentLatlng) {
            YGApplication.showToast(context, "正在获取位置中...", Toast.LENGTH_LONG).show();
            return;
        }
        HttpClientUtil goodsDetailsHttpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String resultString) {
                if (resultString == null) return;
                FwsIndexBean mapShopsdata = GsonUtils.jsonToBean(resultString, FwsIndexBean.class, StoreLocationActivity.this);
                if (mapShopsdata != null) {
                    // Cards are cleared and the pager notified before the markers are removed,
                    // because instantiateItem reads markers by page position and the two lists
                    // must not go out of step.
                    mapShops_Details.setVisibility(View.GONE);
                    mapShops = mapShopsdata.getData().getSupModels();
                    viewList.clear();
                    viewPageAdapter.setList(viewList);
                    viewPageAdapter.notifyDataSetChanged();
                    for (int i = 0; i < markers.size(); i++) {
                        markers.get(i).remove();
                    }
                    markers.clear();

                    // A reply without a provider list is treated as empty, which leaves the map
                    // with no markers and no cards.
                    if (mapShops == null) mapShops = new ArrayList<>();

                    for (int i = 0; i < mapShops.size(); i++) {
                        // The index is the shop's page position, set even for shops that get no
                        // marker, and onMarkerClick uses it to pick the pager page.
                        mapShops.get(i).setIndex(markers.size());
                        // Providers whose latitude is 0 get no marker and no card. Example: for [A
                        // (lat 0), B], A gets index 0 and is skipped; B also gets index 0 and
                        // becomes marker 0 and page 0.
                        if (mapShops.get(i).getLatitude() != 0) {
                            mapShops.get(i).setDistance(MapUtil.getDistance(currentLatlng, new LatLng(mapShops.get(i).getLatitude(), mapShops.get(i).getLongitude())));
                            addMarkers(mapShops.get(i));
                        }
                    }
                }
            }
        });

        StringBuilder urlStringOfDetails = new StringBuilder(RequestUrlPaths.BASE_PATH + "app/getMapSupplys.html");

        // The server receives the token and the query centre as decimal strings.
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("longitude", String.valueOf(longitude));
        params.put("latitude", String.valueOf(latitude));

        try {
            goodsDetailsHttpClientUtil.postRequest(urlStringOfDetails.toString(), params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back://返回
                // Location is stopped before the activity finishes so no further fixes are
                // delivered to it.
                mlocationClient.stopLocation();
                finish();
                break;
            case R.id.ll_search:
                Intent i = new Intent(context, SearchActivity.class);
                i.putExtra("type", 2);
                startActivity(i);
                break;
        }
    }

    /**
     * Destination for the navigation sheet, set when a card's navigation icon is tapped; showSheet
     * refuses to open while it is null.
     */
    private LatLng latLng = null;

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Any stored true value of the "agent" flag is reset to false each time the screen
        // resumes.
        if (SPManager.getBoolean(context, "agent", false)) {
            SPManager.saveBoolean(context, "agent", false);
        }
    }

    private void initMap() {
        aMap = mapView.getMap();//初始化地图控制器对象
        aMap.setOnMapClickListener(this);
        mUiSettings = aMap.getUiSettings();
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);

        mUiSettings.setLogoPosition(0);//设置Logo位置
        mUiSettings.setZoomGesturesEnabled(true);//启用双指缩放和单击双次放大
        mUiSettings.setZoomControlsEnabled(true);
        mUiSettings.setScrollGesturesEnabled(true);//启用拖动手势
        mUiSettings.setScaleControlsEnabled(false);

        // Setting this activity as the location source and then enabling the location layer makes
        // the map call activate, which starts the location client.
        aMap.setLocationSource(this);// 设置定位监听
        mUiSettings.setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        mUiSettings.setLogoPosition(0);//设置Logo位置

        // The starting zoom level is 16 until a provider is selected and the camera moves.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));//放大倍数16

        MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        // Custom dot icon; the stroke and fill colours have zero alpha, so no accuracy circle is
        // drawn around the dot.
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_oval));
        myLocationStyle.strokeColor(Color.parseColor("#00ffffff"));
        myLocationStyle.radiusFillColor(Color.parseColor("#00ffffff"));
        aMap.setMyLocationStyle(myLocationStyle);

    }

    /**
     * 自定义定位
     */
    private void initLocation() {
        // The client is created again only after deactivate has destroyed it and set it to null.
        if (mlocationClient == null) {
            //初始化定位
            mlocationClient = new AMapLocationClient(context);
        }
        // Options are built once and reused each time location is restarted.
        if (mLocationOption == null) {
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位回调监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(2000);
            mLocationOption.setWifiActiveScan(true);
            //设置为不允许模拟位置
            mLocationOption.setMockEnable(false);
        }
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();//启动定位
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The previous selection gets the plain item_marker layout, without the name label that
        // the selected icon shows.
        if (selectMarker != null) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_marker, null);
            FwsIndexBean.DataBean.SupModelsBean object = (FwsIndexBean.DataBean.SupModelsBean) selectMarker.getObject();
            selectMarker.setIcon(BitmapDescriptorFactory.fromView(view));
        }
        selectMarker = marker;
        View view = LayoutInflater.from(context).inflate(R.layout.item_marker, null);
        FwsIndexBean.DataBean.SupModelsBean object = (FwsIndexBean.DataBean.SupModelsBean) marker.getObject();
        TextView textView = (TextView) view.findViewById(R.id.tv_address);
        textView.setText(object.getName());
        textView.setVisibility(View.VISIBLE);
        // The icon is rendered from the view when fromView is called, with the name label visible.
        marker.setIcon(BitmapDescriptorFactory.fromView(view));

        view.findViewById(R.id.tv_address).setVisibility(View.GONE);
        // The index was set when the query result was processed and equals this marker's page
        // position.
        mapShops_Details.setCurrentItem(object.getIndex());
        mapShops_Details.setVisibility(View.VISIBLE);

        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds.Builder().include(marker.getPosition()).build(), 13));
        isOnCameraChange = false;
        // Returning true consumes the click, so the map does not run its own default marker-click
        // behaviour.
        return true;
    }

    /**
     * 定位成功后回调函数
     *
     * @param amapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Error code 0 means the fix succeeded; only then are position, query and listeners
            // updated.
            if (amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);
                currentLatlng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                longitude = amapLocation.getLongitude();
                latitude = amapLocation.getLatitude();
                // Location stops after the first good fix; later reloads come only from camera
                // moves.
                mlocationClient.stopLocation();
                mapShops_Details.setVisibility(View.GONE);
                getMapShops(longitude, latitude);
                // Camera and marker listeners are registered only after a fix, so no reload or
                // selection can happen before currentLatlng exists.
                aMap.setOnCameraChangeListener(this);
                aMap.setOnMarkerClickListener(this);
            } else {
                int errorCode = amapLocation.getErrorCode();
                // Codes 4, 12, 13 and 14 show hints about network, permission, WiFi/GPS and
                // open-sky reception; every failure, including other codes, is logged.
                switch (errorCode) {
                    case 4:
                        YGApplication.showToast(context, "定位失败,请检查设备网络是否通畅", Toast.LENGTH_SHORT).show();
                        break;
                    case 12:
                        YGApplication.showToast(context, "定位失败,请检查是否开启定位权限", Toast.LENGTH_SHORT).show();
                        break;
                    case 13:
                        YGApplication.showToast(context, "定位失败,请检查设备是否开启WIFI模块或GPS模块", Toast.LENGTH_SHORT).show();
                        break;
                    case 14:
                        YGApplication.showToast(context, "定位失败,请尝试到开阔的露天场或开启WIFI模块", Toast.LENGTH_SHORT).show();
                        break;
                }
                Log.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * 添加 覆盖物
     *
     * @param mapShop
     */
    private void addMarkers(final FwsIndexBean.DataBean.SupModelsBean mapShop) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_marker, null);
        LatLng latLng = new LatLng(mapShop.getLatitude(), mapShop.getLongitude());
        // Each marker starts with the plain, unlabelled icon; the label appears only when it is
        // selected.
        MarkerOptions markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromView(view)).position(latLng).draggable(true);
        Marker addMarker = aMap.addMarker(markerOptions);
        addMarker.setObject(mapShop);
        // Appending the marker here and its card at the end of the method keeps the two lists
        // aligned index for index.
        markers.add(addMarker);

        View inflate = getLayoutInflater().inflate(R.layout.item_mapshops, null);

        TextView tv_title = (TextView) inflate.findViewById(R.id.tv_title);
        TextView tv_address = (TextView) inflate.findViewById(R.id.tv_address);
        TextView tv_distance = (TextView) inflate.findViewById(R.id.tv_distance);

        tv_title.setText(mapShop.getName());
        // The address line is the distance and the location joined by a dot; the distance also has
        // its own text view.
        tv_address.setText(mapShop.getDistance() + "." + mapShop.getLocation());
        tv_distance.setText(String.valueOf(mapShop.getDistance()));
        RecyclerView recycleview = (RecyclerView) inflate.findViewById(R.id.recyclerview);
        recycleview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        recycleview.setAdapter(new FwsMapImageAdapter(context, mapShop.getPros()));
        // Tapping the card opens the provider's store screen, passing its id as the brand code and
        // an isFws value of 1.
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BrandStoreNewActivity.class);
                intent.putExtra("brandcode", mapShop.getId());
                intent.putExtra("isFws", 1);
                context.startActivity(intent);
            }
        });
        viewList.add(inflate);
        viewPageAdapter.setList(viewList);
        viewPageAdapter.notifyDataSetChanged();


    }

    /**
     * 点击地图状态恢复
     *
     * @param latLng
     */
    @Override
    public void onMapClick(LatLng latLng) {
        // Tapping empty map clears the highlight and hides the card pager.
        if (selectMarker != null) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_marker, null);
            selectMarker.setIcon(BitmapDescriptorFactory.fromView(view));
            selectMarker = null;
        }
        mapShops_Details.setVisibility(View.GONE);
    }


    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * 地图中心移动超过3km时恢复选中状态并重新加载服务商
     *
     * @param cameraPosition
     */

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Consumes the skip flag: the first finish after a programmatic camera move is ignored and
        // later finishes are measured.
        if (!isOnCameraChange) {
            isOnCameraChange = true;
            return;
        }
        // The first measured camera position becomes the reference, so its distance is 0 and it
        // never triggers a reload.
        if (cameraLatLng == null) {
            cameraLatLng = cameraPosition.target;
        }
        // Straight-line distance in metres from the last reference. Example: a pan of 3.5 km gives
        // about 3500 > 3000 and reloads; a pan of 2 km does nothing, and the reference stays where
        // it was.
        float v = AMapUtils.calculateLineDistance(cameraLatLng, cameraPosition.target);
        if (v > 3000) {
            if (selectMarker != null) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_marker, null);
                selectMarker.setIcon(BitmapDescriptorFactory.fromView(view));
                selectMarker = null;
            }
            mapShops_Details.setVisibility(View.GONE);
            // The reference moves only on reload, so several small pans add up until their total
            // moves the centre past 3 km.
            cameraLatLng = cameraPosition.target;
            currentLatlng = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
            // The camera centre becomes both the distance origin and the query position for the
            // new provider list.
            getMapShops(cameraPosition.target.longitude, cameraPosition.target.latitude);
        }

    }


    private LatLng cameraLatLng;

    /**
     * 激活定位
     *
     * @param onLocationChangedListener
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The listener is stored before location starts so the first fix can be passed to it.
        mListener = onLocationChangedListener;
        initLocation();
    }


    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // The client is destroyed and set to null, so the next activate builds a new one.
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
        mapView.onPause();
        // Location stops while the screen is paused; it restarts only when the map calls activate
        // again.
        mlocationClient.stopLocation();//停止定位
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

    }

    Dialog dlg;

    /**
     * 导航选择
     */
    public void showSheet() {
        // Navigation needs a destination chosen from a card; without one only a toast is shown.
        if (null == latLng) {
            YGApplication.showToast(StoreLocationActivity.this, "该服务商未设置地理位置", Toast.LENGTH_LONG).show();
            return;
        }
        // The dialog is built on first use and reused afterwards, keeping the same buttons and
        // listeners.
        if (dlg == null) {
            dlg = new Dialog(this, R.style.ActionSheet);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout layout = (LinearLayout) inflater.inflate(
                    R.layout.selectmap_dialog, null);
            layout.findViewById(R.id.bt_tipoffforum_1).setOnClickListener(onClickListener);
            layout.findViewById(R.id.bt_tipoffforum_2).setOnClickListener(onClickListener);
            layout.findViewById(R.id.bt_tipoffforum_3).setOnClickListener(onClickListener);
            layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });
            // A minimum width far beyond any screen makes the sheet as wide as the dialog window
            // allows.
            layout.setMinimumWidth(10000);

            WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
            params.x = 0;
            params.y = -1000;
            // Bottom gravity with a y of -1000 places the sheet at the bottom of the screen.
            params.gravity = Gravity.BOTTOM;
            dlg.onWindowAttributesChanged(params);
            dlg.setCanceledOnTouchOutside(false);
            dlg.setContentView(layout);
        }
        dlg.show();
    }

    //地图选择监听
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each button maps to a map app package name; any other id leaves the string empty.
            String mapPagename = "";
            switch (v.getId()) {
                case R.id.bt_tipoffforum_1:
                    //谷歌地图
                    mapPagename = "com.google.android.apps.maps";
                    break;
                case R.id.bt_tipoffforum_2:
                    //高德地图
                    mapPagename = "com.autonavi.minimap";
                    break;
                case R.id.bt_tipoffforum_3:
                    //百度地图
                    mapPagename = "com.baidu.BaiduMap";
                    break;
                default:
                    break;
            }
            // The sheet closes before the map app is launched with the chosen destination and
            // address.
            dlg.dismiss();
            if (latLng != null){
            MapUtil.startMapActivity(mapPagename, StoreLocationActivity.this, latLng, address);
            }
        }
    };
    private String address;


    /**
     * Pager adapter over the card views; page i reads its provider from markers at index i.
     */
    class ViewPageAdapter extends PagerAdapter {

        private List<View> list;

        public ViewPageAdapter(List<View> list) {
            this.list = list;
        }

        /**
         * Stores the given list and notifies the pager, which redraws every page because
         * getItemPosition returns POSITION_NONE.
         */
        public void setList(List<View> list) {
            this.list = list;
            notifyDataSetChanged();

        }


        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * If a page is still attached when it is instantiated again, addView throws
         * IllegalStateException, which is caught so the existing view is reused.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            try {
                container.addView(list.get(position));
            } catch (Exception e) {

            }
            View view = list.get(position);
            // Reads the provider from the marker at the same index, which relies on markers and
            // the card list being the same length and order.
            final FwsIndexBean.DataBean.SupModelsBean shopsBean = (FwsIndexBean.DataBean.SupModelsBean) markers.get(position).getObject();
            ImageView image_cs = (ImageView) view.findViewById(R.id.image_taohang);
            view.findViewById(R.id.image_taohang).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the navigation icon stores this provider's position and address as
                    // the destination, then opens the map-app sheet.
                    latLng = new LatLng(Double.valueOf(shopsBean.getLatitude()), Double.valueOf(shopsBean.getLongitude()));
                    address = shopsBean.getLocation();
                    showSheet();
                }
            });

            return list.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page object is the card view itself, so it is removed directly.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild all pages on each data change, which
            // is needed because the card list is cleared and refilled on every query.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object o) {
            // Pages are identified by identity because instantiateItem returns the card view
            // itself.
            return arg0 == o;
        }
    }

}
