/*
 * Lets the user pick a place on a 2D AMap map and hands it back to the caller as the activity
 * result. onCreate builds a MapView centred on the "latitude"/"longitude" intent extras. Once the
 * map loads, a marker is pinned at the screen centre and the centre point is reverse-geocoded, and
 * onRegeocodeSearched turns the nearby places into a selectable list. Tapping a nearby place moves
 * the camera and sets the clickMove flag so that no new search runs; any other finished camera
 * move re-geocodes the new centre. Typing in the search box shows a lazily inflated result list
 * filled by a keyword search, and Save or a tapped search result returns the place via setResult
 * and finishes.
 */
package com.fennoro.olftb.activity.samecity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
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

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_location_setting)
public class PureChooseAddressPointActivity extends AppCompatActivity implements GeocodeSearch
        .OnGeocodeSearchListener, AMap.OnCameraChangeListener, TextWatcher, View.OnClickListener {

    /**
     * The injected instance is hidden in onCreate, and this field is then reassigned to a MapView
     * built with camera options; every lifecycle override forwards to that new instance.
     */
    @ViewInject(R.id.map_view)
    MapView mapView;
    @ViewInject(R.id.map_parent)
    FrameLayout mapParent;
    AMap aMap;
    GeocodeSearch geocodeSearch;
    /**
     * Nearby places from the latest reverse-geocode result, replaced wholesale on each result; it
     * stays null until the first result, and onClick checks for that.
     */
    List<Location> locationList;

    /**
     * The keyword-search callback clears and refills this list in place, and searchedAdapter is
     * built over it, so notifyDataSetChanged is all the refresh needs.
     */
    List<Location> searchedLocations;
    LoactionAdapter searchedAdapter;
    /**
     * Reassigned in setSearchLayout to the list found after the stub is inflated.
     */
    @ViewInject(R.id.lv_searchResults)
    ListView lvSerarchResult;

    Location currentLocation;

    // 外界为选中一个点时的经纬度和详细地址
    private double longitude;
    /**
     * longitude and latitude are written only when a keyword-search result is tapped.
     */
    private double latitude = 0;
    String detailAddress;
    double initLongitude;  // 初始化地图时， 地图中心点的经纬度
    double initLatitude;
    @ViewInject(R.id.et_search)
    EditText etSearch;
    /**
     * Inflated at most once; isInflate records whether that has happened, because a ViewStub
     * cannot be inflated twice.
     */
    @ViewInject(R.id.view_stub)
    ViewStub viewStub;
    LinearLayout llSearch;

    Location checkedLocation = new Location();  // 选中的地点
    String[] areaStrings;   //  省，市，区，街道
    boolean select;         // 是否为选择点的模式

    boolean isInflate;
    @ViewInject(R.id.list_view)
    ListView listView;

    boolean clickMove; // 供地图监听器使用的变量，若由点击而移动地图则不重新搜索附近兴趣点

    /**
     * Sets up state that is needed before onCreate: four empty area slots (filled by
     * onRegeocodeSearched), an empty result list, and both flags false.
     */
    public PureChooseAddressPointActivity() {
        super();
        searchedLocations = new ArrayList<>();
        areaStrings = new String[4];
        detailAddress = "";
        isInflate = false;
        clickMove = false;
    }

    @Override
    protected void onCreate(@Nullable Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // Injection must run first, since mapView, mapParent and the other views used below are
        // null until it does.
        ViewUtils.inject(this);
        mapView.setVisibility(View.GONE);
        // Missing extras default to 0.0, so without them the map opens at latitude 0, longitude 0.
        initLatitude = getIntent().getDoubleExtra("latitude", 0.0);
        initLongitude = getIntent().getDoubleExtra("longitude", 0.0);
        LatLng latLng = new LatLng(initLatitude, initLongitude);
        AMapOptions aOptions = new AMapOptions();
        // The camera targets the given point at zoom 18, with tilt 0 and bearing 30.
        aOptions.camera(new CameraPosition(latLng, 18, 0, 30));
        mapView = new MapView(this, aOptions);
        // mapView.onCreate must get the saved state before getMap is called and before the view is
        // used.
        mapView.onCreate(saveInstanceState);
        mapParent.addView(mapView);
        aMap = mapView.getMap();
        // initView needs aMap, so it can only run after the map is created.
        initView();
        initData();
    }

    public void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * Both onSaveInstanceState overloads forward to the map, so its state is saved whichever one
     * the framework calls.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        mapView.onSaveInstanceState(outState);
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
        mapView.onDestroy();
    }

    private void initView() {
        findViewById(R.id.rl_show_location).setVisibility(View.GONE);
        findViewById(R.id.tv_empty).setVisibility(View.GONE);
        findViewById(R.id.tv_save).setOnClickListener(this);
        // The centre marker and the first nearby search are deferred until the map has loaded,
        // because addCenterMarker converts the camera target to screen pixels.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                addCenterMarker();
                searchNearPoi(initLatitude, initLongitude);
            }
        });
        searchedAdapter = new LoactionAdapter(searchedLocations, this);
        aMap.setOnCameraChangeListener(this);
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        etSearch.addTextChangedListener(this);
    }

    // 在地图中心绘制Marker
    private void addCenterMarker() {
        CameraPosition cameraPosition = aMap.getCameraPosition();
        Point point = aMap.getProjection().toScreenLocation(cameraPosition.target);

        MarkerOptions options = new MarkerOptions();
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_current_location));
        Marker marker = aMap.addMarker(options);
        marker.setPositionByPixels(point.x, point.y);
    }

    // 搜索该点附近的所有兴趣点
    private void searchNearPoi(double latitude, double longitude) {
        LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }


    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    // 获取选中兴趣点
    private void selectThePoint(Location location) {
        Intent intent = getIntent();
        intent.putExtra("location", location);
        intent.putExtra("area", areaStrings);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * The first call with true inflates the stub and wires the result list; later calls with true
     * only show it again, and false hides it.
     */
    private void setSearchLayout(boolean b) {
        if (b) {
            if (!isInflate) {
                llSearch = (LinearLayout) viewStub.inflate();
                lvSerarchResult = (ListView) findViewById(R.id.lv_searchResults);
                lvSerarchResult.setAdapter(searchedAdapter);
                lvSerarchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The index maps straight into searchedLocations because the adapter is
                        // built over that list.
                        checkedLocation = searchedLocations.get(i);

                        longitude = checkedLocation.getLatLonPoint().getLongitude();
                        latitude = checkedLocation.getLatLonPoint().getLatitude();
                        detailAddress = checkedLocation.getSnippet();
                        // Outside select mode a click returns the place as Save returns a nearby
                        // one; in select mode it returns coordinates, title and address at once in
                        // a fresh intent.
                        if (select) {
                            Intent intent = new Intent();
                            intent.putExtra("longitude", longitude);
                            intent.putExtra("latitude", latitude);
                            intent.putExtra("addressName", checkedLocation.getTitle());
                            intent.putExtra("addressDetail", detailAddress);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            selectThePoint(checkedLocation);
                        }
                    }
                });
                isInflate = true;
            } else {
                llSearch.setVisibility(View.VISIBLE);
            }

        } else {
            llSearch.setVisibility(View.GONE);
        }
    }

    String cityCode = "0571";
    String cityName = "杭州";

    /**
     * 兴趣点搜索
     * 参数 ：关键字， 城市
     */

    private void search(String keyWord) {
        PoiSearch.Query query = new PoiSearch.Query(keyWord, "", cityName);
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                // A null result leaves the previous results on screen.
                if (poiResult == null || poiResult.getPois() == null) {
                    return;
                }
                searchedLocations.clear();
                for (PoiItem item : poiResult.getPois()) {
                    // The snippet joins province, city, district and the place's own snippet with
                    // no separators.
                    StringBuffer sb = new StringBuffer();
                    sb.append(item.getProvinceName());
                    sb.append(item.getCityName());
                    sb.append(item.getAdName());
                    sb.append(item.getSnippet());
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

    // 搜索附近兴趣点结果的回调
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // On a missing address or missing place list, the previous nearby list and area strings
        // stay as they are.
        if (regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null
                || regeocodeResult.getRegeocodeAddress().getPois() == null) {
            return;
        }
        // Filled in the order province, city, district, township, which is the order
        // selectThePoint returns them in.
        areaStrings[0] = regeocodeResult.getRegeocodeAddress().getProvince();
        areaStrings[1] = regeocodeResult.getRegeocodeAddress().getCity();
        areaStrings[2] = regeocodeResult.getRegeocodeAddress().getDistrict();
        areaStrings[3] = regeocodeResult.getRegeocodeAddress().getTownship();

        List<PoiItem> poiList = regeocodeResult.getRegeocodeAddress().getPois();
        // A new list and a new adapter are built on every result, so item clicks always refer to
        // the latest locationList.
        locationList = new ArrayList<>(poiList.size());
        for (PoiItem item : regeocodeResult.getRegeocodeAddress().getPois()) {
            Location location = new Location();
            StringBuffer sb = new StringBuffer();
            sb.append(item.getProvinceName());
            sb.append(item.getCityName());
            sb.append(item.getAdName());
            sb.append(item.getSnippet());
            location.setTitle(item.getTitle());
            location.setCity(item.getCityName());
            location.setSnippet(sb.toString());
            location.setLatLonPoint(item.getLatLonPoint());
            location.setSelect(false);
            locationList.add(location);
        }
        // The first place is pre-selected so that Save returns it without a tap; an empty list has
        // nothing selected, and Save then does nothing.
        if (!locationList.isEmpty()) {
            locationList.get(0).setSelect(true);
        }
        final LoactionAdapter adapter = new LoactionAdapter(locationList, this);
        adapter.setSelectMode();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // changeLatLng moves only the target and keeps the zoom; setting clickMove first
                // stops the resulting camera-finish callback from replacing this list.
                LatLonPoint latLonPoint = locationList.get(i).getLatLonPoint();
                CameraUpdate cu = CameraUpdateFactory.changeLatLng(new LatLng(latLonPoint.getLatitude(), latLonPoint
                        .getLongitude()));
                clickMove = true;
                aMap.animateCamera(cu);
                // Clearing every flag before setting one keeps at most one place selected, which
                // onClick relies on when it returns the first selected entry.
                for (Location location : locationList) {
                    location.setSelect(false);
                }
                locationList.get(i).setSelect(true);
                adapter.notifyDataSetChanged();
            }
        });


    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    // 移动地图结束后
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (!clickMove)
            searchNearPoi(cameraPosition.target.latitude, cameraPosition.target.longitude);
        clickMove = false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_save:
                Log.i("prince", "click");
                // Before any reverse-geocode result there is nothing to return, so the click is
                // ignored.
                if (locationList == null) {
                    break;
                }
                for (Location location : locationList) {
                    if (location.isSelect()) {
                        selectThePoint(location);
                        break;
                    }
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence cs, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence cs, int start, int before, int count) {
        setSearchLayout(cs != null && cs.length() > 0);
        search(cs.toString());
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
