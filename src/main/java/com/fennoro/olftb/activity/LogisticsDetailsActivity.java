/*
 * Shows the carrier name, waybill number and tracking entries for one order. initData posts the
 * saved token, the ordId extra and, when present, supCode. The reply goes through readExpressBody,
 * which unwraps the nested carrier body, and then readTraces, which turns that body's data array
 * into beans for LogisticsDetailsAdapter. Both helpers are static and package-visible, and
 * LogisticsInfoByOrderActivity also calls them on its own reply. A failed or untracked reply
 * leaves the company and number views untouched and shows the no-data text over an empty list.
 */
package com.fennoro.olftb.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.LogisticsDetailsAdapter;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.LogisticsDetailsBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单物流：快递公司、运单号和物流轨迹（最新的在上）。
 * ordId 订单 id；supCode 供应商编码（一单多个商家时按商家查，可不给）。
 */
@ContentView(R.layout.activity_logistics_details)
public class LogisticsDetailsActivity extends BaseActivity {

    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_company)
    private TextView tv_company;
    @ViewInject(R.id.tv_number)
    private TextView tv_number;
    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.tv_nodata)
    private TextView tv_nodata;

    @Override
    public void initView() {
        tv_title.setText("物流详情");
        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // The dialog is dismissed in the callback and also when postRequest throws, so neither
        // path leaves it showing.
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                dismissLoadingDialog();
                // readTraces accepts a null body and returns an empty list, so the adapter and the
                // no-data toggle below run on every reply.
                JSONObject body = readExpressBody(json, LogisticsDetailsActivity.this);
                List<LogisticsDetailsBean.DataBean.ExpressInfoBean.ShowapiResBodyBean.ExpressInfoDataBean> traces = readTraces(body);
                if (body != null) {
                    // optString returns an empty string for a missing key rather than throwing.
                    tv_company.setText(body.optString("expTextName"));
                    tv_number.setText(body.optString("mailNo"));
                }
                listView.setAdapter(new LogisticsDetailsAdapter(LogisticsDetailsActivity.this, traces));
                tv_nodata.setVisibility(traces.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        String url = RequestUrlPaths.BASE_URL_PATH + RequestUrlPaths.GET_LOGISTICS_DETAILS;
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("ordId", getIntent().getStringExtra("ordId"));
        String supCode = getIntent().getStringExtra("supCode");
        // supCode is left out of the request entirely when it is null or empty, rather than sent
        // blank.
        if (!TextUtils.isEmpty(supCode)) {
            params.put("supCode", supCode);
        }
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            dismissLoadingDialog();
            e.printStackTrace();
        }
    }

    /**
     * The express reply nests the carrier's answer as data.expressInfo.showapi_res_body; null when
     * the request failed or the order has no tracking yet.
     */
    static JSONObject readExpressBody(String json, android.app.Activity activity) {
        // The envelope is checked through BaseBean first: a null bean or any result other than 1
        // returns null before the nested JSON is read.
        BaseBean bean = GsonUtils.jsonToBean(json, BaseBean.class, activity);
        if (bean == null || bean.result != 1) {
            return null;
        }
        try {
            // Each level uses opt*, so a missing data, expressInfo or body object yields null
            // instead of an exception; the catch only covers text that JSONObject cannot parse.
            JSONObject data = new JSONObject(json).optJSONObject("data");
            JSONObject expressInfo = data == null ? null : data.optJSONObject("expressInfo");
            return expressInfo == null ? null : expressInfo.optJSONObject("showapi_res_body");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 物流轨迹：showapi_res_body.data，每条有 context 和 time
     */
    static List<LogisticsDetailsBean.DataBean.ExpressInfoBean.ShowapiResBodyBean.ExpressInfoDataBean> readTraces(JSONObject body) {
        // A null body, or a data field that is missing or not an array, gives a fresh empty list,
        // so callers can use isEmpty and size without null checks.
        JSONArray array = body == null ? null : body.optJSONArray("data");
        if (array == null) {
            return new ArrayList<LogisticsDetailsBean.DataBean.ExpressInfoBean.ShowapiResBodyBean.ExpressInfoDataBean>();
        }
        // Gson maps each trace object to the bean type given by the TypeToken; an empty array
        // gives an empty list.
        return new Gson().fromJson(array.toString(),
                new TypeToken<List<LogisticsDetailsBean.DataBean.ExpressInfoBean.ShowapiResBodyBean.ExpressInfoDataBean>>() {
                }.getType());
    }
}
