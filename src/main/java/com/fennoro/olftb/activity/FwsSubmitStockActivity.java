/*
 * Builds an order-confirmation screen for cart contents passed in through the launching intent and
 * posts the order to the server. The first recipient in the bean fills the address header. Brand
 * groups fill a list, and each group row holds its own nested product list. Quantity taps in the
 * inner adapter call back through OnSetNumber, which redraws group subtotals and recomputes the
 * grand total with getAllPrice. recListBean is shared by the address header, the address-picker
 * result and the submit call, and submitting is refused while it is null. The ship-time, pickup
 * and payment text views double as the form values, since submitStock sends their displayed text.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.FwsSubmitStockBean;
import com.fennoro.olftb.bean.jsonbean.RecList;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 服务商品下单
 */
@ContentView(R.layout.activity_fws_submitstock)
public class FwsSubmitStockActivity extends BaseActivity {

    @ViewInject(R.id.pro_list)
    private ListView pro_list;
    @ViewInject(R.id.layout_rec)
    private RelativeLayout layout_rec;
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.tv_order_rec_name)
    private TextView tv_order_rec_name;
    @ViewInject(R.id.tv_order_rec_ddress)
    private TextView tv_order_rec_ddress;
    @ViewInject(R.id.tv_orderPost_pricetotal)
    private TextView tv_orderPost_pricetotal;
    @ViewInject(R.id.sure_btn)
    private Button sure_btn;
    @ViewInject(R.id.tv_ic_fws_create_end)
    private TextView tv_ic_fws_create_end;
    @ViewInject(R.id.ed_orderPost_comments)
    private EditText ed_orderPost_comments;
    @ViewInject(R.id.tv_getType)
    private TextView tv_getType;
    @ViewInject(R.id.tv_payType)
    private TextView tv_payType;
    /**
     * Holds the brand groups for the whole screen. Its list is also the source that getAllPrice
     * and submitStock iterate, so it must exist before either runs.
     */
    FwsCartAdapter fwsCartAdapter;
    /**
     * Request code that onActivityResult matches to recognise the reply from the address manager.
     */
    private static final int SELECT_ADDRESS_RESULT = 10086;
    FwsSubmitStockBean fwsSubmitStockBean;
    /**
     * Currently selected recipient. It stays null until the intent carries at least one address or
     * the user picks one, and sure_btn will not submit while it is null.
     */
    RecList.Rec recListBean;

    /**
     * The three pickers are built once in initView. Their listeners only write the chosen value
     * into a text view, and that text view is what submitStock later reads.
     */
    private TimePickerView timePickerView;
    private OptionsPickerView getTypePicker, payTypePicker;

    @Override
    public void initView() {
        // The adapter is created before the intent is read, so getAllPrice can iterate its default
        // empty list even when no bean arrived. With no items the total is 0.0, shown as "¥0.0".
        fwsCartAdapter = new FwsCartAdapter();
        pro_list.setAdapter(fwsCartAdapter);
        //获取intent数据
        fwsSubmitStockBean = getIntent().getParcelableExtra("FwsSubmitStockBean");
        // With no bean the screen only shows a toast and still wires every listener. The list
        // stays empty, so submitting later stops at the address check or the empty-items check.
        if (fwsSubmitStockBean == null) {
            YGApplication.showToast(context, "订单信息获取错误", Toast.LENGTH_LONG).show();
        } else {
            //初始化收货人信息
            if (fwsSubmitStockBean.getData().getRecList() != null && fwsSubmitStockBean.getData().getRecList().size() > 0) {
                List<RecList.Rec> rec = fwsSubmitStockBean.getData().getRecList();
                // Only the first recipient from the server list becomes the default address.
                recListBean = rec.get(0);
                tv_order_rec_name.setText(recListBean.name + "  " + recListBean.phone);
                StringBuffer fullAddress = new StringBuffer();
                // isNeedSpace records whether any region part was appended, and only then is a
                // line break placed before the street address. For example, province "A", city
                // "B", empty area and address "X" give "AB\nX", while three empty region parts
                // give just "X".
                boolean isNeedSpace = false;
                if (!TextUtils.isEmpty(recListBean.provice)) {
                    fullAddress.append(recListBean.provice);
                    isNeedSpace = true;
                }
                if (!TextUtils.isEmpty(recListBean.city)) {
                    fullAddress.append(recListBean.city);
                    isNeedSpace = true;
                }
                if (!TextUtils.isEmpty(recListBean.area)) {
                    fullAddress.append(recListBean.area);
                    isNeedSpace = true;
                }
                if (isNeedSpace) {
                    fullAddress.append("\n");
                }
                fullAddress.append(recListBean.address);
                tv_order_rec_ddress.setText(fullAddress);
            }
            //初始化购物车信息
            fwsCartAdapter.setList(fwsSubmitStockBean.getData().getList());
        }
        //指定发货时间
        tv_ic_fws_create_end.setText(DateUtil.getTimeByCurrentTime12(new Date().getTime()));
        // Opens the address manager with type 1 and waits for a result under
        // SELECT_ADDRESS_RESULT, which onActivityResult handles.
        layout_rec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FwsSubmitStockActivity.this, AddressManagerActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, SELECT_ADDRESS_RESULT);
            }
        });
        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //求出总价
        tv_orderPost_pricetotal.setText(getAllPrice());
        //时间选择器
        timePicker();
        //取货方式选择器
        getTypePicker();
        //付款方式选择器
        payTypePicker();
        //点击指定发货时间
        tv_ic_fws_create_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the time picker if the field is empty before showing it. In normal flow
                // initView has already built it.
                if (timePickerView == null) {
                    timePicker();
                }
                timePickerView.show();
            }
        });
        //取货方式选择
        tv_getType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getTypePicker == null) {
                    timePicker();
                }
                getTypePicker.show();
            }
        });
        //付款方式选择
        tv_payType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payTypePicker == null) {
                    timePicker();
                }
                payTypePicker.show();
            }
        });
        //确定下订单
        sure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A recipient is required, because submitStock reads recListBean.id without a null
                // check.
                if (recListBean == null) {
                    YGApplication.showToast(context, "请选择收货地址", Toast.LENGTH_LONG).show();
                } else {
                    submitStock();
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the previously shown address and recListBean
        // unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case SELECT_ADDRESS_RESULT:
                // Replaces the selected recipient and then redraws name, phone and address with
                // the same region-then-line-break formatting used in initView.
                recListBean = data.getParcelableExtra("rec");
                StringBuffer fullAddress = new StringBuffer();
                boolean isNeedSpace = false;
                if (!TextUtils.isEmpty(recListBean.provice)) {
                    fullAddress.append(recListBean.provice);
                    isNeedSpace = true;
                }
                if (!TextUtils.isEmpty(recListBean.city)) {
                    fullAddress.append(recListBean.city);
                    isNeedSpace = true;
                }
                if (!TextUtils.isEmpty(recListBean.area)) {
                    fullAddress.append(recListBean.area);
                    isNeedSpace = true;
                }
                if (isNeedSpace) {
                    fullAddress.append("\n");
                }
                fullAddress.append(recListBean.address);
                tv_order_rec_name.setText(recListBean.name + "  " + recListBean.phone);
                tv_order_rec_ddress.setText(fullAddress);
                break;
        }
    }


    /**
     * 提交购买商品
     */
    void submitStock() {
        //参数组装
        List<String> cartIds = new ArrayList<>();
        // cartIds and stockNums are parallel lists, so index i in both refers to the same product.
        // They are built by flattening every brand group's products in display order.
        List<Integer> stockNums = new ArrayList<>();
        for (FwsSubmitStockBean.DataBean.ListBeanX listBeanX : fwsCartAdapter.getList()) {
            for (FwsSubmitStockBean.DataBean.ListBeanX.ListBean listBean : listBeanX.getList()) {
                cartIds.add(listBean.getId());
                stockNums.add(listBean.getProNum());
            }
        }
        // Nothing is sent when the flattened list is empty, for example when the bean was missing
        // or all groups have no products.
        if (stockNums.isEmpty()) {
            YGApplication.showToast(context, "未选要购买的商品", Toast.LENGTH_LONG).show();
            return;
        }
        String url = RequestUrlPaths.BASE_PATH + "fwsApp/submitStock.html";
        HttpUtils httpUtils = new HttpUtils();
        // Sets a cache expiry of 1000 ms on this HttpUtils instance, which is created fresh for
        // each submission.
        httpUtils.configCurrentHttpCacheExpiry(1000 * 1);
        RequestParams requestParams = new RequestParams();
        requestParams.setHeader("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US; rv:0.9.4)");
        requestParams.addBodyParameter("token", SPManager.getString(this, "fws_token", ""));
        // The array-style keys are repeated once per product so the server receives two arrays in
        // matching order. For example, products "a" with 2 and "b" with 1 produce cartid[]=a,
        // num[]=2, cartid[]=b, num[]=1.
        for (int i = 0; i < cartIds.size(); i++) {
            requestParams.addBodyParameter("cartid[]", cartIds.get(i));
            requestParams.addBodyParameter("num[]", String.valueOf(stockNums.get(i)));
        }
        requestParams.addBodyParameter("remark", ed_orderPost_comments.getText().toString());//备注
        // The displayed text is sent as is. That is DateUtil's initial value or a yyyy-MM-dd date
        // from the picker, and whatever label the pickup and payment views currently show.
        requestParams.addBodyParameter("createEnd", tv_ic_fws_create_end.getText().toString());//指定发货时间
        requestParams.addBodyParameter("getType", tv_getType.getText().toString());//提货方式
        requestParams.addBodyParameter("payType", tv_payType.getText().toString());//付款方式
        // recListBean is non-null here because sure_btn only calls submitStock after checking it.
        requestParams.addBodyParameter("recId", recListBean.id);//收货地址
        httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // The loading dialog opens when the request starts and is dismissed in both
                // onSuccess and onFailure.
                showLoadingDialog();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissLoadingDialog();
                // An unparseable reply yields null and the network-error toast. Otherwise the
                // server's msg is always shown, but only result == 1 closes the screen.
                BaseBean baseBean = GsonUtils.jsonToBean(responseInfo.result, BaseBean.class, FwsSubmitStockActivity.this);
                if (baseBean != null) {
                    YGApplication.showToast(context, baseBean.msg, Toast.LENGTH_LONG).show();
                    if (baseBean.result == 1) {
                        finish();
                    }
                } else {
                    YGApplication.showToast(context, "网络链接错误", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissLoadingDialog();
                YGApplication.showToast(context, "网络连接错误", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 指定发货时间
     */
    private void timePicker() {
        //时间选择器
        timePickerView = new TimePickerView(context, TimePickerView.Type.YEAR_MONTH_DAY);
        // Year-month-day picker. The chosen date is formatted as yyyy-MM-dd and overwrites the
        // ship-time text that submitStock sends.
        timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String time = format.format(date);
                tv_ic_fws_create_end.setText(time);
            }
        });
        // btnSubmit and btnCancel are looked up by id inside the picker's own layout so their
        // colours and labels can be changed.
        Button btnSubmit = (Button) timePickerView.findViewById(R.id.btnSubmit);
        btnSubmit.setTextColor(getResources().getColor(R.color.colorPrimary));
        btnSubmit.setText("确定");
        Button btnCancel = (Button) timePickerView.findViewById(R.id.btnCancel);
        btnCancel.setTextColor(getResources().getColor(R.color.product_title));
        btnCancel.setText("取消");
        timePickerView.setTitle("指定发货时间");
    }

    /**
     * 取货方式选择器
     */
    private void getTypePicker() {
        // The list is final so the listener can map the selected index options1 back to its label.
        // Only the first level is used, so option2 and option3 are ignored.
        final ArrayList<String> items = new ArrayList<>();
        items.add("送货");
        items.add("自提");
        getTypePicker = new OptionsPickerView(context);
        getTypePicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int option3) {
                tv_getType.setText(items.get(options1));
            }
        });
        getTypePicker.setPicker(items);//一级选择器
        getTypePicker.setTitle("选择提货方式");
        // Non-cyclic, so the wheel stops at the first and last of the two entries instead of
        // wrapping.
        getTypePicker.setCyclic(false);
        Button btnSubmit = (Button) getTypePicker.findViewById(R.id.btnSubmit);
        btnSubmit.setTextColor(getResources().getColor(R.color.colorPrimary));
        btnSubmit.setText("确定");
        Button btnCancel = (Button) getTypePicker.findViewById(R.id.btnCancel);
        btnCancel.setTextColor(getResources().getColor(R.color.product_title));
        btnCancel.setText("取消");
    }

    /**
     * 付款方式选择器
     */
    private void payTypePicker() {
        // Same single-level pattern as the pickup picker. The selected label is written into
        // tv_payType and is later sent as payType.
        final ArrayList<String> items = new ArrayList<>();
        items.add("现付");
        items.add("到付");
        payTypePicker = new OptionsPickerView(context);
        payTypePicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int option3) {
                tv_payType.setText(items.get(options1));
            }
        });
        payTypePicker.setPicker(items);//一级选择器
        payTypePicker.setTitle("选择付款方式");
        payTypePicker.setCyclic(false);
        Button btnSubmit = (Button) payTypePicker.findViewById(R.id.btnSubmit);
        btnSubmit.setTextColor(getResources().getColor(R.color.colorPrimary));
        btnSubmit.setText("确定");
        Button btnCancel = (Button) payTypePicker.findViewById(R.id.btnCancel);
        btnCancel.setTextColor(getResources().getColor(R.color.product_title));
        btnCancel.setText("取消");
    }

    /**
     * 商品列表适配器
     */
    class FwsCartAdapter extends BaseAdapter {
        ViewHolder holder = null;
        /**
         * Starts as an empty list so getCount and the totals work before setList. setList stores
         * the caller's list reference, so quantity edits change the bean items that getAllPrice
         * and submitStock read.
         */
        List<FwsSubmitStockBean.DataBean.ListBeanX> list = new ArrayList<>();

        public FwsCartAdapter() {
        }

        public List<FwsSubmitStockBean.DataBean.ListBeanX> getList() {
            return list;
        }

        public void setList(List<FwsSubmitStockBean.DataBean.ListBeanX> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflation, the inner adapter and its callback are set up only once per new row view.
            // A recycled view reuses them through the tag and is just rebound to the new
            // position's data.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.layout_fws_cart_item, null);
                holder = new ViewHolder();
                // The brand checkbox is hidden, and the divider and subtotal area are shown,
                // because this screen displays without selecting.
                convertView.findViewById(R.id.ic_checkBoxBrand).setVisibility(View.GONE);
                holder.listView = (ListView) convertView.findViewById(R.id.listView);
                holder.tv_brand_name = (TextView) convertView.findViewById(R.id.tv_brand_name);
                convertView.findViewById(R.id.line_1).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.layout_ordMoney).setVisibility(View.VISIBLE);
                holder.tv_ordMoney = (TextView) convertView.findViewById(R.id.tv_ordMoney);
                holder.fwsCartProAdapter = new FwsCartProAdapter();
                // After a quantity change the outer list is redrawn so each group subtotal is
                // recomputed in getView, and the grand total is refreshed.
                holder.fwsCartProAdapter.setOnSetNumber(new OnSetNumber() {
                    @Override
                    public void setNumber() {
                        notifyDataSetChanged();
                        tv_orderPost_pricetotal.setText(getAllPrice());
                    }
                });
                holder.listView.setAdapter(holder.fwsCartProAdapter);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The group subtotal is recomputed from current quantities on every bind, using
            // getPrice.
            holder.tv_ordMoney.setText(getPrice(list.get(position).getList()));
            holder.tv_brand_name.setText(list.get(position).getBrand());
            // Points the row's inner adapter at this group's products, which also triggers its
            // redraw.
            holder.fwsCartProAdapter.setList(list.get(position).getList());
            return convertView;
        }


        public class ViewHolder {
            TextView tv_ordMoney;
            TextView tv_brand_name;
            ListView listView;
            FwsCartProAdapter fwsCartProAdapter;
        }
    }

    /**
     * One row per product with minus and plus controls. Each tap edits the quantity directly on
     * the ListBean and then reports through onSetNumber.
     */
    class FwsCartProAdapter extends BaseAdapter {
        List<FwsSubmitStockBean.DataBean.ListBeanX.ListBean> list = new ArrayList<>();
        EditText editText;
        OnSetNumber onSetNumber;

        public void setOnSetNumber(OnSetNumber onSetNumber) {
            this.onSetNumber = onSetNumber;
        }

        public FwsCartProAdapter() {
        }

        public void setList(List<FwsSubmitStockBean.DataBean.ListBeanX.ListBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Builds or reuses the row and then rebinds all data and click listeners for the given
            // position.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.layout_fws_cart_pro_item, null);
                holder = new ViewHolder();
                convertView.findViewById(R.id.ic_checkBoxPro).setVisibility(View.GONE);
                holder.iv_proHead = (ImageView) convertView.findViewById(R.id.iv_proHead);
                holder.tv_proName = (TextView) convertView.findViewById(R.id.tv_proName);
                holder.tv_pricePro = (TextView) convertView.findViewById(R.id.tv_pricePro);
                holder.cut_number = (TextView) convertView.findViewById(R.id.cut_number);
                holder.product_number = (EditText) convertView.findViewById(R.id.product_number);
                holder.add_number = (TextView) convertView.findViewById(R.id.add_number);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            editText = holder.product_number;
            GlideHelper.with(context, "http://images.example/" + list.get(position).getSupProductInfo().getProImgShow())
                    .into(holder.iv_proHead);
            holder.tv_proName.setText(list.get(position).getSupProductInfo().getProName());
            holder.tv_pricePro.setText("¥" + list.get(position).getSupProductInfo().getPricePro());
            // The quantity field shows the bean's current count, which is rewritten on every
            // redraw after a tap.
            holder.product_number.setText(String.valueOf(list.get(position).getProNum()));
            // The listener is recreated on every bind and captures the current position, so a
            // recycled row acts on the product it now shows. The count never drops below 1: 3
            // becomes 2, and 1 becomes 0, which is reset to 1.
            holder.cut_number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int num = list.get(position).getProNum();
                        num = num - 1;
                        if (num <= 0) {
                            num = 1;
                        }
                        list.get(position).setProNum(num);
                    } catch (NumberFormatException e) {
                        list.get(position).setProNum(1);
                    }
                    // The inner list is redrawn first for the new count, then the callback lets
                    // the outer row refresh its subtotal and the grand total.
                    notifyDataSetChanged();
                    if (onSetNumber != null) {
                        onSetNumber.setNumber();
                    }
                }
            });
            // Adds one with no upper bound. The new count feeds the totals and the num[] values in
            // submitStock.
            holder.add_number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int num = list.get(position).getProNum();
                        num = num + 1;
                        list.get(position).setProNum(num);
                    } catch (NumberFormatException e) {
                        list.get(position).setProNum(1);
                    }
                    notifyDataSetChanged();
                    if (onSetNumber != null) {
                        onSetNumber.setNumber();
                    }
                }
            });
            return convertView;
        }

        public class ViewHolder {
            ImageView iv_proHead;
            TextView tv_proName;
            TextView tv_pricePro;
            TextView cut_number;
            TextView add_number;
            EditText product_number;
        }

    }

    /**
     * Callback from a group's product adapter up to its brand row, fired after each quantity
     * change.
     */
    interface OnSetNumber {
        void setNumber();
    }

    /**
     * 获取单个商家商品总价格
     */
    public String getPrice(List<FwsSubmitStockBean.DataBean.ListBeanX.ListBean> list) {
        double price = 0;
        for (FwsSubmitStockBean.DataBean.ListBeanX.ListBean listBean : list) {
            try {
                double p = Double.valueOf(listBean.getSupProductInfo().getPricePro());
                price += p * listBean.getProNum();
            } catch (NumberFormatException e) {
                Toast.makeText(context, "价格获取错误", Toast.LENGTH_LONG).show();
                return "¥" + "0.0";
            }
        }
        return "¥" + String.valueOf(price);
    }

    /**
     * 计算所有商品总价格
     */
    public String getAllPrice() {
        double price = 0;
        for (FwsSubmitStockBean.DataBean.ListBeanX listBeanX : fwsCartAdapter.getList()) {
            for (FwsSubmitStockBean.DataBean.ListBeanX.ListBean listBean : listBeanX.getList()) {
                try {
                    double p = Double.valueOf(listBean.getSupProductInfo().getPricePro());
                    price += p * listBean.getProNum();
                } catch (NumberFormatException e) {
                    Toast.makeText(context, "价格获取错误", Toast.LENGTH_LONG).show();
                    return "¥" + "0.0";
                }
            }
        }
        return "¥" + String.valueOf(price);
    }


}
