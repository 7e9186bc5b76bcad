/*
 * Lets the user pick a city and returns its name with a longitude and latitude to the caller
 * through setResult, then closes. The full list is read from the city.json asset as groups of
 * names. It fills the main list, is linked to the side bar, and is flattened into cityList for
 * search. A header above the list holds the current-location entry and a grid of hot cities.
 * Tapping the current location returns the stored device fix directly, while tapping a hot city
 * first geocodes the name and returns only when a match comes back.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.AllCityAdapter;
import com.fennoro.olftb.adapter.AllCityNameAdapter;
import com.fennoro.olftb.adapter.HotCityAdapter;
import com.fennoro.olftb.adapter.recyclerview.MultiItemTypeAdapter;
import com.fennoro.olftb.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.fennoro.olftb.bean.CityBean;
import com.fennoro.olftb.bean.Location;
import com.fennoro.olftb.utils.LocationUtils;
import com.fennoro.olftb.widget.SideBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@ContentView(R.layout.activity_location_list)
public class LocationListActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.rv_all_data)
    private RecyclerView rvAllData;
    @ViewInject(R.id.rv_search_data)
    private RecyclerView rvSearchData;
    @ViewInject(R.id.layout_search)
    private LinearLayout layoutSearch;
    @ViewInject(R.id.tv_cancel)
    private TextView tvCancel;
    @ViewInject(R.id.sb_bar)
    private SideBar mSideBar;
    @ViewInject(R.id.search_key)
    private EditText searchKey;
    RecyclerView rvHotData;
    TextView tvLocation;
    AllCityAdapter allCityAdapter;
    AllCityNameAdapter allCityNameAdapter;
    HotCityAdapter hotCityAdapter;

    double longitude;
    double latitude;
    LocationUtils locationUtils;
    /**
     * Fixed-size list backed by the array, shown in the header grid in this order.
     */
    private List<String> hotCityList = Arrays.asList(new String[]{"上海", "北京", "广州", "成都", "苏州", "深圳", "南京", "天津", "重庆", "厦门", "武汉", "西安"});
    /**
     * Groups as parsed from city.json; each group's getVal holds its city names.
     */
    private List<CityBean.DataBean> allCityList = new ArrayList<>();
    /**
     * Every name from all groups in one list, filled once in initView and searched by the text
     * box.
     */
    private List<String> cityList = new ArrayList<>();
    /**
     * Reused for every search: it is cleared and refilled, then the same list is handed to the
     * adapter again.
     */
    private List<String> searchCityList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        initLocation();
        tvCancel.setOnClickListener(this);
        allCityList = getCityList();
        allCityAdapter = new AllCityAdapter(this);
        rvAllData.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The wrapper puts the current-location entry and hot-city grid above the city list so
        // they scroll with it.
        HeaderAndFooterWrapper headerAndFooterWrapper = new HeaderAndFooterWrapper(allCityAdapter);
        View headerView = getLayoutInflater().inflate(R.layout.layout_location_head, rvAllData, false);
        tvLocation = (TextView) headerView.findViewById(R.id.tv_location);
        tvLocation.setOnClickListener(this);
        rvHotData = (RecyclerView) headerView.findViewById(R.id.rv_hot_data);
        hotCityAdapter = new HotCityAdapter(context);
        rvHotData.setLayoutManager(new GridLayoutManager(context, 3));
        rvHotData.setAdapter(hotCityAdapter);
        hotCityAdapter.setDatas(hotCityList);
        // A hot city has no coordinates of its own, so its name is geocoded and the result is
        // returned from the geocode callback.
        hotCityAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                String location = hotCityAdapter.getItem(position);
                getLatlon(location);
            }
        });
        headerAndFooterWrapper.addHeaderView(headerView);
        rvAllData.setAdapter(headerAndFooterWrapper);
        allCityAdapter.setDatas(allCityList);
        mSideBar.setRecycle(rvAllData, allCityList);
        allCityNameAdapter = new AllCityNameAdapter(this);
        rvSearchData.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvSearchData.setAdapter(allCityNameAdapter);
        // Flattens the groups: two groups holding three and four names give seven entries in
        // cityList.
        for (int i = 0; i < allCityList.size(); i++) {
            cityList.addAll(allCityList.get(i).getVal());
        }
        searchKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box brings back the grouped list and side bar; any text hides them and
                // shows the filtered list instead.
                if (TextUtils.isEmpty(searchKey.getText().toString())) {
                    rvAllData.setVisibility(View.VISIBLE);
                    mSideBar.setVisibility(View.VISIBLE);
                    rvSearchData.setVisibility(View.GONE);
                } else {
                    rvAllData.setVisibility(View.GONE);
                    mSideBar.setVisibility(View.GONE);
                    rvSearchData.setVisibility(View.VISIBLE);
                    searchCityList.clear();
                    for (int i = 0; i < cityList.size(); i++) {
                        // Plain substring match on the full typed text, so typing one character
                        // keeps every name that contains it anywhere.
                        if (cityList.get(i).contains(searchKey.getText().toString())) {
                            searchCityList.add(cityList.get(i));
                        }
                    }
                    allCityNameAdapter.setDatas(searchCityList);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initData() {

    }


    /**
     * 初始化定位
     */
    private void initLocation() {
        locationUtils = new LocationUtils(context);
        locationUtils.startLocation(new LocationUtils.OnLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                String city = amapLocation.getCity();
                // An empty city leaves the view as it was; the check also keeps substring away
                // from an empty name, where length minus one would be negative.
                if (!TextUtils.isEmpty(city)) {
                    // Drops the last character of the city name, so a three-character name shows
                    // as its first two.
                    tvLocation.setText(city.substring(0, city.length() - 1));
                }
                // Coordinates are stored on every fix, even when the city is empty, and they are
                // what a tap on the location view returns.
                longitude = amapLocation.getLongitude();
                latitude = amapLocation.getLatitude();
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_location:
                // While the view still shows the placeholder text, no fix with a city has arrived,
                // so the tap is ignored.
                if (tvLocation.getText().toString().equals("定位中...")) {
                    return;
                }
                getLocationInfo(tvLocation.getText().toString(), longitude, latitude);
                break;
        }
    }

    /**
     * Geocodes the name asynchronously and returns it with the first match; on a failed search or
     * an empty result nothing happens and the screen stays open.
     */
    public void getLatlon(final String str) {
        GeocodeSearch geocodeSearch = new GeocodeSearch(context);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                if (i == AMapException.CODE_AMAP_SUCCESS) {
                    if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null &&
                            geocodeResult.getGeocodeAddressList().size() > 0) {
                        GeocodeAddress geocodeAddress = geocodeResult.getGeocodeAddressList().get(0);
                        Location location = new Location();
                        // The Location only carries the point; getLocationInfo takes longitude
                        // before latitude.
                        location.setLatLonPoint(geocodeAddress.getLatLonPoint());
                        getLocationInfo(str, location.getLatLonPoint().getLongitude(), location.getLatLonPoint().getLatitude());
                    }
                }
            }
        });
        // The query uses the trimmed name, while the untrimmed str is what gets returned.
        GeocodeQuery query = new GeocodeQuery(str.trim(), "29");
        geocodeSearch.getFromLocationNameAsyn(query);
    }

    /**
     * Puts the name and coordinates under "location", "longitude" and "latitude", reports
     * RESULT_OK and closes; current-location and hot-city taps both end here.
     */
    private void getLocationInfo(String location, double longitude, double latitude) {
        Intent data = new Intent();
        data.putExtra("location", location);
        data.putExtra("longitude", longitude);
        data.putExtra("latitude", latitude);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Reads city.json line by line into one string without separators, which JSON parsing does not
     * need, then parses it into CityBean groups.
     */
    public List<CityBean.DataBean> getCityList() {
        List<CityBean.DataBean> cityList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        BufferedReader bf = null;
        try {
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open("city.json")));
            String line;
            while ((line = bf.readLine()) != null) {

                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The reader is closed in finally whether reading succeeded or failed; a failure to
            // close is only printed.
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (sb.length() > 0) {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(sb.toString()).getAsJsonObject();
            CityBean bean = new Gson().fromJson(jsonObject, CityBean.class);
            cityList.addAll(bean.getCity());
        }
        return cityList;
    }
}
