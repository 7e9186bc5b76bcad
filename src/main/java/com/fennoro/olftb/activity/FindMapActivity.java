/*
 * Shows nearby community circles as markers on a map, with a swipeable pager of detail pages, and
 * lets the user navigate to one through an external map app. The activity is the map's location
 * source. activate starts the location client, and the first successful fix stores the position,
 * stops locating and requests circles for that point. After that, a camera move of more than 3000
 * metres from the last baseline triggers a new request. Each response replaces every marker and
 * page, and the two are built in step, so a circle's index equals its page position. Marker
 * clicks, page swipes and map clicks share selectMarker, so only the selected marker carries the
 * name label.
 */
package com.fennoro.olftb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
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
import com.fennoro.olftb.bean.jsonbean.MyCircleBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.MapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The activity acts as its own location source, location listener and click and camera listener.
 * The marker click and camera listeners are only registered after the first successful fix.
 */
@ContentView(R.layout.activity_storelocation)
public class FindMapActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, LocationSource, AMap.OnMapClickListener, AMap.OnMarkerClickListener, AMap.OnCameraChangeListener {
    @ViewInject(R.id.image_back)
    private ImageView image_back;
    //地图资源
    @ViewInject(R.id.map)
    private MapView mapView;
    @ViewInject(R.id.mapShops_Details)
    private ViewPager mapShops_Details;
    /**
     * Set in initMap, which onCreate calls after the map view is created, so the map exists before
     * any callback reads it.
     */
    private AMap aMap;
    private UiSettings mUiSettings;
    //定位的经纬度信息
    private double longitude;
    private double latitude;
    /**
     * Null means no position is known yet. While it is null, getMapShops refuses to request and
     * onResume restarts locating.
     */
    private LatLng currentLatlng;
    /**
     * Baseline camera centre for the 3000-metre check. It is set on the first counted camera
     * finish and moved only when a new request is triggered.
     */
    private LatLng cameraLatLng;
    /**
     * Supplied by the map in activate and cleared in deactivate. A successful fix passes its
     * location here to draw the position dot.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;

    private List<MyCircleBean.DataBean.ListBean> circleList;
    private String token = "";
    private int currentMenus = 0;
    /**
     * Kept in the same order as viewList: marker i and page i always belong to the same circle,
     * because addMarkers appends to both together.
     */
    private List<Marker> markers;
    /**
     * The marker currently showing its name label, or null when nothing is selected.
     */
    private Marker selectMarker;
    /**
     * The same list object is held by viewPageAdapter, so clearing or appending here changes the
     * pager's data directly.
     */
    private List<View> viewList;
    private ViewPageAdapter viewPageAdapter;
    /**
     * Left empty: only finished camera moves are acted on, in onCameraChangeFinish.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The map view must get the saved state before initMap reads its map.
        mapView.onCreate(bundle);// 此方法必须重写
        initMap();
    }
    @Override
    public void initData() {
        token = SPManager.getString(context, "token", "");
        viewList = new Vector<>();
        markers = new ArrayList<>();

        // Swiping to a page moves the selection to that page's marker and centres the map on it.
        mapShops_Details.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The page position is used directly as a marker index, which relies on markers
                // and viewList being built in step.
                Marker marker = markers.get(position);
                MyCircleBean.DataBean.ListBean circleBean = (MyCircleBean.DataBean.ListBean) marker.getObject();
                //移除之前点击的marker
                if (selectMarker != null) {
                    // A freshly inflated item_marker, without its address text made visible,
                    // serves as the unselected icon.
                    View view = LayoutInflater.from(context).inflate(R.layout.item_marker, null);
                    selectMarker.setIcon(BitmapDescriptorFactory.fromView(view));
                }


                View view = LayoutInflater.from(context).inflate(R.layout.item_marker, null);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_address);
                tv_name.setText(circleBean.getName());
                tv_name.setVisibility(View.VISIBLE);
                marker.setIcon(BitmapDescriptorFactory.fromView(view));


                //地图中间显示改为当前点击的位置
                aMap.animateCamera(com.amap.api.maps2d.CameraUpdateFactory
                        .newLatLngBounds(new LatLngBounds.Builder().include(
                                new LatLng(circleBean.getLatitude(), circleBean.getLongitude()))
                                .build(), 13));
                // Clearing the flag makes onCameraChangeFinish skip the finish event of this
                // animation, so centring on a selection does not trigger a new request.
                isOnCameraChange = false;
                selectMarker = marker;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The adapter shares viewList, which is still empty at this point; pages arrive with each
        // response.
        viewPageAdapter = new ViewPageAdapter(viewList);
        mapShops_Details.setAdapter(viewPageAdapter);
        image_back.setOnClickListener(this);
    }
    /*
    *附近小区
    * */
    private void getMapShops(double longitude, double latitude) {
        // Before the first fix there is no point to search around, so the user only sees a waiting
        // toast.
        if (currentLatlng == null) {
            YGApplication.showToast(context, "正在获取位置中...", Toast.LENGTH_LONG).show();
            return;
        }
        // getUnderlineCommunity reads the longitude and latitude fields. Every caller sets these
        // to the values it passes here.
        getUnderlineCommunity();
    }
    void getUnderlineCommunity(){

        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String str) {
                MyCircleBean bean=GsonUtils.jsonToBean(str, MyCircleBean.class);
                // A null bean or missing data leaves the current markers and pages untouched.
                if(bean!=null && bean.getData()!=null){
                    // The old selection's page is about to disappear, so the pager is hidden until
                    // a marker is clicked.
                    mapShops_Details.setVisibility(View.GONE);
                    circleList = bean.getData().getList();
                    // Pages are cleared before markers. Because getItemPosition returns
                    // POSITION_NONE, the pager drops every old page on this notify.
                    viewList.clear();
                    viewPageAdapter.setList(viewList);
                    viewPageAdapter.notifyDataSetChanged();
                    //移除之前的所有marker
                    for (int i = 0; i < markers.size(); i++) {
                        markers.get(i).remove();
                    }
                    markers.clear();
                    // A null list is treated as empty: the old markers are still gone and no new
                    // ones are added.
                    if (circleList == null) {
                        circleList = new ArrayList<>();
                    }
                    for (int i = 0; i < circleList.size(); i++) {
                        // The index is the page position the circle's page will take, and
                        // onMarkerClick uses it as the pager page.
                        circleList.get(i).setIndex(markers.size());
                        // Circles with a latitude of exactly 0.0 get neither a marker nor a page.
                        // For example, with [A at 0.0, B], A is given index 0 but never added, and
                        // B also gets index 0 and becomes marker 0 and page 0.
                        if (circleList.get(i).getLatitude() != 0.0d)
                            addMarkers(circleList.get(i));
                    }

                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getUnderlineCommunity.html";
        // Sized for the three parameters below.
        Map<String, String> params = new HashMap<>(3);
        params.put("longitude", String.valueOf(longitude));
        params.put("latitude", String.valueOf(latitude));
        params.put("token",SPManager.getString(context,"token",""));
        try {
            // No loading dialog is shown for this request, and a thrown exception is only logged.
            httpClientUtil.postRequest(url,params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                // Locating is stopped before leaving so the client does not keep running after
                // finish.
                mlocationClient.stopLocation();
                finish();
                break;
            case R.id.ll_search:
                Intent intent = new Intent(context, SearchActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
        }
    }
    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Locating that onPause stopped before the first fix starts again.
        if (currentLatlng == null) {
            mlocationClient.startLocation();
        }
        // A true "agent" flag is consumed by resetting it to false on resume.
        if (SPManager.getBoolean(context, "agent", false)) {
            SPManager.saveBoolean(context, "agent", false);
        }
    }
    /**
     * 初始化AMap对象
     */
    private void initMap() {
        aMap = mapView.getMap();
        aMap.setOnMapClickListener(this);
        mUiSettings = aMap.getUiSettings();
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        mUiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);
        mUiSettings.setZoomGesturesEnabled(true);        // 缩放手势
        mUiSettings.setZoomControlsEnabled(true);        // 缩放按钮
        mUiSettings.setScrollGesturesEnabled(true);        // 滑动手势
        mUiSettings.setScaleControlsEnabled(false); //缩放刻度
        // Setting this activity as the location source and enabling my-location makes the map call
        // activate, which is where locating actually starts.
        aMap.setLocationSource(this);
        mUiSettings.setMyLocationButtonEnabled(true);// 定位按钮
        aMap.setMyLocationEnabled(true); // 可触发定位并显示当前位置
        mUiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);
        // The map starts at zoom level 16 until a selection animates the camera.
        aMap.moveCamera(com.amap.api.maps2d.CameraUpdateFactory.zoomTo(16.0f));
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_oval));
        // A fully transparent stroke and fill hide the accuracy circle, leaving only the custom
        // location icon.
        myLocationStyle.strokeColor(Color.parseColor("#00ffffff"));
        myLocationStyle.radiusFillColor(Color.parseColor("#00ffffff"));
        aMap.setMyLocationStyle(myLocationStyle);
    }
    /**
     * The client and options are created only once and then reused. A new client is created only
     * after deactivate has destroyed the old one.
     */
    private void initLocation() {
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(context);
            //设置定位监听
            mlocationClient.setLocationListener(this);
        }
        if (mLocationOption == null) {
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(2000);
            //设置是否开启wifi扫描
            mLocationOption.setWifiActiveScan(true);
            //设置是否允许模拟位置
            mLocationOption.setMockEnable(false);
        }
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }
    @Override
    public boolean onMarkerClick(Marker marker) {
        //移除之前点击的marker
        if (selectMarker != null) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_marker, null);
            selectMarker.setIcon(BitmapDescriptorFactory.fromView(view));
        }
        // Marking the new selection before building its label icon keeps at most one labelled
        // marker at a time.
        selectMarker = marker;
        View view = LayoutInflater.from(context).inflate(R.layout.item_marker, null);
        MyCircleBean.DataBean.ListBean circleBean = (MyCircleBean.DataBean.ListBean) marker.getObject();
        TextView tv_name = (TextView) view.findViewById(R.id.tv_address);
        tv_name.setText(circleBean.getName());
        tv_name.setVisibility(View.VISIBLE);
        marker.setIcon(BitmapDescriptorFactory.fromView(view));


        view.findViewById(R.id.tv_address).setVisibility(View.GONE);
        // The circle's index is its page position, so the pager jumps to that circle's details.
        mapShops_Details.setCurrentItem(circleBean.getIndex());
        mapShops_Details.setVisibility(View.VISIBLE);

        //地图中间显示改为当前点击的位置
        aMap.animateCamera(com.amap.api.maps2d.CameraUpdateFactory
                .newLatLngBounds(new LatLngBounds.Builder().include(
                        marker.getPosition()).build(), 13));
        // Makes onCameraChangeFinish skip the finish of this centring animation.
        isOnCameraChange = false;
        // Returning true consumes the click, so the map's default marker handling does not also
        // run.
        return true;
    }
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                currentLatlng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                longitude = aMapLocation.getLongitude();
                latitude = aMapLocation.getLatitude();
                // Locating stops after the first fix. Later searches are driven only by camera
                // movement.
                mlocationClient.stopLocation();
                mapShops_Details.setVisibility(View.GONE);
                getMapShops(longitude, latitude);

                // Registering these listeners only now means camera moves and marker clicks before
                // a fix cannot trigger requests.
                aMap.setOnCameraChangeListener(this);
                aMap.setOnMarkerClickListener(this);
            } else {
                // Codes 12, 13, 14 and 4 each get a specific toast. Every failure is logged,
                // whatever its code.
                int code = aMapLocation.getErrorCode();
                switch (code) {
                    case 12:
                        YGApplication.showToast(context, "定位失败,请检查是否开启定位权限", Toast.LENGTH_SHORT).show();
                        break;
                    case 13:
                        YGApplication.showToast(context, "定位失败,请检查设备是否开启WIFI模块或GPS模块", Toast.LENGTH_SHORT).show();
                        break;
                    case 14:
                        YGApplication.showToast(context, "定位失败,请尝试到开阔的露天场或开启WIFI模块", Toast.LENGTH_SHORT).show();
                        break;
                    case 4:
                        YGApplication.showToast(context, "定位失败,请检查设备网络是否通畅", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }
    /**
     * Destination address for navigation, filled in together with latLng by a page's navigation
     * button.
     */
    private String address;
    /**
     * Pages are ready-made views from viewList, not views inflated by position; page i shows
     * circle i's details.
     */
    class ViewPageAdapter extends PagerAdapter {
        private List<View> list;
        public ViewPageAdapter(List<View> list) {
            this.list = list;
        }
        /**
         * This already notifies the pager, so callers that notify again trigger a second refresh.
         */
        public void setList(List<View> list) {
            this.list = list;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return list.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            try {
                // Adding a view that is still attached throws IllegalStateException. That
                // exception is ignored and the attached view is returned.
                container.addView(list.get(position));
            } catch (Exception e) {

            }
            View view = list.get(position);
            // The page's marker bean is read by page position to set up the navigation button.
            final MyCircleBean.DataBean.ListBean circleBean = (MyCircleBean.DataBean.ListBean) markers.get(position).getObject();

            view.findViewById(R.id.tvNavigation).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the destination that showSheet checks and that the chosen map app
                    // receives.
                    latLng = new LatLng(Double.valueOf(circleBean.getLatitude()), Double.valueOf(circleBean
                            .getLongitude()));
                    address = circleBean.getDetailAddress();
                    showSheet();
                }
            });
            return list.get(position);
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on each notifyDataSetChanged, so
            // replaced or cleared lists show at once.
            return POSITION_NONE;
        }
    }

    /**
     * Creates one marker and its matching detail page together; this is what keeps marker and page
     * positions equal.
     */
    private void addMarkers(final MyCircleBean.DataBean.ListBean circle) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_marker, null);
        LatLng latLng = new LatLng(circle.getLatitude(), circle.getLongitude());
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
        MarkerOptions markerOptions = new MarkerOptions()
                .icon(bitmapDescriptor)
                .position(latLng)
                .draggable(true);
        Marker marker = aMap.addMarker(markerOptions);
        // The bean travels with the marker so the click and swipe handlers can read its name,
        // index and position.
        marker.setObject(circle);
        markers.add(marker);




        View viewItemMark = getLayoutInflater().inflate(R.layout.item_find_map, null);
        GlideHelper.with(context, circle.getHead(),4).into(((ImageView) viewItemMark.findViewById(R.id.ivHead)));
        ((TextView) viewItemMark.findViewById(R.id.tvName)).setText(circle.getName());
        ((TextView) viewItemMark.findViewById(R.id.tvTitle)).setText(circle.getContent());
        ((TextView) viewItemMark.findViewById(R.id.tvPeopleNum)).setText(String.format("%s名成员", circle.getPeople()  ));
        ((TextView) viewItemMark.findViewById(R.id.tvAddress)).setText(circle.getDetailAddress());
        ((TextView) viewItemMark.findViewById(R.id.tvDistance)).setText(circle.getDistance());
        viewItemMark.findViewById(R.id.tvGoInterestCircle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, InterestCircleIndexActivity.class);
                intent.putExtra("groupId", circle.getId());
                context.startActivity(intent);
            }
        });

        // Appended at the same position the marker took in markers.
        viewList.add(viewItemMark);
        // Called once per circle, so the pager refreshes for every marker added.
        viewPageAdapter.setList(viewList);
        viewPageAdapter.notifyDataSetChanged();



    }
    /**
     * Tapping empty map clears the selection's label and hides the detail pager.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        //移除之前点击的marker
        if (selectMarker != null) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_marker, null);
            selectMarker.setIcon(BitmapDescriptorFactory.fromView(view));
            selectMarker = null;
        }
        mapShops_Details.setVisibility(View.GONE);
    }
    /**
     * When false, the next camera finish is ignored and the flag is set back to true. It starts
     * false, so the first finish after the listeners are registered is skipped as well.
     */
    private boolean isOnCameraChange = false;
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (!isOnCameraChange) {
            isOnCameraChange = true;
            return;
        }
        if (cameraLatLng == null)
            cameraLatLng = cameraPosition.target;
        // Straight-line distance in metres from the baseline. For example, a 2500 m move does
        // nothing, while a 3500 m move clears the selection, moves the baseline and requests
        // again.
        float distance = AMapUtils.calculateLineDistance(cameraLatLng, cameraPosition.target);
        if (distance > 3000) {
            //移除之前点击的marker
            if (selectMarker != null) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_marker, null);
                selectMarker.setIcon(BitmapDescriptorFactory.fromView(view));
                selectMarker = null;
            }
            mapShops_Details.setVisibility(View.GONE);

            cameraLatLng = cameraPosition.target;
            // currentLatlng and the longitude and latitude fields follow the camera, and those
            // fields are what the request sends.
            currentLatlng = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
            longitude = cameraPosition.target.longitude;
            latitude = cameraPosition.target.latitude;
            getMapShops(longitude, latitude);
        }
    }
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
        initLocation();
    }
    @Override
    public void deactivate() {
        // The client is destroyed and dropped here, so the next activate builds a fresh one
        // through initLocation.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }
    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Locating is paused with the activity; onResume restarts it only while no fix has
        // arrived.
        mlocationClient.stopLocation();
    }
    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
    @Override
    public void initView() {

    }
    /**
     * The navigation sheet is built on first use and reused afterwards.
     */
    Dialog dlg;
    /**
     * 获取导航中目的地的坐标
     */
    private LatLng latLng = null;
    public void showSheet() {
        // latLng stays null until a page's navigation button sets it.
        if (latLng == null) {
            YGApplication.showToast(this, "该服务商未设置地理位置", Toast.LENGTH_LONG).show();
            return;
        }
        if (dlg == null) {
            // This local dialog is saved into the field below, so later calls reuse it. The cancel
            // button closes this same instance.
            final Dialog dlg = new Dialog(this, R.style.ActionSheet);
            LinearLayout layout = (LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.selectmap_dialog, null);
            layout.findViewById(R.id.bt_tipoffforum_1).setOnClickListener(onClickListener);
            layout.findViewById(R.id.bt_tipoffforum_2).setOnClickListener(onClickListener);
            layout.findViewById(R.id.bt_tipoffforum_3).setOnClickListener(onClickListener);
            layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });
            // A minimum width far larger than any screen stretches the sheet across the full
            // width.
            layout.setMinimumWidth(10000);
            Window w = dlg.getWindow();
            WindowManager.LayoutParams lp = w.getAttributes();
            lp.x = 0;
            final int cMakeBottom = -1000;
            lp.y = cMakeBottom;
            // Bottom gravity anchors the sheet at the bottom edge of the screen.
            lp.gravity = Gravity.BOTTOM;
            dlg.onWindowAttributesChanged(lp);
            dlg.setCanceledOnTouchOutside(false);
            dlg.setContentView(layout);
            this.dlg = dlg;
        }
        dlg.show();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stays empty for any view id other than the three map buttons.
            String uri = "";
            switch (v.getId()) {
                case R.id.bt_tipoffforum_1: {
                    uri = "com.google.android.apps.maps";
                    break;

                }
                case R.id.bt_tipoffforum_2: {
                    uri = "com.autonavi.minimap";
                    break;
                }
                case R.id.bt_tipoffforum_3: {
                    uri = "com.baidu.BaiduMap";
                    break;
                }
            }
            // The sheet closes before launching, so it is already gone when the user comes back.
            dlg.dismiss();
            if (FindMapActivity.this.latLng != null) {
                // The chosen package name, destination and address are handed to MapUtil, which
                // starts navigation.
                MapUtil.startMapActivity(uri, FindMapActivity.this, FindMapActivity.this.latLng, FindMapActivity.this.address);
            }
        }
    };
}
