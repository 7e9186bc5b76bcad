/*
 * Runs a form that confirms shipment of an order. initData starts an asynchronous fetch of
 * logistics companies and builds the date, pickup-type and payment-type pickers. The logistics
 * picker is only built once that response arrives with a non-empty list. Tapping confirm runs
 * check(), which validates the required fields in a fixed order, then postData() sends every field
 * together with the three intent extras. On a success response the sender name and phone are saved
 * to preferences for prefilling next time, RESULT_OK is set and the screen closes.
 */
package com.fennoro.olftb.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.getLogisticsCodeInfoBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtilsFws;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_orderconfirmsendcheck)
public class OrderConfirmSendCheckActivity extends BaseAppCompatActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_outType)
    private TextView tv_outType;
    @ViewInject(R.id.ed_outExpNumber)
    private EditText ed_outExpNumber;
    @ViewInject(R.id.tv_getType)
    private TextView tv_getType;
    @ViewInject(R.id.tv_payType)
    private TextView tv_payType;
    @ViewInject(R.id.tv_outDates)
    private TextView tv_outDates;
    @ViewInject(R.id.ed_outPerson)
    private EditText ed_outPerson;
    @ViewInject(R.id.ed_outPhone)
    private EditText ed_outPhone;
    @ViewInject(R.id.ed_expVol)
    private EditText ed_expVol;
    @ViewInject(R.id.ed_expMot)
    private EditText ed_expMot;
    @ViewInject(R.id.ed_expType)
    private EditText ed_expType;
    @ViewInject(R.id.ed_sendRemarks)
    private EditText ed_sendRemarks;

    @ViewInject(R.id.ed_carriages)
    private EditText ed_carriages;//运费，必填
    @ViewInject(R.id.ed_trueOtherMoney)
    private EditText ed_trueOtherMoney;//额外费用
    @ViewInject(R.id.ed_outNum)
    private EditText ed_outNum;//物流件数

    /**
     * Copied from the intent extras in initView and forwarded unchanged in the submission map;
     * each is null if the caller did not supply that extra.
     */
    private String codeStr;
    private String numberStr;
    private String orderNum;



    /**
     * Replaced whenever a logistics response carries a non-null list; picker indices map directly
     * onto this list because the picker labels are added in the same order.
     */
    private List<getLogisticsCodeInfoBean.DataBean.LogisticsBean> logisticsBeans;
    /**
     * The currently chosen company, null until a fetch returns a non-empty list; check() refuses
     * to submit while it is null, and its code is sent as outTypeCode while the displayed name is
     * sent as outType.
     */
    private getLogisticsCodeInfoBean.DataBean.LogisticsBean selectLogisticsBeans;

    /**
     * Built in initData; onClick rebuilds it if it is somehow null before showing.
     */
    private TimePickerView timePickerView;


    /**
     * Stays null until a non-empty logistics list arrives, which is why the outType click falls
     * back to a toast and a refetch.
     */
    private OptionsPickerView logisticsOptions;//物流选择

    private OptionsPickerView getTypePicker;//提货方式
    private OptionsPickerView payTypePicker;//付款方式

    @Override
    public void initView() {
        findViewById(R.id.tv_right).setVisibility(View.VISIBLE);
        findViewById(R.id.image_right).setVisibility(View.GONE);
        findViewById(R.id.ly_work_choose).setOnClickListener(this);

        tv_outType.setOnClickListener(this);
        tv_outDates.setOnClickListener(this);
        tv_payType.setOnClickListener(this);
        tv_getType.setOnClickListener(this);

        // Defaults the date to today in the same yyyy-MM-dd pattern the date picker writes, so
        // outDates passes validation even if the picker is never opened.
        tv_outDates.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        // Prefills sender name and phone from the values saved after the last successful
        // submission; both are empty strings the first time.
        ed_outPerson.setText(SPManager.getString(context,"fws_outPerson",""));
        ed_outPhone.setText(SPManager.getString(context,"fws_outPhone",""));

        codeStr = getIntent().getStringExtra("codeStr");
        numberStr = getIntent().getStringExtra("numberStr");
        orderNum = getIntent().getStringExtra("orderNum");
    }

    @Override
    public void initData() {
        // Asynchronous; the logistics picker is created only inside this request's callback, so it
        // may not exist yet when the user first taps the company field.
        getLogisticsCodeInfo();
        timePicker();
        getTypePicker();
        payTypePicker();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ly_work_choose://确定
                check();
                break;
            case R.id.tv_outDates://指定发货时间
                if(timePickerView == null)
                    timePicker();
                timePickerView.show();
                break;
            case R.id.tv_outType://物流公司
                // If the list has not loaded yet, the user is told to retry and a new fetch is
                // started; they must tap again after it completes.
                if(logisticsOptions != null){
                    logisticsOptions.show();
                }else{
                    YGApplication.showToast(context,"未获取到正确的物流信息,请稍后再试",Toast.LENGTH_LONG).show();
                    getLogisticsCodeInfo();
                }
                break;

            case R.id.tv_getType://提货方式

                if(getTypePicker == null)
                    getTypePicker();
                getTypePicker.show();
                break;

            case R.id.tv_payType://付款方式
                if(payTypePicker == null)
                    payTypePicker();
                payTypePicker.show();
                break;

        }
    }


    /**
     * Checks, in this order, that a company is selected and that tracking number, freight, date,
     * sender and phone are non-blank after trimming; the first failure shows a toast and stops.
     * Extra fees, piece count, volume, transport mode, remarks and item type are optional and are
     * sent as possibly empty strings. getType and payType are sent as whatever text the views
     * show, including their layout text if those pickers were never used.
     */
    private void check() {
        if(selectLogisticsBeans == null){
            YGApplication.showToast(context,"未选择物流",Toast.LENGTH_LONG).show();
            return;
        }
        String outExpNumber = ed_outExpNumber.getText().toString().trim();
        if(TextUtils.isEmpty(outExpNumber)){
            YGApplication.showToast(context,"请输入正确的物流单号",Toast.LENGTH_LONG).show();
            return;
        }
        String carriages = ed_carriages.getText().toString().trim();
        if(TextUtils.isEmpty(carriages)){
            YGApplication.showToast(context,"请填写运费",Toast.LENGTH_LONG).show();
            return;
        }

        String outDates = tv_outDates.getText().toString().trim();
        if(TextUtils.isEmpty(outDates)){
            YGApplication.showToast(context,"请选择指定发货时间",Toast.LENGTH_LONG).show();
            return;
        }
        String outPerson = ed_outPerson.getText().toString().trim();
        if(TextUtils.isEmpty(outPerson)){
            YGApplication.showToast(context,"请填写发货人",Toast.LENGTH_LONG).show();
            return;
        }
        String outPhone = ed_outPhone.getText().toString().trim();
        if(TextUtils.isEmpty(outPhone)){
            YGApplication.showToast(context,"请填写联系方式",Toast.LENGTH_LONG).show();
            return;
        }

        Map<String,String> map = new HashMap<>();
        map.put("token",SPManager.getString(context,"fws_token",""));
        // Always matches selectLogisticsBeans, because every place that sets the selection also
        // writes its name into this view.
        map.put("outType",tv_outType.getText().toString().trim());//物流公司
        map.put("outExpNumber",outExpNumber);//物流单号
        map.put("outTypeCode",selectLogisticsBeans.getLogisticCode());//物流公司编码，需要根据物流公司选中，默认取数组的第一条

        map.put("carriages",carriages);//运费，必填
        map.put("trueOtherMoney",ed_trueOtherMoney.getText().toString().trim());//额外费用
        map.put("outNum",ed_outNum.getText().toString().trim());//物流件数

        map.put("getType",tv_getType.getText().toString().trim());//提货方式
        map.put("payType",tv_payType.getText().toString().trim());//付款方式
        map.put("outDates",outDates);//指定发货时间


        map.put("outPerson",outPerson);//发货人
        map.put("outPhone",outPhone);//联系方式

        map.put("expVol",ed_expVol.getText().toString().trim());//物品体积
        map.put("expMot",ed_expMot.getText().toString().trim());//运输方式
        map.put("sendRemarks",ed_sendRemarks.getText().toString().trim());//备注
        map.put("expType",ed_expType.getText().toString().trim());//物流件型

        map.put("codeStr",codeStr);
        map.put("numberStr",numberStr);
        map.put("orderNum",orderNum);

        postData(map);
    }

    /**
     * The map is final so the callback can read the submitted sender name and phone when saving
     * them. A null response just closes the loading dialog and leaves the form open.
     */
    private void postData(final Map<String,String> map) {
        showLoadingDialog();
        String url = RequestUrlPaths.BASE_PATH+"fwsApp/orderConfirmSendCheck.html";
        HttpClientUtil clientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                dismissLoadingDialog();
                if(json == null)
                    return;
                BaseBean baseBean = GsonUtilsFws.jsonToBean(json, BaseBean.class,OrderConfirmSendCheckActivity.this);

                if(baseBean != null){
                    // Success requires both result 1 and this exact message text; any other
                    // response shows its message and keeps the form open for correction.
                    if(baseBean.result == 1 && baseBean.msg.equals("发货成功")){
                        YGApplication.showToast(context,baseBean.msg,Toast.LENGTH_LONG).show();
                        // Saved only on success, so failed attempts do not overwrite the prefill
                        // values used by initView.
                        SPManager.saveString(context,"fws_outPerson",map.get("outPerson"));
                        SPManager.saveString(context,"fws_outPhone",map.get("outPhone"));

                        // Lets the calling screen know the shipment was confirmed before this
                        // screen closes.
                        setResult(RESULT_OK);
                        finish();
                    }else
                        YGApplication.showToast(context,baseBean.msg,Toast.LENGTH_LONG).show();
                }
            }
        });
        try {
            clientUtil.postRequest(url,map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts only the stored token. A response with a non-null list replaces logisticsBeans and
     * rebuilds the picker, which also resets the selection to the first entry.
     */
    private void getLogisticsCodeInfo() {
        String url = RequestUrlPaths.BASE_PATH+"fwsApp/getLogisticsCodeInfo.html";
        HttpClientUtil clientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                getLogisticsCodeInfoBean logisticsCodeInfoBean = GsonUtilsFws.jsonToBean(json, getLogisticsCodeInfoBean.class,OrderConfirmSendCheckActivity.this);
                if(logisticsCodeInfoBean != null){
                    if(logisticsCodeInfoBean.getData().getLogistics() != null){
                        logisticsBeans = logisticsCodeInfoBean.getData().getLogistics();
                        logisticsOptionskOptionsPicker();
                    }
                }
            }
        });
        Map<String,String> map = new HashMap<>();
        map.put("token",SPManager.getString(context,"fws_token",""));
        try {
            clientUtil.postRequest(url,map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     *创建物流选择器
     */
    private void logisticsOptionskOptionsPicker() {
        // An empty list shows a failure toast and returns before any picker is built, leaving
        // logisticsOptions unchanged. For example, with three companies returned, the first
        // becomes the selection and its name is shown, and the three names become picker rows 0 to
        // 2.
        ArrayList<String> options = new ArrayList<>();
        if(logisticsBeans != null && logisticsBeans.size() > 0){
            selectLogisticsBeans =  logisticsBeans.get(0);
            tv_outType.setText(selectLogisticsBeans.getLogisticsName());//默认展示第一条
        }else{
            YGApplication.showToast(context,"物流获取失败",Toast.LENGTH_LONG).show();
            return;
        }

        for (int i = 0; i < logisticsBeans.size(); i++) {
            options.add(logisticsBeans.get(i).getLogisticsName());
        }
//选项选择器
        logisticsOptions = new OptionsPickerView<>(context);
        logisticsOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                getLogisticsCodeInfoBean.DataBean.LogisticsBean logisticsBean    = logisticsBeans.get(options1);
                selectLogisticsBeans = logisticsBean;
                tv_outType.setText(selectLogisticsBeans.getLogisticsName());
            }
        });
        logisticsOptions.setPicker(options);//添加数据源


        logisticsOptions.setTitle("选择物流");//添加标题
        logisticsOptions.setCyclic(false);//设置不循环，默认是循环的。

        // Restyles the picker's own confirm and cancel buttons by looking them up inside the
        // picker view.
        Button btnSubmit = (Button) logisticsOptions.findViewById(R.id.btnSubmit);
        btnSubmit.setTextColor(getResources().getColor(R.color.colorPrimary));
        btnSubmit.setText("确定");

        Button btnCancel = (Button) logisticsOptions.findViewById(R.id.btnCancel);
        btnCancel.setTextColor(getResources().getColor(R.color.product_title));
        btnCancel.setText("取消");

    }


    /**
     * 选择时间
     */
    private void timePicker() {
        // Day-precision picker; the chosen date is formatted with the same pattern as the initial
        // default so the field always holds yyyy-MM-dd text.
        timePickerView = new TimePickerView(context, TimePickerView.Type.YEAR_MONTH_DAY);
        timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd");
                String time = myFmt2.format(date);
                tv_outDates.setText(time);
            }
        });


        Button btnSubmit = (Button) timePickerView.findViewById(R.id.btnSubmit);
        btnSubmit.setTextColor(getResources().getColor(R.color.colorPrimary));
        btnSubmit.setText("确定");

        Button btnCancel = (Button) timePickerView.findViewById(R.id.btnCancel);
        btnCancel.setTextColor(getResources().getColor(R.color.product_title));
        btnCancel.setText("取消");
        timePickerView.setTitle("指定发货时间");
    }

    private void getTypePicker() {
        // Final so the listener can map the selected index back to its label, e.g. index 1 writes
        // the second option into tv_getType.
        final ArrayList<String> options = new ArrayList<>();
        options.add("送货");
        options.add("自提");
        getTypePicker = new OptionsPickerView<>(context);
        getTypePicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                tv_getType.setText(options.get(options1));
            }
        });
        getTypePicker.setPicker(options);
        getTypePicker.setTitle("选择提货方式");
        getTypePicker.setCyclic(false);
        Button btnSubmit = (Button) getTypePicker.findViewById(R.id.btnSubmit);
        btnSubmit.setTextColor(getResources().getColor(R.color.colorPrimary));
        btnSubmit.setText("确定");

        Button btnCancel = (Button) getTypePicker.findViewById(R.id.btnCancel);
        btnCancel.setTextColor(getResources().getColor(R.color.product_title));
        btnCancel.setText("取消");
    }

    private void payTypePicker() {
        // Same pattern as the pickup picker: two fixed labels, and the selected index writes the
        // matching label into tv_payType.
        final ArrayList<String> options = new ArrayList<>();
        options.add("现付");
        options.add("到付");
        payTypePicker = new OptionsPickerView<>(context);
        payTypePicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                tv_payType.setText(options.get(options1));
            }
        });
        payTypePicker.setPicker(options);
        payTypePicker.setTitle("选择付款方式");
        payTypePicker.setCyclic(false);
        Button btnSubmit = (Button) payTypePicker.findViewById(R.id.btnSubmit);
        btnSubmit.setTextColor(getResources().getColor(R.color.colorPrimary));
        btnSubmit.setText("确定");

        Button btnCancel = (Button) payTypePicker.findViewById(R.id.btnCancel);
        btnCancel.setTextColor(getResources().getColor(R.color.product_title));
        btnCancel.setText("取消");
    }


}
