/*
 * Lets the user pick a location on an AMap 2D map and either return it to the calling screen or
 * save it to the server under a chosen name. When the camera stops, the map centre is
 * reverse-geocoded, and the nearby POIs fill the main list with the first one preselected. Tapping
 * a row moves the camera and sets clickMove, so the geocode result that this move triggers is
 * dropped. Typing in the search box inflates a result panel and runs a keyword POI search in
 * cityName. The current choice lives in the shared fields latitude, longitude, detailAddress and
 * checkedTitle, which the save button and onSure read.
 */
package com.fennoro.olftb.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.LoactionAdapter;
import com.fennoro.olftb.bean.Location;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.dialog.SetNewAddressNameDialog;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout comes from the ContentView annotation and is applied by ViewUtils.inject in onCreate.
 * The activity registers itself as the geocode listener, but geoAddress later installs its own
 * listener on the same GeocodeSearch.
 */
@ContentView(R.layout.activity_location_setting)
public class SettingLocationActivity extends AppCompatActivity implements LocationSource, PoiSearch.OnPoiSearchListener, AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher, SetNewAddressNameDialog.IClickListener, GeocodeSearch.OnGeocodeSearchListener {
    /**
     * Gets the activity's onCreate, onResume, onPause, onSaveInstanceState and onDestroy calls
     * forwarded to it, as the map view needs.
     */
    @ViewInject(R.id.map_view)
    MapView mapView;
    AMap aMap;
    /**
     * Shows the POIs around the map centre, backed by loactions through loactionAdapter.
     */
    @ViewInject(R.id.list_view)
    ListView mListView;
    @ViewInject(R.id.et_search)
    EditText etSearch;
    SetNewAddressNameDialog addressNameDialog;
    LinearLayout llSearch;
    /**
     * Reassigned with findViewById after the view stub is inflated in setSearchLayout.
     */
    @ViewInject(R.id.lv_searchResults)
    ListView lvSerarchResult;
    LoactionAdapter loactionAdapter;
    LoactionAdapter searchedAdapter;
    GeocodeSearch geocodeSearch;
    /**
     * Guards viewStub.inflate(), which can run only once because the stub leaves the view
     * hierarchy after its first inflate; later calls only change visibility.
     */
    boolean isInflate = false;
    PoiSearch.Query poiQuery;
    PoiSearch poiSearch;
    Location checkedLocation = new Location();
    private ProgressDialog progDialog = null;
    @ViewInject(R.id.tv_current_address)
    TextView tvCurrentAddress;
    @ViewInject(R.id.tv_current_detail)
    TextView tvCurrentDetail;
    Location currentLocation = new Location();
    /**
     * Shared by reference with loactionAdapter; geoAddress clears and refills it, and onItemClick
     * flips the select flags of its rows.
     */
    List<Location> loactions = new ArrayList<>();
    /**
     * Handed to searchedAdapter when the adapter is built, so search() must clear and refill this
     * same list instance rather than replace it, or notifyDataSetChanged would show stale data.
     */
    List<Location> searchedLocations = new ArrayList<>();
    /**
     * id and token are sent with the save request in onSure; id comes from the intent, token from
     * SPManager.
     */
    String id = "";
    String token = "";
    /**
     * detailAddress starts from the intent, then is overwritten with the snippet of each selected
     * POI; address keeps the intent value and is the default name for tv_change_other_name.
     */
    String detailAddress = "";
    String address = "";
    String checkedTitle = "";
    /**
     * Coordinates of the current choice; they start from the intent extras, which default to 0.0,
     * and are replaced whenever a POI is selected.
     */
    private double longitude;
    private double latitude = 0;
    @ViewInject(R.id.tv_save)
    TextView tvSave;
    @ViewInject(R.id.tv_address_name)
    TextView tvAddressName;
    @ViewInject(R.id.tv_address_detail)
    TextView tvAddressDetail;
    @ViewInject(R.id.rl_show_location)
    RelativeLayout rlShowLocation;

