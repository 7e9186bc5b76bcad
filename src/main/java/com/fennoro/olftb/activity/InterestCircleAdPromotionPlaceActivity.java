/*
 * Lets the user pick a place near their current position or by keyword and returns it to the
 * caller, or rename the address on the server instead. initData requests a single AMap location
 * fix; onLocationChanged stores the city and coordinate, then runs a nearby category search, and
 * the keyboard search action reruns the query by keyword within that city. Each POI result becomes
 * a Location in searchLoactions, which the adapter shows. Tapping an item offers an alias and
 * finishes with the item in the "info" extra; "no place" finishes with an empty "noPlace" extra;
 * onSure posts the new name from the rename dialog and finishes with result code 5 on success.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.PromotionPlaceAdapter;
import com.fennoro.olftb.adapter.recyclerview.MultiItemTypeAdapter;
import com.fennoro.olftb.bean.Location;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.dialog.SetNewAddressNameDialog;
import com.fennoro.olftb.view.xpopup.XPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_interestcircle_ad_promotion_place)
public class InterestCircleAdPromotionPlaceActivity extends BaseActivity implements AMapLocationListener , SetNewAddressNameDialog.IClickListener {
    @ViewInject(R.id.tv_no_place)
    private TextView tv_no_place;
	@ViewInject(R.id.tv_address_name)
	TextView tvAddressName;
	@ViewInject(R.id.tv_set_new_address_name)
	TextView tvNewAddressName;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;

    @ViewInject(R.id.search_key_et)
    private EditText search_key_et;

    @ViewInject(R.id.rv_data)
    private RecyclerView rvData;

    /**
     * longitude and latitude come from the launching Intent (0.0 if absent) and are sent unchanged
     * by onSure; the device's own fix is kept in latLonPoint.
     */
    private double longitude;
    private double latitude = 0.0;

    PromotionPlaceAdapter promotionPlaceAdapter;
    //定位
    private AMapLocationClient mlocationClient;
    private LocationSource.OnLocationChangedListener mListener;
    public AMapLocationClientOption mLocationOption = null;

    private String city;
    /**
     * Set only by a successful location fix, so it stays null until then, and keyword search is
     * refused while it is null.
     */
    private LatLonPoint latLonPoint;
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    private PoiSearch.SearchBound searchBound;

    /**
     * Zero-based PoiSearch page; a keyword search resets it to 0, and results for page 0 clear the
     * list before new items are added.
     */
    private int page = 0;
    private List<Location> searchLoactions;
    private String keyWord = "";

    /**
     * token, detailAddress and id are filled in initData from preferences and the Intent and are
     * used only by onSure.
     */
    private String token = "";
    private String detailAddress = "";
    private String id = "";

    @Override
    public void initView() {
        tv_back.setOnClickListener(v->finish());
        tv_no_place.setOnClickListener(v->{
            Intent intent = new Intent();
            // An empty "noPlace" extra tells the caller that no place was chosen.
            intent.putExtra("noPlace","");
            setResult(RESULT_OK, intent);
            finish();
        });
        tvNewAddressName.setOnClickListener(view-> {
            SetNewAddressNameDialog dialog = new SetNewAddressNameDialog(this);
            // The dialog reports the entered name back through onSure.
            dialog.setListener(this);
            dialog.show();
        });
    }

    @Override
    public void initData() {
        token = SPManager.getString(this,"token","");
        Intent intent = getIntent();
        detailAddress = intent.getStringExtra("detailAddress");
        id = intent.getStringExtra("id");
        longitude = intent.getDoubleExtra("longitude", 0.0);
        latitude = intent.getDoubleExtra("latitude", 0.0);
        String address = intent.getStringExtra("address");
        tvAddressName.setText(address);

        searchLoactions = new ArrayList<>();
        promotionPlaceAdapter = new PromotionPlaceAdapter(context);
        rvData.setNestedScrollingEnabled(false);
        //定位
        initLocation();
        rvData.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The list starts empty; the search listener fills searchLoactions and hands it to the
        // adapter again once results arrive.
        promotionPlaceAdapter.setDatas(searchLoactions);
        promotionPlaceAdapter.setKeyWord("");
        rvData.setAdapter(promotionPlaceAdapter);
        promotionPlaceAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The first callback opens an alias input popup after a 500 ms delay; the second
                // returns the tapped item unchanged.
                showAlertDialog("是否添加地址别名", "提示", ()->{
                    new Handler().postDelayed(()->{
                        // The item's title is passed as the popup's last argument; one callback
                        // may set an alias before returning the item, the other returns it as is.
                        XPopup.get(InterestCircleAdPromotionPlaceActivity.this).asInputConfirm("新增别名", "地址别名", s -> {
                            Intent intent = new Intent();
                            Location info = promotionPlaceAdapter.getItem(position);
                            // Empty input leaves the item's alias untouched. The alias is written
                            // onto the adapter's own item object before it is put in the result.
                            if(!TextUtils.isEmpty(s)){
                                info.setAlias(s);
                            }
                            intent.putExtra("info",info);
                            setResult(RESULT_OK, intent);
                            finish();
                        } , () ->{
                            Intent intent = new Intent();
                            intent.putExtra("info",promotionPlaceAdapter.getItem(position));
                            setResult(RESULT_OK, intent);
                            finish();
                        },promotionPlaceAdapter.getItem(position).getTitle()).show();
                    },500);
                },()->{
                    Intent intent = new Intent();
                    intent.putExtra("info",promotionPlaceAdapter.getItem(position));
                    setResult(RESULT_OK, intent);
                    finish();
                });
            }
        });
        search_key_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Whitespace-only text passes this check but trims to "", so keyWord becomes
                    // empty and doSearchQuery runs the nearby category search instead of a keyword
                    // one.
                    if(!TextUtils.isEmpty(search_key_et.getText().toString())) {
                        if(latLonPoint != null) {
                            page = 0;
                            keyWord = search_key_et.getText().toString().trim();
                            promotionPlaceAdapter.setKeyWord(keyWord);
                            doSearchQuery(page);
                            return true;
                        }else {
                            // Without a fix there is no centre point or city to search, so the
                            // user gets a toast and the action falls through to return false.
                            YGApplication.showToast(context, "获取当前位置失败,无法搜索周边位置", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                // Returning false leaves other editor actions, and refused searches, to the
                // default handling.
                return false;
            }
        });
    }

    /**
     * 初始化定位
     */
    private void initLocation(){
        //初始化client
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
        }
        // The listener and the high-accuracy mode are set only when the option is first created;
        // later calls from onRestart reuse both the client and the option.
        if (mLocationOption == null) {
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置定位模式为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        }
        // Asks for a single fix per startLocation call, so onLocationChanged runs once per call
        // unless the fix fails.
        mLocationOption.setOnceLocation(true);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }


    /**
     * Pipe-separated POI category names used as the type filter when there is no keyword.
     */
    private String str = "汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|道路附属设施|地名地址信息|公共设施";

    private PoiSearch.OnPoiSearchListener searchOnPoiSearchListener = new PoiSearch.OnPoiSearchListener() {
        @Override
        public void onPoiSearched(PoiResult poiResult, int i) {
            // On an error code, a null result or a null POI list, the failure is logged and the
            // current list is kept.
            if (i != AMapException.CODE_AMAP_SUCCESS || poiResult == null || poiResult.getPois() == null) {
                Log.e("AmapError", "poi search Error, ErrCode:" + i);
                return;
            }
            if(page == 0) {
                searchLoactions.clear();
            }

            ArrayList<PoiItem> poiItems = poiResult.getPois();
            for(PoiItem poiItem : poiItems){
                //省+市+区+详细地址
                StringBuffer buffer = new StringBuffer();
                buffer.append(poiItem.getProvinceName());
                buffer.append(poiItem.getCityName());
                buffer.append(poiItem.getAdName());
                buffer.append(poiItem.getSnippet());
                Location searchLocation = new Location();
                searchLocation.setTitle(poiItem.getTitle());
                searchLocation.setCity(poiItem.getCityName());
                searchLocation.setSnippet(buffer.toString());
                searchLocation.setLatLonPoint(poiItem.getLatLonPoint());
                // Every new result starts unselected.
                searchLocation.setSelect(false);
                searchLoactions.add(searchLocation);
            }
            promotionPlaceAdapter.setDatas(searchLoactions);
            promotionPlaceAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int i) {

        }
    };

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null location is ignored without any message.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                //省+市+区+详细地址
                StringBuffer buffer = new StringBuffer();
                buffer.append(aMapLocation.getProvince());
                buffer.append(aMapLocation.getCity());
                buffer.append(aMapLocation.getDistrict());
                buffer.append(aMapLocation.getStreet());
                buffer.append(aMapLocation.getStreetNum());

                city = aMapLocation.getCity();
                latLonPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                // keyWord persists, so a later fix, for example after onRestart, reruns the last
                // keyword search rather than the nearby category list.
                doSearchQuery(page);
            } else {
                //显示错误信息
                switch (aMapLocation.getErrorCode()){
                    // Only these error codes get a dedicated toast; every failing code, listed or
                    // not, is logged below.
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

    private void doSearchQuery(int page) {
        // Cleared first so that a keyword search after a nearby search is not limited to the
        // previous circle.
        searchBound = null;
        if(TextUtils.isEmpty(keyWord)){
            query = new PoiSearch.Query("",str, city);
            // With no keyword, the search covers the listed categories within 5000 m of the
            // current fix, still scoped to the city.
            searchBound = new PoiSearch.SearchBound(latLonPoint , 5000);//设置周边搜索的中心点以及区域(5公里范围)
        }else{
            // With a keyword, every type in the city is searched and no bound is set.
            query = new PoiSearch.Query(keyWord,"", city);
        }

        //查询第几页，第一页从0开始
        query.setPageSize(30);
        // Page numbers start at 0, with 30 results per page; for example, page 1 asks for results
        // 31 to 60.
        query.setPageNum(page);
        //keyWord表示查询关键字，str表示查询类型，city表示查询城市
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(searchOnPoiSearchListener);
        poiSearch.setBound(searchBound);
        // Runs asynchronously, and results arrive in searchOnPoiSearchListener.
        poiSearch.searchPOIAsyn();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Starts a fresh one-shot fix when the user comes back to this screen, which then triggers
        // a new search.
        initLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mlocationClient.stopLocation();
    }

    @Override
    protected void onDestroy() {
        if (mlocationClient != null) {
            // The client is released and set to null, so initLocation would have to create a new
            // one.
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        super.onDestroy();
    }

	@Override
	public void onSure(String newAddressName) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    int result = object.optInt("result");
                    // Only a result of 1 counts as success: it shows a toast, sets result code 5
                    // and finishes. Any other value leaves the screen open with no message, and
                    // unparsable JSON shows the failure toast.
                    if(result == 1){
                        showToast("修改成功");
                        setResult(5);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("修改失败");
                }
                data.getBytes();
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/communityAddCity.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("id", id);
        params.put("detailAddress", detailAddress);
        // The new name is sent as "address", together with the id, detailAddress and coordinates
        // received in the Intent.
        params.put("address", newAddressName);
        params.put("longitude", String.valueOf(longitude));
        params.put("latitude", String.valueOf(latitude));
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
            // An exception from postRequest is printed and reported with the same failure toast as
            // a parse error.
            showToast("修改失败");
        }
	}
}
