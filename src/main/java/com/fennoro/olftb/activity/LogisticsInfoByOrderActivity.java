/*
 * Shows the carrier, waybill number and tracking entries for a community order, in a RecyclerView.
 * It posts the token and the orderId extra to its own endpoint. It reuses
 * LogisticsDetailsActivity's readExpressBody and readTraces, so the reply must have the same
 * data.expressInfo.showapi_res_body nesting. The layout manager is set in initView, and the
 * adapter arrives later in the callback.
 */
package com.fennoro.olftb.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.LogisticsAdapter;
import com.fennoro.olftb.bean.jsonbean.LogisticsDetailsBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.HttpClientUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 社区订单的物流信息：快递公司、运单号和按时间排列的轨迹。orderId 为订单号。
 */
@ContentView(R.layout.activity_logistics_info_by_order)
public class LogisticsInfoByOrderActivity extends BaseActivity {

    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_company)
    private TextView tv_company;
    @ViewInject(R.id.tv_number)
    private TextView tv_number;
    @ViewInject(R.id.rv_data)
    private RecyclerView rv_data;
    @ViewInject(R.id.tv_nodata)
    private TextView tv_nodata;

    @Override
    public void initView() {
        tv_title.setText("物流信息");
        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A RecyclerView lays out nothing without a layout manager; setting it here leaves the
        // callback to supply only the adapter.
        rv_data.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void initData() {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                dismissLoadingDialog();
                // A null body, from a failed reply or missing nesting, still gives an empty trace
                // list, and the company and number views are then left as they were.
                JSONObject body = LogisticsDetailsActivity.readExpressBody(json, LogisticsInfoByOrderActivity.this);
                List<LogisticsDetailsBean.DataBean.ExpressInfoBean.ShowapiResBodyBean.ExpressInfoDataBean> traces =
                        LogisticsDetailsActivity.readTraces(body);
                if (body != null) {
                    tv_company.setText(body.optString("expTextName"));
                    tv_number.setText(body.optString("mailNo"));
                }
                // A new adapter is built on each reply rather than refreshed in place.
                LogisticsAdapter adapter = new LogisticsAdapter(traces);
                // The last row hides its connector line.
                adapter.setSize(traces.size());
                rv_data.setAdapter(adapter);
                tv_nodata.setVisibility(traces.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        // This uses BASE_PATH and the key orderId, whereas LogisticsDetailsActivity uses
        // BASE_URL_PATH and ordId.
        String url = RequestUrlPaths.BASE_PATH + RequestUrlPaths.GET_EXPRESS_INFO;
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("orderId", getIntent().getStringExtra("orderId"));
        // If postRequest throws, only the dialog is closed; the no-data text is set only in the
        // callback.
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            dismissLoadingDialog();
            e.printStackTrace();
        }
    }
}
