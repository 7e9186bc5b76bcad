/*
 * Shows one completed order identified by the "ordNumber" intent extra, loaded once from
 * fwsApp/getOrderInfoDetail.html. initView reads the order number, and initData posts it with the
 * stored token, then fills the header fields, a product list and a stack of key/value rows from
 * the parsed LoadProductBean. Each product row opens FwsShopInofActivity for its product code.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.FwsOrderProsBean;
import com.fennoro.olftb.bean.jsonbean.LoadProductBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtilsFws;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.MyListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_fws_producehistory_detatil)
public class FwsProduceHistoryDetatilActivity extends BaseAppCompatActivity {
    @ViewInject(R.id.layout_orderNumber)
    private LinearLayout layout_orderNumber;
    @ViewInject(R.id.iv_head)
    private ImageView iv_head;
    @ViewInject(R.id.tv_supName)
    private TextView tv_supName;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_order_rec_name)
    private TextView tv_order_rec_name;
    @ViewInject(R.id.tv_order_rec_ddress)
    private TextView tv_order_rec_ddress;
    @ViewInject(R.id.tv_leave_message)
    private TextView tv_leave_message;
    @ViewInject(R.id.listview)
    private MyListView listview;
    @ViewInject(R.id.tv_ordMoney)
    private TextView tv_ordMoney;
    @ViewInject(R.id.tv_madeCount)
    private TextView tv_madeCount;
    private String ordNumber;
    private LoadProductBean.DataBean.OrderBean orderBean;

    @Override
    public void initView() {
        tv_title.setText("订单详情");
        findViewById(R.id.ly_work_choose).setVisibility(View.GONE);
        // The order number must be read here because initData sends it as the ordNumber parameter.
        ordNumber = getIntent().getStringExtra("ordNumber");
    }

    @Override
    public void initData() {
        // The loading dialog stays up until the reply callback dismisses it, whatever the outcome.
        showLoadingDialog();
        String url = RequestUrlPaths.BASE_PATH + "fwsApp/getOrderInfoDetail.html";
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String data) {
                dismissLoadingDialog();
                LoadProductBean loadProductBean = GsonUtilsFws.jsonToBean(data, LoadProductBean.class, FwsProduceHistoryDetatilActivity.this);
                // Parsing runs first, but a null reply is reported as a network error before any
                // field is used.
                if (data == null) {
                    YGApplication.showToast(context, "网络错误", Toast.LENGTH_LONG).show();
                    return;
                }
                if (loadProductBean != null) {
                    orderBean = loadProductBean.getData().getOrder();
                    tv_supName.setText(orderBean.getSupName());
                    GlideHelper.with(context, "http://image.shop.example/" + orderBean.getHead(), 3).into(iv_head);
                    tv_name.setText(orderBean.getUserName());
                    tv_time.setText(orderBean.getTime());
                    // Receiver name and phone share one line, separated by a fixed run of spaces.
                    tv_order_rec_name.setText(orderBean.getRecName() + "      " + orderBean.getRectelPhone());
                    tv_order_rec_ddress.setText(orderBean.getAddress());
                    tv_leave_message.setText(orderBean.getRemarks());
                    // The product adapter is attached only when the order has at least one
                    // product, so an empty or null list leaves the list view without an adapter.
                    if (orderBean.getOrderPros() != null && orderBean.getOrderPros().size() > 0) {
                        listview.setAdapter(new FwsOrderListItemAdapter(orderBean.getOrderPros()));
                    }
                    tv_ordMoney.setText(String.valueOf(orderBean.getOrderMoney()));
                    tv_madeCount.setText(String.valueOf(orderBean.getMadeCount()));
                    // Rows are appended in this order: order number, submit time, delivery type,
                    // payment type, finish time; delivery and payment come from the outproInfo
                    // block rather than the order.
                    layout_orderNumber.addView(addItemView("订单编号：", orderBean.getOrdNumber()));
                    layout_orderNumber.addView(addItemView("提交时间：", orderBean.getTime()));
                    layout_orderNumber.addView(addItemView("配送方式：", loadProductBean.getData().getOutproInfo().getOutType()));
                    layout_orderNumber.addView(addItemView("支付方式：", loadProductBean.getData().getOutproInfo().getPayType()));
                    layout_orderNumber.addView(addItemView("完成时间：", orderBean.getFinishDate()));
                } else {
                    YGApplication.showToast(context, "网络错误", Toast.LENGTH_LONG).show();
                }
            }

        });
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(context, "fws_token", ""));
        params.put("ordNumber", ordNumber);
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The page closes only when request 10005 returns RESULT_OK; other results leave it open.
        if (resultCode == Activity.RESULT_OK && requestCode == 10005) {
            finish();
        }
    }

    /**
     * Shows the order's products from the list passed in; setList swaps in a new list and redraws.
     */
    class FwsOrderListItemAdapter extends BaseAdapter {
        public List<FwsOrderProsBean> list;

        public FwsOrderListItemAdapter(List<FwsOrderProsBean> list) {
            this.list = list;
        }

        public void setList(List<FwsOrderProsBean> list) {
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
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_fwsorderdetatillist, null);
                viewHolder = new ViewHolder();
                // Divider visibility is the same for every row, so it is set once when the row is
                // inflated instead of on each bind.
                convertView.findViewById(R.id.line2).setVisibility(View.GONE);
                convertView.findViewById(R.id.line1).setVisibility(View.VISIBLE);
                viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.tv_numer = (TextView) convertView.findViewById(R.id.tv_numer);
                viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                viewHolder.head_icon = (ImageView) convertView.findViewById(R.id.head_icon);
                viewHolder.tv_spec = (TextView) convertView.findViewById(R.id.tv_spec);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final FwsOrderProsBean fwsOrderProsBean = list.get(position);
            viewHolder.tv_title.setText(fwsOrderProsBean.getProName());
            viewHolder.tv_numer.setText("x" + fwsOrderProsBean.getProNumber());
            viewHolder.tv_spec.setText(fwsOrderProsBean.getProSpec());
            GlideHelper.with(context, "http://image.shop.example/" + fwsOrderProsBean.getProImg(), 2).into(viewHolder.head_icon);

            // The listener is reset on every bind so a recycled row opens the product currently
            // shown, passed as the "proCode" extra.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, FwsShopInofActivity.class);
                    intent.putExtra("proCode", fwsOrderProsBean.getProCode());
                    context.startActivity(intent);
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public ImageView head_icon;
            public TextView tv_title;
            public TextView tv_numer;
            public TextView tv_price;
            public TextView tv_spec;

        }
    }

    /**
     * Inflates a standalone key/value row with no parent; the caller must add it to a layout for
     * it to appear.
     */
    public View addItemView(String key, String content) {
        View view = View.inflate(context, R.layout.item_fwsorder_detatil, null);
        TextView tv_key = (TextView) view.findViewById(R.id.tv_key);
        TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
        tv_key.setText(key);
        tv_value.setText(content);
        return view;
    }

}