    private Marker locationMarker; // 屏幕中心的点
    private Marker selectMarker; // 选择的点
    /**
     * Created in onStart from the starting coordinates and changed in place by addMarkersToMap.
     */
    private LatLonPoint selectLatLonPoint;
    @ViewInject(R.id.tv_cancel)
    TextView tvCancel;
    @ViewInject(R.id.view_stub)
    ViewStub viewStub;
    @ViewInject(R.id.tv_change_other_name)
    TextView tvChangeOtherName;

    private boolean showSearchLayout = false;
    /**
     * Index of the checked row in loactions; onItemClick clears this row before checking the new
     * one, so it must point at a valid row.
     */
    private int selectPosition;
    /**
     * Set by onItemClick just before it moves the camera, so the reverse-geocode result of that
     * move is ignored once and the tapped row stays selected.
     */
    private boolean clickMove = false;
    String cityCode = "0571";
    @ViewInject(R.id.tv_city)
    TextView tvCity;
    /**
     * City used to bound keyword searches; replaced by the result from LocationListActivity.
     */
    String cityName = "杭州";
    /**
     * Also switches the save label between "确定" and "保存", and onClick branches on that label text.
     */
    boolean select = false;//是否选择位置
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first: it sets the content view and fills every @ViewInject field, so any
        // earlier use of a view would see null.
        ViewUtils.inject(this);
        // mapView.onCreate has to come before getMap so the map exists when listeners are
        // attached.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        // The centre marker is placed only after the map has loaded, because its pixel position
        // comes from projecting the camera target.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                addMarkerInScreenCenter();
            }
        });

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition arg0) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition arg0) {
               // Builds the service point from the settled camera target, latitude first, and asks
               // geoAddress for the POIs around it.
               LatLonPoint mll = new LatLonPoint(arg0.target.latitude,arg0.target.longitude);

                geoAddress(mll);
            }
        });


        progDialog = new ProgressDialog(this);
        addressNameDialog = new SetNewAddressNameDialog(this);
        addressNameDialog.setListener(this);
        tvChangeOtherName.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        tvCity.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        etSearch.addTextChangedListener(this);
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new main adapter is built on every onStart, but the search adapter is built only once:
        // the inflated search list keeps the first instance, and replacing it would detach that
        // list from searchedLocations.
        loactionAdapter = new LoactionAdapter(loactions, this);
        if (searchedAdapter == null) {
            searchedAdapter = new LoactionAdapter(searchedLocations, this);
        }
        loactionAdapter.setShowIcon();
        mListView.setAdapter(loactionAdapter);
        mListView.setOnItemClickListener(this);
        Intent intent = getIntent();
        // Token read from SPManager, empty if none is stored.
        token = SPManager.getString(this, "token", "");
        id = intent.getStringExtra("id");
        select = intent.getBooleanExtra("select",false);
        if(select){
            tvSave.setText("确定");
        }else {
            tvSave.setText("保存");
        }
        detailAddress = intent.getStringExtra("detailAddress");
        address = intent.getStringExtra("address");
        // If either address is given, the current-location panel shows address, falling back to
        // detailAddress, and address becomes the default dialog name, which may be null. With
        // neither given, the panel is hidden.
        if (!TextUtils.isEmpty(detailAddress) || !TextUtils.isEmpty(address)) {
            addressNameDialog.setDefaultName(address);
            tvAddressName.setText("公社号当前定位");
            if (!TextUtils.isEmpty(address)) {
                tvAddressDetail.setText(address);
            } else {
                tvAddressDetail.setText(detailAddress);
            }
        } else {
            rlShowLocation.setVisibility(View.GONE);
        }
        longitude = intent.getDoubleExtra("longitude", 0.0);
        latitude = intent.getDoubleExtra("latitude", 0.0);
        // With no coordinate extras this is (0.0, 0.0), and the camera below opens there.
        selectLatLonPoint = new LatLonPoint(latitude,longitude);

        // 自定义系统定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // 自定义定位蓝点图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.
                fromResource(R.drawable.ic_map_oval));
        // 自定义精度范围的圆形边框颜色
        myLocationStyle.strokeColor(Color.parseColor("#2f239ae9"));
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(Color.parseColor("#2f239ae9"));
        // 定位间隔，单位毫秒
        myLocationStyle.interval(2000L);
        // 设置定位蓝点的Style
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。

        // Camera at the starting point with zoom 16, tilt 30 and bearing 0; the camera-finish
        // listener reverse-geocodes wherever the camera stops.
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(latitude, longitude), 16.0f, 30, 0));
        aMap.moveCamera(update);
        mapView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the tv_city launch in onClick; the returned "location" extra
        // becomes cityName for later searches, while cityCode is left unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                cityName = data.getStringExtra("location");
                tvCity.setText(cityName);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //  移除地图 销毁地图资源
        mapView.onDestroy();
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

    }

    @Override
    public void deactivate() {

    }

    /**
     * 在屏幕中心添加一个Marker
     */
    private void addMarkerInScreenCenter() {
        // Converts the camera target into screen pixels and pins the marker by pixels, so it stays
        // at the screen centre while the map pans beneath it; z-index 1 draws it above other
        // markers.
        LatLng latLng = aMap.getCameraPosition().target;
        Point screenPosition = aMap.getProjection().toScreenLocation(latLng);
        locationMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.ico_current_location)));
        //设置Marker在屏幕上,不跟随地图移动
        locationMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
        locationMarker.setZIndex(1.0f);
    }

    /**
     * 响应逆地理编码
     */
    public void geoAddress(LatLonPoint mll) {
        // Installs a new anonymous listener on each call, so regeocode results arrive here and not
        // at the activity's own onRegeocodeSearched.
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int i) {
                // Consumes the flag set by a list tap: that one result is skipped and the flag
                // reset, so the next user pan rebuilds the list normally.
                if (clickMove) {
                    clickMove = false;
                } else if (result != null && result.getRegeocodeAddress() != null) {
                    loactions.clear();
                    // Each POI becomes a row whose snippet joins province, city, district and the
                    // POI snippet.
                    for (PoiItem item : result.getRegeocodeAddress().getPois()) {
                        StringBuffer sb = new StringBuffer();
                        sb.append(item.getProvinceName()).append(item.getCityName()).append(item.getAdName()).append(item.getSnippet());
                        Location location = new Location();
                        location.setTitle(item.getTitle());
                        location.setCity(item.getCityName());
                        location.setSnippet(sb.toString());
                        location.setLatLonPoint(item.getLatLonPoint());
                        location.setSelect(false);
                        loactions.add(location);
                    }
                    // The first POI becomes the selection: for three POIs, row 0 is checked,
                    // selectPosition is 0, and the coordinates, detailAddress, checkedTitle and
                    // the dialog's default name come from row 0. If no POIs come back, the list
                    // empties and the previous selection fields stay as they were.
                    if (!loactions.isEmpty()) {
                        loactions.get(0).setSelect(true);
                        selectPosition = 0;
                        latitude = loactions.get(0).getLatLonPoint().getLatitude();
                        longitude = loactions.get(0).getLatLonPoint().getLongitude();
                        detailAddress = loactions.get(0).getSnippet();
                        checkedTitle = loactions.get(0).getTitle();
                        addressNameDialog.setDefaultName(checkedTitle);
                    }
                    loactionAdapter.setLocations(loactions);
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
            }
        });
        if (mll != null) {
            // Asks for an address and POIs within a 200 radius of the point, with AMap
            // coordinates; a null point sends no request.
            RegeocodeQuery query = new RegeocodeQuery(mll, 200, GeocodeSearch.AMAP);
            geocodeSearch.getFromLocationAsyn(query);
        }
    }

    /**
     * 进度框
     */
    public void showDialog() {
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
        progDialog.setIndeterminate(false);// 设置进度条是否为不明确
        progDialog.setCancelable(true);// 设置进度条是否可以按退回键取消
        progDialog.setMessage("正在加载...");
        progDialog.show();
    }

    /**
     * 隐藏进度框
     */
    public void dismissDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * With true, the first call inflates the stub and wires its list, and later calls only show
     * the panel again. With false, the panel is hidden, which assumes an earlier true call has set
     * llSearch.
     */
    private void setSearchLayout(boolean b) {
        if (b) {
            if (!isInflate) {
                llSearch = (LinearLayout) viewStub.inflate();
                lvSerarchResult = (ListView) findViewById(R.id.lv_searchResults);
                lvSerarchResult.setAdapter(searchedAdapter);
                lvSerarchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Tapping a search result sets the shared coordinates and detailAddress.
                        // In select mode it returns them at once with the title as addressName;
                        // otherwise the name dialog opens, and onSure saves those same values.
                        checkedLocation = searchedLocations.get(position);
                        longitude = checkedLocation.getLatLonPoint().getLongitude();
                        latitude = checkedLocation.getLatLonPoint().getLatitude();
                        detailAddress = checkedLocation.getSnippet();
                        if(select){
                            Intent intent = new Intent();
                            intent.putExtra("longitude",longitude);
                            intent.putExtra("latitude",latitude);
                            intent.putExtra("addressName",checkedLocation.getTitle());
                            intent.putExtra("addressDetail",detailAddress);
                            setResult(RESULT_OK,intent);
                            finish();
                        }else {
                            addressNameDialog.setDefaultName(checkedLocation.getTitle());
                            addressNameDialog.show();
                        }
                    }
                });
                isInflate = true;
            } else {
                llSearch.setVisibility(View.VISIBLE);
            }
            tvCancel.setVisibility(View.VISIBLE);
        } else {
            tvCancel.setVisibility(View.GONE);
            llSearch.setVisibility(View.GONE);
        }
    }

    private void search(String keyWord) {
        // 初始化查询条件
        PoiSearch.Query query = new PoiSearch.Query(keyWord, "", cityName);
        // A new PoiSearch is made per keyword, so several requests can be in flight; each result
        // that arrives replaces searchedLocations, and a null result keeps the old rows.
        PoiSearch poiSearch = new PoiSearch(this, query); // 初始化poi
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                if (poiResult == null || poiResult.getPois() == null) {
                    return;
                }
                searchedLocations.clear();
                for (PoiItem item : poiResult.getPois()) {
                    StringBuffer sb = new StringBuffer();
                    sb.append(item.getProvinceName()).append(item.getCityName()).append(item.getAdName()).append(item.getSnippet());
                    Location location = new Location();
                    location.setTitle(item.getTitle());
                    location.setCity(item.getCityName());
                    location.setSnippet(sb.toString());
                    location.setLatLonPoint(item.getLatLonPoint());
                    location.setSelect(false);
                    searchedLocations.add(location);
                }
                searchedAdapter.notifyDataSetChanged();

            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        poiSearch.searchPOIAsyn();
    }

    /**
     * Removes the previous selection marker, copies the point into selectLatLonPoint, adds a
     * draggable marker there, and animates to the bounds of that single point with 18 px padding.
     */
    private void addMarkersToMap(LatLonPoint mll) {
        if (selectMarker != null) {
            selectMarker.remove();
        }
        selectLatLonPoint.setLatitude(mll.getLatitude());
        selectLatLonPoint.setLongitude(mll.getLongitude());
        LatLng latLng = new LatLng(mll.getLatitude(), mll.getLongitude());
        MarkerOptions markOptions = new MarkerOptions();
        markOptions.icon(BitmapDescriptorFactory
                .fromResource(R.drawable.ico_current_location));
        markOptions.position(latLng);
        markOptions.draggable(true);
        selectMarker = aMap.addMarker(markOptions);
        aMap.animateCamera(CameraUpdateFactory
                .newLatLngBounds(new LatLngBounds.Builder().include(latLng).build(), 18));
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // Rebuilds the main list from a POI result with the same row format as geoAddress, but
        // without preselecting a row or changing the selection fields.
        loactions.clear();
        for (PoiItem item : poiResult.getPois()) {
            StringBuffer sb = new StringBuffer();
            sb.append(item.getProvinceName()).append(item.getCityName()).append(item.getAdName()).append(item.getSnippet());
            Location location = new Location();
            location.setTitle(item.getTitle());
            location.setCity(item.getCityName());
            location.setSnippet(sb.toString());
            location.setLatLonPoint(item.getLatLonPoint());
            location.setSelect(false);
            loactions.add(location);
        }
        loactionAdapter.setLocations(loactions);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //移动地图到对应点位
        clickMove = true;
        // Unchecking the old row before checking the new one keeps exactly one row checked: with
        // row 0 checked and row 2 tapped, row 0 becomes false, row 2 true, and selectPosition 2.
        loactions.get(selectPosition).setSelect(false);
        loactions.get(position).setSelect(true);
        latitude = loactions.get(position).getLatLonPoint().getLatitude();
        longitude = loactions.get(position).getLatLonPoint().getLongitude();
        detailAddress = loactions.get(position).getSnippet();
        selectPosition = position;
        loactionAdapter.notifyDataSetChanged();
        checkedLocation = loactions.get(position);
        checkedTitle = loactions.get(position).getTitle();
        addressNameDialog.setDefaultName(checkedTitle);
        // Zooms to level 19 on the tapped POI.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(loactions.get(position).getLatLonPoint().getLatitude(), loactions.get(position).getLatLonPoint().getLongitude()), 19));
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_cancel:
                // Clearing the text fires onTextChanged, which already hides the panel and runs
                // search(""); the lines after it hide the panel and the cancel button directly as
                // well.
                etSearch.setText("");
                llSearch.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
                showSearchLayout = false;
                break;
            case R.id.tv_save:
                TextView textView = (TextView) v;
                // The label set in onStart picks the action: "确定" returns the current choice to
                // the caller, and "保存" opens the name dialog, whose onSure posts it.
                if("确定".equals(textView.getText().toString())){
                    Intent intent1 = new Intent();
                    intent1.putExtra("longitude",longitude);
                    intent1.putExtra("latitude",latitude);
                    intent1.putExtra("addressName",checkedTitle);
                    intent1.putExtra("addressDetail",detailAddress);
                    setResult(RESULT_OK,intent1);
                    finish();
                }else if("保存".equals(textView.getText().toString())){
                    addressNameDialog.show();
                }
                break;
            case R.id.tv_city:
                // Request code 0 is matched in onActivityResult to take the chosen city.
                intent.setClass(this, LocationListActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.tv_change_other_name:
                // Offers the address passed in the intent as the default name rather than the
                // selected POI title.
                addressNameDialog.setDefaultName(address);
                addressNameDialog.show();
                break;
        }

    }

    /**
     * Hides the soft keyboard using each view's window token; a null list does nothing.
     */
    public static void hideSoftKeyboard(Context context, List<View> views) {
        if (views != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
            for (View view : views) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Any text shows the search panel and empty text hides it; a search is sent for every
        // change, including empty text.
        if (charSequence != null && charSequence.length() > 0) {
            setSearchLayout(true);
        } else {
            setSearchLayout(false);
        }
        search(charSequence.toString());
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onSure(String name) {
        HttpClientUtil clientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    int result = json.optInt("result");
                    if (1 == result) {
                        ToastUtil.toastShortMessage("修改成功");
                        setResult(5);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                data.getBytes();
            }
        });
        String urlpath = RequestUrlPaths.BASE_PATH + "forumjson/communityAddCity.html";
        Map<String, String> params = new HashMap<>();
        //请求参数
        params.put("token", token);
        params.put("id", id);
        // detailAddress is the snippet of the last selected POI, while address is the name typed
        // in the dialog.
        params.put("detailAddress", detailAddress);
        params.put("address", name);
        // Coordinates go as decimal strings, so 120.15 is sent as "120.15".
        params.put("longitude", String.valueOf(longitude));
        params.put("latitude", String.valueOf(latitude));
        try {
            clientUtil.postRequest(urlpath, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // Shows the formatted address of the result and hides the progress dialog; it receives
        // results only while the activity is still the registered geocode listener.
        dismissDialog();
        String addressName = regeocodeResult.getRegeocodeAddress().getFormatAddress();
        tvCurrentAddress.setText(addressName);
    }


    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
    }
}
