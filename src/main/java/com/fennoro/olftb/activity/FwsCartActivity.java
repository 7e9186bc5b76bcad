/*
 * Loads the stock cart for the token saved under fws_token and shows it as brand rows, each with a
 * nested product list, plus a running total of ticked products. Selection state lives in the
 * beans: a brand has a select flag and a three-state allSelect, a product has a select flag, and
 * each outer rebind pushes the brand state into its inner adapter. Checkbox listeners act only on
 * finger presses, so setChecked during binding does not cascade. The bottom button checks out
 * ticked products and opens the submit screen, or in edit mode deletes them and reloads the cart.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.fennoro.olftb.bean.jsonbean.GetStockCartListBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_fws_carlist)
public class FwsCartActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.sum_btn)
    private TextView sum_btn;
    @ViewInject(R.id.bottom)
    private RelativeLayout bottom;
    @ViewInject(R.id.total_tv)
    private TextView total_tv;

    @ViewInject(R.id.tv_heji)
    private TextView tv_heji;


    @ViewInject(R.id.ic_checkBoxAll)
    private CheckBox ic_checkBoxAll;

    @ViewInject(R.id.tv_delete)
    private TextView tv_delete;

    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout swipeLayout;
    @ViewInject(R.id.layout_nodata)
    private FrameLayout layout_nodata;

    @Override
    public void initView() {
        sum_btn.setText("去结算");
        tv_delete.setOnClickListener(this);
        sum_btn.setOnClickListener(this);
        back_ll.setOnClickListener(this);
        // The adapter is created before any data arrives, so getAllPrice and the button handlers
        // see an empty list, not null, until the first response; an empty cart totals "¥0.00".
        fwsCartAdapter = new FwsCartAdapter();
        mListView.setAdapter(fwsCartAdapter);

        ic_checkBoxAll.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a real tap on the select-all box changes the brands; setChecked(false)
                // calls from brand or product listeners arrive unpressed and leave every selection
                // alone.
                if (buttonView.isPressed()) {
                    fwsCartAdapter.setAllSelect(ic_checkBoxAll.isChecked());
                } else {
                    return;
                }

            }
        });


        // Pull-to-refresh reloads the whole cart; the spinner is stopped from the response
        // handler, not here.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                stockCartList();
            }
        });

    }


    @Override
    public void initData() {
        stockCartList();
    }

    @Override
    public void onClick(View view) {
        // tv_delete toggles edit mode, which changes what sum_btn does; it only swaps labels and
        // hides or shows the total, and ticked items stay ticked across the switch.
        switch (view.getId()) {
            case R.id.tv_delete:
                if (!isDelect) {
                    tv_delete.setText("完成");
                    sum_btn.setText("删除所选");
                    total_tv.setVisibility(View.GONE);
                    tv_heji.setVisibility(View.GONE);
                    isDelect = true;
                } else {
                    tv_delete.setText("编辑");
                    sum_btn.setText("结算");
                    total_tv.setVisibility(View.VISIBLE);
                    tv_heji.setVisibility(View.VISIBLE);
                    isDelect = false;

                }

                break;
            case R.id.sum_btn:
                // The same bottom button deletes the ticked products in edit mode and checks them
                // out otherwise.
                if (isDelect) {
                    canDelete();
                } else {
                    stockAccount();
                }
                break;
            case R.id.back_ll:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Read by the request handlers and both adapters' callbacks; its list is the one source for
     * totals, checkout and deletion.
     */
    FwsCartAdapter fwsCartAdapter;
    /**
     * True while in edit mode; only tv_delete flips it.
     */
    private boolean isDelect = false;

    /**
     * Posts the token to the cart-list endpoint and, when the reply parses with non-null data,
     * replaces the adapter's list and recomputes the total; the no-data overlay is shown only for
     * an empty list.
     */
    private void stockCartList() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String jsonData) {

                // The spinner is cleared two seconds after any reply, whether or not it parses; a
                // null or unparsable reply leaves the previous list on screen.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //结束刷新
                        swipeLayout.setRefreshing(false);
                    }
                }, 2000);

                if (jsonData != null) {
                    GetStockCartListBean bean = GsonUtils.jsonToBean(jsonData, GetStockCartListBean.class, FwsCartActivity.this);
                    if (bean != null && bean.getData() != null) {
                        if (bean.getData().size() > 0) {
                            layout_nodata.setVisibility(View.GONE);
                        }else{
                            layout_nodata.setVisibility(View.VISIBLE);
                        }
                        // Fresh beans carry their own selection flags, so the total is recomputed
                        // right after the list swap.
                        fwsCartAdapter.setList(bean.getData());
                        total_tv.setText(getAllPrice());
                    }
                }

            }
        });
        String url = RequestUrlPaths.BASE_PATH + "fwsApp/stockCartList.html";
        Map<String, String> param = new HashMap<>();
        param.put("token", SPManager.getString(this, "fws_token", ""));
        try {
            // An exception while sending is only printed; the user gets no message and the spinner
            // keeps running.
            httpClientUtil.postRequest(url, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 结算
     */
    private void stockAccount() {
        // id and num are filled in step, so index i of each describes the same ticked product;
        // only entries whose select flag is set are collected.
        List<String> id = new ArrayList<>();
        List<Integer> num = new ArrayList<>();

        for (GetStockCartListBean.DataBean dataBean : fwsCartAdapter.getList()) {
            for (GetStockCartListBean.DataBean.ListBean listBean : dataBean.getList()) {
                if (listBean.isSelect()) {
                    id.add(listBean.getId());
                    num.add(listBean.getProNum());
                }
            }
        }

        // With nothing ticked the user gets a toast and no request is sent.
        if (num.isEmpty()) {
            YGApplication.showToast(context, "未选要购买的商品", Toast.LENGTH_LONG).show();
            return;
        }

        String url = RequestUrlPaths.BASE_PATH + "fwsApp/stockAccount.html";
        HttpUtils client = new HttpUtils();
        client.configCurrentHttpCacheExpiry(1000);//设置当前请求的缓存时间
        RequestParams params = new RequestParams();
        params.setHeader("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US; rv:0.9.4)");
        params.addBodyParameter("token", SPManager.getString(this, "fws_token", ""));
        // Pairs go out as repeated id[] and num[] body fields in the same order, e.g. ticked items
        // A×2 and B×5 give id[]=A, id[]=B, num[]=2, num[]=5.
        for (int i = 0; i < id.size(); i++) {
            params.addBodyParameter("id[]", id.get(i));
            params.addBodyParameter("num[]", String.valueOf(num.get(i)));
        }
        client.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // The loading dialog spans the request and is closed in both the success and the
                // failure callback.
                showLoadingDialog();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissLoadingDialog();
                // The parsed reply is handed on as a Parcelable extra, so the cast requires
                // FwsSubmitStockBean to implement Parcelable; the cart screen then closes.
                FwsSubmitStockBean submitStockBean = GsonUtils.jsonToBean(responseInfo.result, FwsSubmitStockBean.class, FwsCartActivity.this);
                Intent intent = new Intent(context, FwsSubmitStockActivity.class);
                intent.putExtra("FwsSubmitStockBean", (Parcelable) submitStockBean);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissLoadingDialog();
                YGApplication.showToast(context, "网络连接错误", Toast.LENGTH_LONG).show();
            }
        });


    }


    /**
     * Joins the product-info ids of ticked products, not the cart entry ids used by checkout, into
     * a string with a trailing comma, e.g. 12 and 15 give "12,15,", and posts them to the cart-add
     * endpoint with num 0; any parsed reply shows the server message and reloads the cart.
     */
    void canDelete() {
        String idStr = "";
        // The dialog is raised before the scan, so the empty-selection branch below must dismiss
        // it itself.
        showLoadingDialog();
        for (GetStockCartListBean.DataBean dataBean : fwsCartAdapter.getList()) {
            for (GetStockCartListBean.DataBean.ListBean listBean : dataBean.getList()) {
                if (listBean.isSelect()) {
                    idStr += listBean.getSupProductInfo().getId() + ",";
                }
            }
        }
        if (TextUtils.isEmpty(idStr)) {
            Toast.makeText(context, "未获取到相关信息", Toast.LENGTH_LONG).show();
            dismissLoadingDialog();
            return;
        }
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String jsonData) {
                dismissLoadingDialog();
                // A null parse is reported as a connection failure and the list is not reloaded.
                BaseBean json = GsonUtils.jsonToBean(jsonData, BaseBean.class, FwsCartActivity.this);
                if (json != null) {
                    Toast.makeText(context, json.msg, Toast.LENGTH_LONG).show();
                    stockCartList();
                } else {
                    Toast.makeText(context, "服务器连接失败", Toast.LENGTH_LONG).show();
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "fwsApp/stockCartAdd.html";
        Map<String, String> param = new HashMap<>();
        param.put("token", SPManager.getString(this, "fws_token", ""));
        param.put("num", "0");
        param.put("id", idStr);
        try {
            httpClientUtil.postRequest(url, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算总价
     */
    public String getAllPrice() {
        // Sums proNum times the parsed pricePro over every ticked product across all brands, e.g.
        // 2 × "3.5" plus 1 × "10" gives 17.0, formatted as "¥17.00"; prices are parsed on each
        // call, so the total follows current quantities.
        double sum = 0;
        for (GetStockCartListBean.DataBean dataBean : fwsCartAdapter.getList()) {
            for (GetStockCartListBean.DataBean.ListBean listBean : dataBean.getList()) {
                if (listBean.isSelect()) {
                    try {
                        double pricePro = Double.valueOf(listBean.getSupProductInfo().getPricePro());
                        sum += listBean.getProNum() * pricePro;
                    } catch (NumberFormatException N) {
                        // One unparsable price abandons the whole sum at once and returns "¥0.0"
                        // after a toast.
                        Toast.makeText(context, "价格获取错误", Toast.LENGTH_LONG).show();
                        return "¥0.0";
                    }
                }
            }
        }
        DecimalFormat format = new DecimalFormat("0.00");
        return "¥" + format.format(sum);
    }

    /**
     * One row per brand bean; each row inflates a nested ListView with its own FwsCartProAdapter,
     * kept in the row's holder and reused when the row is recycled.
     */
    class FwsCartAdapter extends BaseAdapter {
        List<GetStockCartListBean.DataBean> list = new ArrayList<>();
        /**
         * Holder of the row most recently bound; each getView call reassigns it before use.
         */
        ViewHolder holder = null;

        /**
         * Marks every brand selected or not and sets allSelect to 1 or -1; the products themselves
         * change only when each row rebinds and passes that value to setIsAllSelect.
         */
        public void setAllSelect(boolean select) {
            for (GetStockCartListBean.DataBean listBean : list) {
                listBean.setSelect(select);
                listBean.setAllSelect(select ? 1 : -1);
            }
            notifyDataSetChanged();
        }

        public List<GetStockCartListBean.DataBean> getList() {
            return list;
        }

        public void setList(List<GetStockCartListBean.DataBean> list) {
            // Keeps the given list itself, so flag and quantity changes on the beans are seen by
            // the activity through getList.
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
            if (convertView == null) {
                convertView = View.inflate(FwsCartActivity.this.context, R.layout.layout_fws_cart_item, null);
                holder = new ViewHolder();
                holder.ic_checkBoxBrand = (CheckBox) convertView.findViewById(R.id.ic_checkBoxBrand);
                holder.listView = (ListView) convertView.findViewById(R.id.listView);
                holder.tv_brand_name = (TextView) convertView.findViewById(R.id.tv_brand_name);
                holder.fwsCartProAdapter = new FwsCartProAdapter();
                holder.listView.setAdapter(holder.fwsCartProAdapter);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Rebinding swaps in this brand's products before applying its allSelect, so a
            // recycled row shows and updates the right brand.
            holder.tv_brand_name.setText(list.get(position).getBrand());
            holder.fwsCartProAdapter.setList(list.get(position).getList());
            // allSelect 1 or -1 forces every product of the brand on or off; 0 leaves each
            // product's own flag.
            holder.fwsCartProAdapter.setIsAllSelect(list.get(position).isAllSelect());
            // When a product is unticked while its brand is selected, the brand drops to the
            // per-product state 0 and is unticked, so the next rebind does not force the product
            // back on.
            holder.fwsCartProAdapter.setOnCheckBoxChangeListener(new OnCheckBoxChangeListener() {
                @Override
                public void onCheckedChanged(boolean isChecked, int position1) {
                    if (list.get(position).isSelect()) {
                        if (!isChecked) {
                            list.get(position).setAllSelect(0);
                            list.get(position).setSelect(false);
                            notifyDataSetChanged();
                        }

                    }
                }
            });


            // This listener is attached before setChecked at the end of getView, so binding fires
            // it unpressed: that can untick the select-all box but changes no bean.
            holder.ic_checkBoxBrand.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Any unticked brand clears the select-all box, whether tapped or set during
                    // binding.
                    if (!isChecked) {
                        ic_checkBoxAll.setChecked(false);
                    }
                    //是不是用户动手触发的?
                    if (!buttonView.isPressed())
                        // 不是手指触发的选中
                        return;

                    // A tap sets allSelect to 1 or -1, so the rebind pushes the choice to every
                    // product of the brand.
                    if (isChecked) {
                        list.get(position).setAllSelect(1);
                    } else {
                        list.get(position).setAllSelect(-1);
                    }
                    list.get(position).setSelect(isChecked);
                    notifyDataSetChanged();
                }
            });
            holder.ic_checkBoxBrand.setChecked(list.get(position).isSelect());
            return convertView;
        }

        public class ViewHolder {
            FwsCartProAdapter fwsCartProAdapter;
            CheckBox ic_checkBoxBrand;
            ListView listView;
            TextView tv_brand_name;
        }
    }


    /**
     * Lets a product row report its new checked state and position to the brand row that owns it.
     */
    public interface OnCheckBoxChangeListener {
        void onCheckedChanged(boolean isChecked, int i);
    }

    /**
     * Edits one brand's product beans in place, so ticks and quantity changes are exactly what
     * getAllPrice, checkout and deletion later read.
     */
    class FwsCartProAdapter extends BaseAdapter {
        List<GetStockCartListBean.DataBean.ListBean> list = new ArrayList<>();
        EditText editText;
        OnCheckBoxChangeListener onCheckBoxChangeListener;

        public void setOnCheckBoxChangeListener(OnCheckBoxChangeListener onCheckBoxChangeListener) {
            this.onCheckBoxChangeListener = onCheckBoxChangeListener;
        }

        /**
         * With 1 every product becomes selected and with -1 none; with 0, the state after one
         * product is unticked, the flags stay as the user left them, and the list is redrawn in
         * every case.
         */
        public void setIsAllSelect(int isAllSelect) {
            if (isAllSelect != 0) {
                for (GetStockCartListBean.DataBean.ListBean listBean : list) {
                    listBean.setSelect(isAllSelect == 1);
                }
            }
            notifyDataSetChanged();
        }

        public void setList(List<GetStockCartListBean.DataBean.ListBean> list) {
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
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.layout_fws_cart_pro_item, null);
                viewHolder = new ViewHolder();
                viewHolder.ic_checkBoxPro = (CheckBox) convertView.findViewById(R.id.ic_checkBoxPro);
                viewHolder.iv_proHead = (ImageView) convertView.findViewById(R.id.iv_proHead);
                viewHolder.tv_proName = (TextView) convertView.findViewById(R.id.tv_proName);
                viewHolder.tv_pricePro = (TextView) convertView.findViewById(R.id.tv_pricePro);
                viewHolder.cut_number = (TextView) convertView.findViewById(R.id.cut_number);
                viewHolder.product_number = (EditText) convertView.findViewById(R.id.product_number);
                viewHolder.add_number = (TextView) convertView.findViewById(R.id.add_number);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            editText = viewHolder.product_number;
            viewHolder.ic_checkBoxPro.setChecked(list.get(position).isSelect());
            GlideHelper.with(context, "http://image.example/" + list.get(position).getSupProductInfo().getProImgShow()).into(viewHolder.iv_proHead);
            viewHolder.tv_proName.setText(list.get(position).getSupProductInfo().getProName());
            viewHolder.tv_pricePro.setText("¥" + list.get(position).getSupProductInfo().getPricePro());
            viewHolder.product_number.setText(String.valueOf(list.get(position).getProNum()));
            // Unticking any product clears the select-all box; an unpressed change only refreshes
            // the total, while a tap first tells the brand row, then stores the flag and refreshes
            // the total.
            viewHolder.ic_checkBoxPro.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!isChecked) {
                        ic_checkBoxAll.setChecked(false);
                    }
                    //是不是用户动手触发的?
                    if (!buttonView.isPressed()) {
                        total_tv.setText(getAllPrice());
                        // 不是手指触发的选中
                        return;
                    }

                    if (onCheckBoxChangeListener != null) {
                        onCheckBoxChangeListener.onCheckedChanged(isChecked, position);
                    }
                    list.get(position).setSelect(isChecked);
                    total_tv.setText(getAllPrice());
                }
            });


            // The decrement is floored at 1, e.g. 1 becomes 0 and is set back to 1, so this button
            // never takes a quantity below one.
            viewHolder.cut_number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int num = list.get(position).getProNum();
                        num--;
                        if (num <= 0)
                            num = 1;
                        list.get(position).setProNum(num);
                    } catch (NumberFormatException N) {
                        list.get(position).setProNum(1);
                    }
                    notifyDataSetChanged();
                    total_tv.setText(getAllPrice());
                }
            });

            // The increment has no upper bound; both buttons redraw the list and refresh the
            // total, which counts the new quantity only if the product is ticked.
            viewHolder.add_number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int num = list.get(position).getProNum();
                        num++;
                        list.get(position).setProNum(num);
                    } catch (NumberFormatException N) {
                        list.get(position).setProNum(1);
                    }
                    notifyDataSetChanged();
                    total_tv.setText(getAllPrice());
                }
            });


            viewHolder.product_number.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


            return convertView;
        }


        public class ViewHolder {
            CheckBox ic_checkBoxPro;
            ImageView iv_proHead;
            TextView tv_proName;
            TextView tv_pricePro;
            TextView cut_number;
            EditText product_number;
            TextView add_number;
        }
    }


}
