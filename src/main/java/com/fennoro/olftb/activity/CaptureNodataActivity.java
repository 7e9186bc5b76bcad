/*
 * Shown when the service page has no data. It gets a high-accuracy fix from the AMap location
 * client, requests service providers for those coordinates and lists them. initData starts
 * locating. onLocationChanged stops the client on the first successful fix and calls getFwsIndex,
 * whose response replaces the adapter's list. Tapping a row opens ServiceStorNewActivity with the
 * provider id as "brandcode". onDestroy stops and releases the location client.
 */
package com.fennoro.olftb.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.model.LatLng;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.FwsIndexBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.CircularImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务页面无数据时的页面
 */
@ContentView(R.layout.activity_capture_nodata)
public class CaptureNodataActivity extends BaseActivity implements AMapLocationListener {
    @ViewInject(R.id.back_business_more)
    LinearLayout back_business_more;
    //声明AMapLocationClient类对象
    public AMapLocationClient mlocationClient = null;
    //声明mLocationOption对象
    public AMapLocationClientOption mLocationOption = null;
    @ViewInject(R.id.listView)
    ListView listView;
    /**
     * Created in initView with an empty list, so the screen shows no rows until a response with
     * providers arrives.
     */
    FwsListAdapter storeListAdapter;
    /**
     * Null until a successful fix. In this class getFwsIndex is only called after it has been set.
     */
    private LatLng currentLatlng;

    @Override
    public void initData() {
        // The listener and the high-accuracy option are attached before startLocation, so the
        // first fix already uses them.
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(CaptureNodataActivity.this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
        back_business_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initView() {
        storeListAdapter = new FwsListAdapter(this);
        listView.setAdapter(storeListAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops updates and releases the client, then drops the reference so this check skips any
        // repeat call.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
    }

    //定位回调，成功后停止定位并请求附近服务商
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // An error code of 0 is a successful fix. Errors are only logged and stopLocation is
            // not called, so a later successful callback can still send the request.
            if (aMapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                currentLatlng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                // Stopping here means the provider list is requested only for the first successful
                // fix.
                mlocationClient.stopLocation();
                getFwsIndex();
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    private void getFwsIndex() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                FwsIndexBean fwsIndexBean = GsonUtils.jsonToBean(result, FwsIndexBean.class, CaptureNodataActivity.this);
                // Only a non-empty provider list replaces the adapter's rows. A null, empty or
                // unparsable response leaves the current rows shown.
                if (fwsIndexBean != null && fwsIndexBean.getData() != null) {
                    if (fwsIndexBean.getData().getSupModels() != null && fwsIndexBean.getData().getSupModels().size() > 0) {
                        storeListAdapter.setShopsBeenList(fwsIndexBean.getData().getSupModels());
                    }
                }
            }
        });
        StringBuffer sb = new StringBuffer(RequestUrlPaths.BASE_PATH);
        sb.append("app/getFwsIndex.html");
        String url = sb.toString();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(context, "token", ""));
        // With no fix, each coordinate is sent as a single space rather than left out.
        params.put("longitude", currentLatlng != null ? (currentLatlng.longitude + "") : " ");
        params.put("latitude", currentLatlng != null ? (currentLatlng.latitude + "") : " ");
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Row adapter over the provider list. Count, item and id all come straight from that list and
     * the position.
     */
    class FwsListAdapter extends BaseAdapter {
        private Context context;
        private List<FwsIndexBean.DataBean.SupModelsBean> shopsBeenList;

        public FwsListAdapter(Context context) {
            this.context = context;
            shopsBeenList = new ArrayList<>();
        }

        public void setShopsBeenList(List<FwsIndexBean.DataBean.SupModelsBean> list) {
            // Keeps the caller's list itself rather than a copy, then redraws the rows.
            this.shopsBeenList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return shopsBeenList.size();
        }

        @Override
        public Object getItem(int position) {
            return shopsBeenList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Each row view is inflated once and its child views are cached in a ViewHolder tag,
            // then reused for later positions.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_capture_storelist, null);
                holder = new ViewHolder();
                holder.iv_head = (CircularImage) convertView.findViewById(R.id.iv_head);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final FwsIndexBean.DataBean.SupModelsBean shopsBean = shopsBeenList.get(position);
            holder.tv_title.setText(shopsBean.getName());
            // Concatenating with an empty string turns any location value into text, so a null
            // location shows as "null".
            holder.tv_address.setText(shopsBean.getLocation() + "");
            Glide.with(context).load(shopsBean.getShowImg()).into(holder.iv_head);
            // The listener is set on every bind, so a recycled row opens the provider it currently
            // shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ServiceStorNewActivity.class);
                    intent.putExtra("brandcode", shopsBean.getId());
                    context.startActivity(intent);
                }
            });
            return convertView;
        }

        private class ViewHolder {
            CircularImage iv_head;
            TextView tv_title;
            TextView tv_address;
        }
    }
}
