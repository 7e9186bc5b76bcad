/*
 * Shows the details of one logistics record. initView hides the title bar's right-side text and
 * image, makes the back area finish the screen, and reads the record id from the launching
 * Intent's "logisticId" extra. initData then posts that id, together with the stored "fws_token",
 * to the logistics detail endpoint and copies each field of the parsed reply into its TextView.
 * initData depends on initView having stored logisticId first. If the reply cannot be parsed or
 * has no data object, every view keeps the text it already had.
 */
package com.fennoro.olftb.activity;

import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.GetLogisticsDetailBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_fws_stock_logistics)
public class FwsStockLogisticsInfoActivity extends BaseAppCompatActivity {
    @ViewInject(R.id.tv_outDates)
    private TextView tv_outDates;
    @ViewInject(R.id.tv_outType)
    private TextView tv_outType;
    @ViewInject(R.id.tv_outExpNumber)
    private TextView tv_outExpNumber;
    @ViewInject(R.id.tv_carriages)
    private TextView tv_carriages;
    @ViewInject(R.id.tv_trueOtherMoney)
    private TextView tv_trueOtherMoney;
    @ViewInject(R.id.tv_getType)
    private TextView tv_getType;
    @ViewInject(R.id.tv_payType)
    private TextView tv_payType;
    @ViewInject(R.id.tv_outPerson)
    private TextView tv_outPerson;
    @ViewInject(R.id.tv_outPhone)
    private TextView tv_outPhone;
    @ViewInject(R.id.tv_expVol)
    private TextView tv_expVol;
    @ViewInject(R.id.tv_expMot)
    private TextView tv_expMot;
    @ViewInject(R.id.tv_sendRemarks)
    private TextView tv_sendRemarks;
    @ViewInject(R.id.tv_expType)
    private TextView tv_expType;
    @ViewInject(R.id.tv_outNum)
    private TextView tv_outNum;
    /**
     * Stays null when the Intent carries no "logisticId" extra, and is then put into the request
     * map as a null value.
     */
    private String logisticId;

    @Override
    public void initView() {
        findViewById(R.id.tv_right).setVisibility(View.GONE);
        findViewById(R.id.image_right).setVisibility(View.GONE);
        findViewById(R.id.ly_work_choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("物流信息");
        logisticId = getIntent().getStringExtra("logisticId");
    }

    @Override
    public void initData() {
        String url = RequestUrlPaths.BASE_PATH + "fwsApp/logisticsDetail.html";
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                // The views are only filled when both the bean and its data object exist. A failed
                // parse or an empty reply shows no message and changes nothing.
                GetLogisticsDetailBean getLogisticsDetailBean = GsonUtils.jsonToBean(result, GetLogisticsDetailBean.class, FwsStockLogisticsInfoActivity.this);
                if (getLogisticsDetailBean != null && getLogisticsDetailBean.getData() != null) {
                    tv_outType.setText(getLogisticsDetailBean.getData().getLogisticsName());
                    tv_outExpNumber.setText(getLogisticsDetailBean.getData().getLogisticsNumber());
                    tv_carriages.setText(getLogisticsDetailBean.getData().getLogisticMoney());
                    tv_trueOtherMoney.setText(getLogisticsDetailBean.getData().getOtherMoney());
                    tv_getType.setText(getLogisticsDetailBean.getData().getGetType());
                    tv_payType.setText(getLogisticsDetailBean.getData().getPayType());
                    tv_outDates.setText(getLogisticsDetailBean.getData().getOutTime());
                    tv_outPerson.setText(getLogisticsDetailBean.getData().getOutPerson());
                    tv_outPhone.setText(getLogisticsDetailBean.getData().getLogistrcsPhone());
                    tv_expVol.setText(getLogisticsDetailBean.getData().getExpVol());
                    tv_expMot.setText(getLogisticsDetailBean.getData().getExpMot());
                    tv_sendRemarks.setText(getLogisticsDetailBean.getData().getSendRemarks());
                    tv_expType.setText(getLogisticsDetailBean.getData().getOutRemark());
                    tv_outNum.setText(getLogisticsDetailBean.getData().getOutNum());
                }
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(context, "fws_token", ""));
        map.put("id", logisticId);
        // Any exception from postRequest is only printed, so the screen stays unfilled and the
        // user is not told.
        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
