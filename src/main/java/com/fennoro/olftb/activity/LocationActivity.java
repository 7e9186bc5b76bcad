/*
 * Lets the user pick a place on a map and returns it to the calling screen as a Location extra.
 * Location fixes and map taps both end in the same state: one marker, selectLatLonPoint set to
 * that point, and the main list holding an address entry at index 0 with nearby points of interest
 * from an asynchronous POI search after it. A separate keyword search panel slides in over the
 * title and fills its own list. Choosing one of its results sends that point through reverse
 * geocoding, which rebuilds the main list. The location client follows the map's LocationSource
 * calls and the activity lifecycle, and keyboard-hide detection in onLayoutChange closes the
 * search panel.
 */
package com.fennoro.olftb.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.LoactionAdapter;
import com.fennoro.olftb.bean.Location;
import com.fennoro.olftb.utils.MyStatusBarUtil;
import com.fennoro.olftb.view.dialog.TipDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own map location source, reverse-geocode listener, click listener and root layout
 * listener, so map, geocoding and UI callbacks all arrive on this one instance and share its
 * fields.
 */
public class LocationActivity extends AppCompatActivity implements AMapLocationListener,
        LocationSource, AMap.OnMapClickListener, GeocodeSearch.OnGeocodeSearchListener,
        AMap.OnMarkerClickListener, View.OnClickListener, View.OnLayoutChangeListener {

    private MapView mapView;
    private AMap aMap;
    /**
     * Callback handed over by the map in activate and cleared in deactivate; successful fixes are
     * forwarded to it so the map draws the current-position dot.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Last successful fix, stored by onLocationChanged.
     */
    private AMapLocation amapLocation;

    private GeocodeSearch geocoderSearch;
    /**
     * The single marker on the map; addMarkersToMap removes it before adding a new one. While it
     * is null, each successful fix rebuilds the list around the current position.
     */
    private Marker selectMarker;
    private UiSettings mUiSettings;

    private RelativeLayout rl_title;
    private LinearLayout activity_location;
    private ListView listView;
    private LinearLayout search;
    private LoactionAdapter loactionAdapter;
    /**
     * Main list: after every rebuild, index 0 is the address entry built from a fix or a
     * reverse-geocode result, and nearby POIs are appended after it.
     */
    private List<Location> loactions;
    /**
     * Index into loactions of the selected entry; it is reset to 0 whenever the list is rebuilt
     * and is read by the confirm button.
     */
    private int selectPosition;
    private LinearLayout layout_search;
    private ListView lv_searchResults;
    private LoactionAdapter searchAdapter;
    /**
     * Results of keyword searches, shown only while the search panel is open; they are kept apart
     * so that closing the panel leaves the main list untouched.
     */
    private List<Location> searchLoactions;
    private TextView tvNoResult;

    /**
     * Height of the title bar, measured after the first layout; it is the distance the content
     * slides up when the search panel opens.
     */
    private float rl_titleHight;
    private ObjectAnimator startanim;
    private ObjectAnimator endanim;
    private Button bt_searchCancel;
    private EditText ed_search;
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    private PoiSearch.SearchBound searchBound;
    /**
     * Point the marker sits on and the centre of the 500 m nearby search; addMarkersToMap writes
     * into it.
     */
    private LatLonPoint selectLatLonPoint;
    private LinearLayout back_ll;
    private View bg_view;
    TipDialog tipDialog;
    private View activityRootView;
    private TextView tv_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        tipDialog=new TipDialog(this);
        MyStatusBarUtil.setNavigationBarDark(getWindow());
        MyStatusBarUtil.setColor(getWindow(),this.getResources().getColor(R.color.white));
        tvNoResult = (TextView) findViewById(R.id.tv_no_result);
        mapView = (MapView) findViewById(R.id.map);
        search = (LinearLayout) findViewById(R.id.search);
        listView = (ListView) findViewById(R.id.listView);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        ed_search = (EditText) findViewById(R.id.ed_search);
        lv_searchResults = (ListView) findViewById(R.id.lv_searchResults);
        layout_search = (LinearLayout) findViewById(R.id.layout_search);
        bt_searchCancel = (Button) findViewById(R.id.bt_searchCancel);
        back_ll = (LinearLayout) findViewById(R.id.back_ll);
        bg_view = findViewById(R.id.bg_view);
        activity_location = (LinearLayout) findViewById(R.id.activity_location);
        activityRootView=findViewById(R.id.activityRootView);
        tv_ok= (TextView) findViewById(R.id.tv_ok);
        Drawable drawable = getResources().getDrawable(R.drawable.search);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the search icon
        // gets a 58 by 58 pixel box before it is attached to the left of the field.
        drawable.setBounds(0, 0, 58, 58);
        ed_search.setCompoundDrawables(drawable, null, null, null);
        loactions = new ArrayList<Location>();
        loactionAdapter = new LoactionAdapter(loactions, this);
        listView.setAdapter(loactionAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The flag on the old entry is cleared before it is set on the tapped one, so
                // exactly one entry is selected. For example, with entry 0 selected, tapping row 3
                // unsets 0, sets 3, and moves the marker and camera to row 3's point.
                loactions.get(selectPosition).setSelect(false);
                loactions.get(i).setSelect(true);
                selectPosition = i;
                loactionAdapter.notifyDataSetChanged();
                addMarkersToMap(loactions.get(selectPosition).getLatLonPoint());
            }
        });
        searchLoactions = new ArrayList<Location>();
        searchAdapter = new LoactionAdapter(searchLoactions, this);
        lv_searchResults.setAdapter(searchAdapter);

        lv_searchResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                final Location location = searchLoactions.get(i);
                // The reverse-geocode request for the tapped result goes through the main-thread
                // handler; its answer in onRegeocodeSearched moves the marker and rebuilds the
                // main list around that point.
                handler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        geocoderSearch.getFromLocationAsyn(getAddress(location.getLatLonPoint()));
                    }
                },2000);

                // With no adjust mode set, this branch only hides the keyboard; onLayoutChange
                // catches the resulting layout change and closes the panel. In any other mode the
                // panel is closed here directly: results cleared, views hidden and content slid
                // back down.
                if (getWindow().getAttributes().softInputMode== WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED){
                    InputMethodManager inm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inm.hideSoftInputFromWindow(ed_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }else {
                    searchLoactions.clear();
                    searchAdapter.notifyDataSetChanged();
                    layout_search.setVisibility(View.GONE);
                    bg_view.setVisibility(View.GONE);
                    lv_searchResults.setVisibility(View.GONE);
                    endanim.start();
                }
            }
        });
        // The keyboard threshold is a third of the screen height. On a 1920-pixel screen keyHeight
        // is 640, so onLayoutChange treats a rise of the layout bottom by more than 640 pixels as
        // the keyboard being hidden.
        screenHeight=this.getWindowManager().getDefaultDisplay().getHeight();
        keyHeight=screenHeight/3;
        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Only the search action with non-empty text starts a query. Every action returns
                // true, including the others, so the editor never falls back to its default
                // handling.
                if(actionId== EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(ed_search.getText().toString())) {
                        searchLoactions.clear();
                        // A non-empty keyword makes doSearchQuery search by keyword alone, with no
                        // bound, so the point passed here does not narrow the results.
                        doSearchQuery(ed_search.getText().toString(), "", selectLatLonPoint, searchOnPoiSearchListener);
                        return true;
                    }else {
                        return true;
                    }
                } else {
                    return true;
                }
            }
        });

        // The animators need the title bar's height, which is zero before layout. They are
        // therefore built in the first global layout pass, and the listener removes itself so they
        // are built only once.
        rl_title.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rl_title.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                rl_titleHight = rl_title.getHeight();
                // Slides the content up by the title height from its current offset; a 120-pixel
                // title and an offset of 0 give a move from 0 to -120.
                startanim = ObjectAnimator.ofFloat(
                        activity_location, "translationY",
                        activity_location.getTranslationY(), -rl_titleHight);
                startanim.setDuration(200);
                // The search views are shown and the field focused only after the slide finishes,
                // so the keyboard opens against the final layout.
                startanim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        layout_search.setVisibility(View.VISIBLE);
                        bg_view.setVisibility(View.VISIBLE);
                        lv_searchResults.setVisibility(View.VISIBLE);
                        ed_search.setFocusable(true);
                        ed_search.setFocusableInTouchMode(true);
                        ed_search.requestFocus();
                        InputMethodManager inputManager = (InputMethodManager) ed_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(ed_search, 0);
                    }
                });

                // Runs the reverse path, from the raised offset back to the offset captured at
                // layout time; with the same 120-pixel title it goes from -120 to 0.
                endanim = ObjectAnimator.ofFloat(
                        activity_location, "translationY",
                        activity_location.getTranslationY() - rl_titleHight, activity_location.getTranslationY());
                endanim.setDuration(200);
            }
        });
        search.setOnClickListener(this);
        bt_searchCancel.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        back_ll.setOnClickListener(this);
        // The MapView gets its onCreate before initMap calls getMap; the lifecycle methods below
        // forward to it as well.
        mapView.onCreate(savedInstanceState);
        initMap();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press first hides the no-result text if it is showing; otherwise the default
        // handling runs. The event is reported as handled in every case.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (tvNoResult.getVisibility() == View.VISIBLE) {
                tvNoResult.setVisibility(View.GONE);
            } else {
                super.onKeyDown(keyCode, event);
            }
        }else {
            super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
                Intent intent = new Intent();
                // Nothing is returned while the list has no entry, and the screen stays open.
                if (loactions.isEmpty()) break;
                Location l = loactions.get(selectPosition);
                // Entry 0 carries the fixed label as its title, so its address snippet becomes the
                // title the caller receives.
                if (selectPosition==0){
                    l.setTitle(l.getSnippet());
                }
                intent.putExtra("loaction", l);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.back_ll:
                finish();
                break;
            case R.id.search:
                startanim.start();
                break;
            case R.id.bt_searchCancel:
                // This is the same closing logic as for a search-result tap: either hide the
                // keyboard and let onLayoutChange close the panel, or close it here.
                if (getWindow().getAttributes().softInputMode== WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED){
                    InputMethodManager inm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inm.hideSoftInputFromWindow(ed_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }else {
                    searchLoactions.clear();
                    searchAdapter.notifyDataSetChanged();
                    layout_search.setVisibility(View.GONE);
                    bg_view.setVisibility(View.GONE);
                    lv_searchResults.setVisibility(View.GONE);
                    endanim.start();
                }
                break;
        }
    }


    /**
     * poi搜索回调
     */
    private PoiSearch.OnPoiSearchListener locaOnPoiSearchListener = new PoiSearch.OnPoiSearchListener() {

        @Override
        public void onPoiSearched(PoiResult poiResult, int i) {
            // A null result leaves the main list as it is; each POI is appended after the address
            // entry already at index 0.
            if (poiResult == null || poiResult.getPois() == null) return;
            for (PoiItem item : poiResult.getPois()) {
                StringBuffer buffer = new StringBuffer();
                // The snippet joins province, city, district and the POI's own snippet with no
                // separators.
                buffer.append(item.getProvinceName())
                        .append(item.getCityName())
                        .append(item.getAdName())
                        .append(item.getSnippet());
                Location location = new Location();
                location.setTitle(item.getTitle());
                location.setCity(item.getCityName());
                location.setSnippet(buffer.toString());
                location.setLatLonPoint(item.getLatLonPoint());
                location.setSelect(false);
                loactions.add(location);
            }
            loactionAdapter.setLocations(loactions);
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int i) {

        }
    };


    /**
     * poi搜索回调
     */
    private PoiSearch.OnPoiSearchListener searchOnPoiSearchListener = new PoiSearch.OnPoiSearchListener() {

        @Override
        public void onPoiSearched(PoiResult poiResult, int i) {
            // Earlier results are cleared first, so an empty answer shows the dialog over an empty
            // list rather than over stale entries.
            searchLoactions.clear();
            searchAdapter.notifyDataSetChanged();
            if (poiResult == null || poiResult.getPois() == null || poiResult.getPois().size() == 0) {
                tipDialog.setTipContent("没有搜索结果");
                tipDialog.show();
            } else {
                for (PoiItem item : poiResult.getPois()) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(item.getProvinceName())
                            .append(item.getCityName())
                            .append(item.getAdName())
                            .append(item.getSnippet());
                    // Unlike the nearby listener, this one stores no city on its entries.
                    Location location = new Location();
                    location.setTitle(item.getTitle());
                    location.setSnippet(buffer.toString());
                    location.setLatLonPoint(item.getLatLonPoint());
                    location.setSelect(false);
                    searchLoactions.add(location);
                }
                searchAdapter.setLocations(searchLoactions);
            }
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int i) {

        }
    };
    /**
     * Pipe-separated POI categories, used as the type filter for nearby searches that have no
     * keyword.
     */
    private String poiTypes = "汽车服务|汽车销售|汽车维修|购物服务|医疗保健服务|政府机构及社会团体|科教文化服务|金融保险服务|公司企业|地名地址信息";
    /**
     * Created on the main thread with the activity; it is used to post the reverse-geocode request
     * from the search list.
     */
    Handler handler = new Handler();


    /**
     * 初始化定位
     */

    private void initLocation() {
        // The client and the options are created only when missing, so repeated calls reuse them.
        // deactivate nulls the client, so the next call after it builds a fresh client while the
        // options object is kept.
        if (null == mlocationClient) {
            mlocationClient = new AMapLocationClient(this);
            //设置定位监听
            mlocationClient.setLocationListener(this);
        }
        if (null == mLocationOption) {
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位模式为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Continuous high-accuracy positioning with a fix every 2000 ms; each fix arrives in
            // onLocationChanged.
            mLocationOption.setInterval(2000);
        }
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();

    }

    /**
     * Wires the map's callbacks, gestures, location layer and geocoder; setMyLocationEnabled(true)
     * makes the map call activate, which starts positioning.
     */
    private void initMap() {
        aMap = mapView.getMap();
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);

        mUiSettings = aMap.getUiSettings();

        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        mUiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT); //设置高德logo位置
        mUiSettings.setZoomGesturesEnabled(true);//触控放大
        mUiSettings.setZoomControlsEnabled(false);//是否显示缩放按钮（-|+）
        mUiSettings.setScrollGesturesEnabled(true);//滑动地图
        mUiSettings.setScaleControlsEnabled(false);//是否显示比例尺

        aMap.setLocationSource(this);// 设置定位监听
        mUiSettings.setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

        mUiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT); //设置高德logo位置

        // Starts close in at zoom level 18 before any fix arrives.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));

        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_oval));//设置连续定位模式下的定位标志
        myLocationStyle.strokeColor(Color.parseColor("#2f239ae9"));// 设置定位蓝点精度圆圈的边框颜色的方法。
        myLocationStyle.radiusFillColor(Color.parseColor("#2f239ae9"));// 设置定位蓝点精度圆圈的填充颜色的方法。
        aMap.setMyLocationStyle(myLocationStyle);

        // Reverse-geocode answers come back to onRegeocodeSearched on this activity.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only error code 0 counts as a fix. Four specific codes show their own toast, and every
        // failure is logged.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                this.amapLocation = aMapLocation;
                // Every fix moves the location dot, but the list, marker and nearby search are
                // built only while no marker exists, so once a point is chosen, later fixes leave
                // it alone.
                mListener.onLocationChanged(aMapLocation);// 显示地图定位结果
                if (selectMarker==null){
                    selectLatLonPoint=new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    // The address joins province, city, district, street and number without
                    // separators.
                    StringBuffer stringBuffer=new StringBuffer();
                    stringBuffer.append(aMapLocation.getProvince())
                            .append(aMapLocation.getCity())
                            .append(aMapLocation.getDistrict())
                            .append(aMapLocation.getStreet())
                            .append(aMapLocation.getStreetNum());
                    // The list is rebuilt with the current address as selected entry 0;
                    // doSearchQuery's nearby POIs are appended by locaOnPoiSearchListener when its
                    // asynchronous answer arrives.
                    loactions.clear();
                    loactions.add(new Location(new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()),
                            "位置",
                            stringBuffer.toString(),
                            aMapLocation.getCity(),
                            true));
                    selectPosition=0;
                    addMarkersToMap(selectLatLonPoint);
                    doSearchQuery("",aMapLocation.getCity(), selectLatLonPoint,locaOnPoiSearchListener);
                }
            } else {
                int errorCode = aMapLocation.getErrorCode();
                switch (errorCode) {
                    case 4:
                        YGApplication.showToast(this, "定位失败,请检查设备网络是否通畅", Toast.LENGTH_SHORT).show();
                        break;
                    case 12:
                        YGApplication.showToast(this, "定位失败,请检查是否开启定位权限", Toast.LENGTH_SHORT).show();
                        break;
                    case 13:
                        YGApplication.showToast(this, "定位失败,请检查设备是否开启WIFI模块或GPS模块", Toast.LENGTH_SHORT).show();
                        break;
                    case 14:
                        YGApplication.showToast(this, "定位失败,请尝试到开阔的露天场或开启WIFI模块", Toast.LENGTH_SHORT).show();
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

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap is resolved to an address within 200 m of the tapped point; the answer in
        // onRegeocodeSearched moves the marker and rebuilds the list.
        geocoderSearch.getFromLocationAsyn(getAddress(new LatLonPoint(latLng.latitude, latLng.longitude)));
    }


    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Registered on resume so that keyboard-hide detection runs while the screen is visible.
        activityRootView.addOnLayoutChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Stops and destroys the location client when the screen leaves the foreground; onRestart
        // starts positioning again through initLocation.
        deactivate();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        initLocation();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // The map's callback is stored before positioning starts, so the first fix has somewhere
        // to go.
        mListener = onLocationChangedListener;
        initLocation();
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the map run its default marker-click behaviour.
        return false;
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only code 1000 with a formatted address is used; any other code is shown as a number in
        // a toast.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                // The marker is moved first because addMarkersToMap writes the tapped point into
                // selectLatLonPoint, which the nearby search below uses as its centre.
                addMarkersToMap(result.getRegeocodeQuery().getPoint());
                doSearchQuery("",result.getRegeocodeAddress().getCity(), selectLatLonPoint,locaOnPoiSearchListener);
                // The list is rebuilt with the formatted address as selected entry 0; nearby POIs
                // are added after it by locaOnPoiSearchListener.
                loactions.clear();
                loactions.add(new Location(result.getRegeocodeQuery().getPoint(),
                        "位置",
                        result.getRegeocodeAddress().getFormatAddress(),
                        result.getRegeocodeAddress().getCity(),
                        true));
                selectPosition=0;
                loactionAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, "位置获取失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "rCode:" + rCode, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 开始进行poi搜索
     */
    private void doSearchQuery(String keyword, String city, LatLonPoint latLonPoint,PoiSearch.OnPoiSearchListener locaOnPoiSearchListener) {
        // Reset so that a keyword search never inherits the circle of an earlier nearby search.
        searchBound=null;
        // An empty keyword means a nearby search: any POI of the listed categories within 500 m of
        // the point in the given city. A keyword searches that text in the city with no bound and
        // no type filter; here the city passed with a keyword is empty.
        if (TextUtils.isEmpty(keyword)){
            query = new PoiSearch.Query("", poiTypes, city);
            searchBound = new PoiSearch.SearchBound(latLonPoint, 500);
        }else {
            query = new PoiSearch.Query(keyword, "", city);
        }
        // 设置每页最多返回多少条poiitem
        query.setPageSize(20);
        // 设置查第一页
        query.setPageNum(0);

        // Each call makes a new PoiSearch, and the listener passed in decides which list the
        // results land in.
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(locaOnPoiSearchListener);
        poiSearch.setBound(searchBound);
        poiSearch.searchPOIAsyn();
    }

    /**
     * 生成逆地理编码查询
     */
    public RegeocodeQuery getAddress(LatLonPoint latLonPoint) {
        return new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
    }

    /**
     * 在地图上添加marker
     */
    private void addMarkersToMap(LatLonPoint latLonPoint) {
        // Removing the old marker first keeps only one marker on the map.
        if (selectMarker != null) {
            selectMarker.remove();
        }
        // The coordinates are copied into the existing point, not replaced. The point is created
        // here if no location fix has created it yet.
        if (selectLatLonPoint == null) {
            selectLatLonPoint = new LatLonPoint(latLonPoint.getLatitude(), latLonPoint.getLongitude());
        }
        selectLatLonPoint.setLatitude(latLonPoint.getLatitude());
        selectLatLonPoint.setLongitude(latLonPoint.getLongitude());
        LatLng latLng=new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
        MarkerOptions markerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker))
                .position(latLng)
                .draggable(true);
        selectMarker = aMap.addMarker(markerOptions);
        // Animates to bounds holding just the new point, with 18 pixels of padding, which centres
        // the camera on the marker.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds.Builder().include(latLng).build(), 18));
    }



    private int screenHeight = 0;//屏幕高度
    private int keyHeight = 0; //软件盘弹起后所占高度阀值

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        //布局底部比之前下移超过1/3屏幕高度时，认为软键盘已收起
        if(oldBottom != 0 && bottom != 0 &&(bottom - oldBottom > keyHeight)){ //键盘收起了
            // Closing here also empties the field. For example, with keyHeight 640, a bottom
            // moving from 1100 to 1920 (+820) closes the panel, but one moving from 1800 to 1850
            // (+50) does not; the zero checks skip layouts where a bottom is still 0.
            searchLoactions.clear();
            ed_search.setText("");
            searchAdapter.notifyDataSetChanged();
            layout_search.setVisibility(View.GONE);
            bg_view.setVisibility(View.GONE);
            lv_searchResults.setVisibility(View.GONE);
            endanim.start();
        }
    }
}
