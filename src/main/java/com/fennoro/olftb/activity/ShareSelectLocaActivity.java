/*
 * Lets the user pick a place and hands it back to the calling screen as the activity result.
 * initData wires the list to searchLoactions and starts a one-shot location fix. onLocationChanged
 * stores the city and coordinates, then runs doSearchQuery. The POI callback fills the shared
 * list, and on the first page it geocodes the first result's city so that a city row can go on
 * top. Scrolling to the bottom loads the next page, the keyboard search action restarts from page
 * 0 with a keyword, and tapping a row returns that Location.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.LoactionAdapter;
import com.fennoro.olftb.bean.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择位置
 */
@ContentView(R.layout.activity_share_selectloca)
public class ShareSelectLocaActivity extends BaseActivity implements AMapLocationListener {
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.listview)
    private ListView listview;
    @ViewInject(R.id.search_key_et)
    private EditText search_key_et;
    private AMapLocationClient mlocationClient;//定位
    private LocationSource.OnLocationChangedListener mListener;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Stays null until the first successful fix, so any query built before then has no city.
     */
    private String city;//定位到的城市,用来作为默认查询条件;
    private LoactionAdapter searchAdapter;
    private List<Location> searchLoactions;//查询的列表数据
    private PoiSearch poiSearch;//poi查询
    private PoiSearch.Query query;
    /**
     * Zero-based page counter shared by the scroll, search and location paths; the value 0 is what
     * makes the POI callback clear the list.
     */
    private int page = 0;//查询页数
    private LatLonPoint latLonPoint;//当前定位的经纬度
    /**
     * An empty keyword selects the nearby category search in doSearchQuery; a non-empty one
     * selects a city-wide keyword search.
     */
    private String keyWord = "";//关键搜索字
    private PoiSearch.SearchBound searchBound;

    @Override
    public void initView() {
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareSelectLocaActivity.this.finish();
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // The list is at its bottom when the last visible index equals count minus
                    // one, e.g. index 19 of 20 rows.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // Pre-increment, so page 0 becomes 1 and the callback appends to the list
                        // instead of clearing it.
                        doSearchQuery(++page);//搜索加一页数据
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void initData() {
        // The adapter holds this same list instance, so the search callbacks mutate it directly
        // and then call notifyDataSetChanged.
        searchLoactions = new ArrayList<Location>();
        searchAdapter = new LoactionAdapter(searchLoactions, this);
        listview.setAdapter(searchAdapter);
        // Called after the adapter exists, because a successful fix leads straight into a search
        // whose callback writes to searchLoactions and the adapter.
        initLocation();

        //item点击;本页面只是选择地理位置;返回带数据;
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Position indexes searchLoactions directly, so while the city row sits at index 0
                // the first row returns that city entry. The cast requires Location to be
                // Parcelable, and the caller reads it under the key "loaction".
                intent.putExtra("loaction", (Parcelable) searchLoactions.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        search_key_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action with non-empty raw text is handled. Text of spaces
                // alone passes this check, but trim then gives an empty keyWord, which falls back
                // to the nearby category search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(search_key_et.getText().toString())) {
                    // latLonPoint is set only by a successful fix. Returning true consumes the
                    // action, while the failure branch falls through to false.
                    if (latLonPoint != null) {
                        // Resetting to 0 makes the callback replace the old results rather than
                        // append to them.
                        page = 0;
                        keyWord = search_key_et.getText().toString().trim();
                        doSearchQuery(page);//搜索
                        return true;
                    } else {
                        YGApplication.showToast(context, "获取当前位置失败,无法搜索周边位置", Toast.LENGTH_LONG).show();
                    }
                }
                return false;
            }
        });
    }

    private void initLocation() {
        // Both null checks let onRestart call this again and reuse the same client and option, so
        // the listener is registered once.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
        }
        if (mLocationOption == null) {
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
//设置定位模式为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        }
        // One fix per start. onRestart calls this again, so coming back to the screen locates
        // again and repeats the search from the first page.
        mLocationOption.setOnceLocation(true);
//设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null fix is ignored without feedback. Error code 0 is the success case.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                StringBuffer buffer = new StringBuffer();
                buffer.append(aMapLocation.getProvince());//省信息
                buffer.append(aMapLocation.getCity());//城市信息
                buffer.append(aMapLocation.getDistrict());//城区信息
                buffer.append(aMapLocation.getStreet());//街道信息
                buffer.append(aMapLocation.getStreetNum());//街道门牌号信息
                city = aMapLocation.getCity();
                latLonPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                // page is 0 on the first fix and after onRestart, so this search replaces the
                // list.
                doSearchQuery(page);//搜索
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                switch (aMapLocation.getErrorCode()) {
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
                }
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * 定义分类搜索类别
     */
    private String poiTypes = "汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅"
            + "|政府机构及社会团体|科教文化服务|交通设施服务|道路附属设施|地名地址信息|公共设施";

    /**
     * poi搜索监听事件
     */
    private PoiSearch.OnPoiSearchListener searchOnPoiSearchListener = new PoiSearch.OnPoiSearchListener() {
        @Override
        public void onPoiSearched(PoiResult poiResult, int rcode) {
            // The clear runs before the result check, so a failed first-page search leaves the
            // list empty.
            if (page == 0) {
                searchLoactions.clear();//翻页数据是加在后面的;
            }
            // 1000 is treated as success; any other code, or a null result, just redraws whatever
            // the list now holds.
            if (rcode != 1000 || poiResult == null) {
                searchAdapter.notifyDataSetChanged();
                return;
            }
            List<PoiItem> pioresults = poiResult.getPois();
            // Each POI becomes an unselected Location whose snippet joins the province, city, area
            // name and POI snippet in that order.
            for (PoiItem poiItem : pioresults) {
                StringBuffer strsnippet = new StringBuffer();
                strsnippet.append(poiItem.getProvinceName());
                strsnippet.append(poiItem.getCityName());
                strsnippet.append(poiItem.getAdName());
                strsnippet.append(poiItem.getSnippet());
                Location loaction = new Location();
                loaction.setTitle(poiItem.getTitle());
                loaction.setCity(poiItem.getCityName());
                loaction.setSnippet(strsnippet.toString());
                loaction.setLatLonPoint(poiItem.getLatLonPoint());
                loaction.setSelect(false);
                searchLoactions.add(loaction);
            }
            // On the first page with results, the adapter refresh is left to the geocode callback,
            // which first puts the city row in front. Otherwise it refreshes here.
            if (page == 0 && searchLoactions.size() > 0) {
                // Only the first result's city is geocoded, and getLatlon trims it before
                // querying.
                getLatlon(searchLoactions.get(0).getCity());//查询城市经纬度
            } else {
                searchAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int i) {

        }
    };

    /**
     * With an empty keyWord this builds a category query over poiTypes, bounded to a 5000 m radius
     * around latLonPoint. Otherwise it builds a keyword query in city with a null bound. Each call
     * replaces query and poiSearch but reuses the same listener; pages hold up to 20 items.
     */
    private void doSearchQuery(int searchPage) {
        // Cleared first so that a keyword search does not inherit the radius bound from an earlier
        // nearby search.
        searchBound = null;
        if (TextUtils.isEmpty(keyWord)) {
            query = new PoiSearch.Query("", poiTypes, city);
            searchBound = new PoiSearch.SearchBound(latLonPoint, 5000);
        } else {
            query = new PoiSearch.Query(keyWord, "", city);
        }
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(searchPage);// 设置查询页码
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(searchOnPoiSearchListener);
        poiSearch.setBound(searchBound);
        poiSearch.searchPOIAsyn();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reset before locating again, so the fresh fix searches page 0 and the list is rebuilt
        // rather than appended to.
        page = 0;
        initLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops location while the screen is hidden; onRestart starts it again through
        // initLocation.
        mlocationClient.stopLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client; after this it is not used again.
        mlocationClient.onDestroy();
    }

    /*
    * 获取查询城市经纬度信息
    * **/
    private void getLatlon(final String cityName) {
        // A new GeocodeSearch and listener are created on every call, and each one captures the
        // shared list and adapter.
        GeocodeSearch geocoderSearch = new GeocodeSearch(context);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
                // Only result code 1000 adds the city row. Any other code, or an empty address
                // list, leaves the list untouched and only refreshes the adapter.
                if (rCode == 1000) {
                    if (result != null && result.getGeocodeAddressList() != null
                            && result.getGeocodeAddressList().size() > 0) {
                        GeocodeAddress address = result.getGeocodeAddressList().get(0);
                        Location loaction = new Location();
                        loaction.setTitle(address.getCity());
                        loaction.setCity(address.getCity());
                        loaction.setSnippet(address.getCity());
                        loaction.setLatLonPoint(address.getLatLonPoint());
                        // Inserting at index 0 shifts every POI row down by one, so the first POI
                        // moves to position 1 for the item click.
                        searchLoactions.add(0, loaction);//城市放在第一行
                    }
                }
                searchAdapter.notifyDataSetChanged();
            }
        });
        // Passes the trimmed city name; the second argument is given as it stands.
        GeocodeQuery query = new GeocodeQuery(cityName.trim(), "29");
        geocoderSearch.getFromLocationNameAsyn(query);
    }
}
