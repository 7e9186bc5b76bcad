/*
 * Shows a stock order's details and lets the user delete or confirm it. initView reads "state"
 * (default 0) and "ordId" from the Intent and wires the two buttons to setStockOrder, each with
 * its own endpoint. It also chooses the visible sections from state and installs an empty product
 * adapter. initData posts ordId with the stored token, then fills in the receiver, the totals, the
 * key-value rows built by addItemView, the logistics summary and the product list from the reply.
 * It also records logisticId, which the logistics row hands to FwsStockLogisticsInfoActivity.
 * After a successful delete or confirm, setStockOrder calls initData again so the screen reflects
 * the server's new state.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetStockOrderDetailBean;
import com.fennoro.olftb.bean.jsonbean.LoadProductBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_fws_stockorder_detatil)
public class FwsStockOrderDetatilActivity extends BaseAppCompatActivity {
    /**
     * Read once from the Intent and then only compared. -5 shows the logistics row, only -1 and -3
     * keep the bottom buttons, and -3 also drops the "其他费用" row.
     */
    private int state;
    private String ordId;
    @ViewInject(R.id.layout_order_rec)
    private LinearLayout layout_order_rec;
    @ViewInject(R.id.tv_order_rec_name)
    private TextView tv_order_rec_name;
    @ViewInject(R.id.tv_order_rec_ddress)
    private TextView tv_order_rec_ddress;
    @ViewInject(R.id.tv_leave_message)
    private TextView tv_leave_message;
    @ViewInject(R.id.layout_leave_message)
    private LinearLayout layout_leave_message;
    @ViewInject(R.id.layout_orderNumber)
    private LinearLayout layout_orderNumber;
    @ViewInject(R.id.tv_ordMoney)
    private TextView tv_ordMoney;
    @ViewInject(R.id.layout_orderMoney)
    private LinearLayout layout_orderMoney;
    private FwsOrderListItemAdapter fwsOrderListItemAdapter;
    @ViewInject(R.id.listview)
    private MyListView listview;
    @ViewInject(R.id.layout_logistics)
    private RelativeLayout layout_logistics;
    @ViewInject(R.id.tv_supName)
    private TextView tv_supName;
    @ViewInject(R.id.tv_logistics)
    private TextView tv_logistics;
    @ViewInject(R.id.tv_logisticsdTime)
    private TextView tv_logisticsdTime;
    /**
     * Null until a detail reply that includes logistics information arrives. A tap on the
     * logistics row before that opens the logistics screen without an id.
     */
    private String logisticId;
    @ViewInject(R.id.bt_delete)
    private Button bt_delete;
    @ViewInject(R.id.bt_sure)
    private Button bt_sure;
    @ViewInject(R.id.layout_bottom_button)
    private LinearLayout layout_bottom_button;
    private LoadProductBean.DataBean.OrderBean orderBean;

    @Override
    public void initView() {
        tv_title.setText("订单详情");
        findViewById(R.id.ly_work_choose).setVisibility(View.GONE);
        state = getIntent().getIntExtra("state", 0);
        ordId = getIntent().getStringExtra("ordId");

        bt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setStockOrder(RequestUrlPaths.BASE_PATH + "fwsApp/deleteStockOrder.html");
            }
        });
        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setStockOrder(RequestUrlPaths.BASE_PATH + "fwsApp/comfirmStockOrder.html");
            }
        });
        // Examples: state -5 shows the logistics row and hides the buttons, state -1 keeps the
        // buttons and leaves the logistics row as laid out, and state 0 hides the buttons.
        if (state == -5) {
            layout_logistics.setVisibility(View.VISIBLE);
        }
        if (state != -1 && state != -3) {
            layout_bottom_button.setVisibility(View.GONE);
        }
        layout_logistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, FwsStockLogisticsInfoActivity.class);
                intent.putExtra("logisticId", logisticId);
                startActivity(intent);
            }
        });
        // The adapter starts with an empty list, so the product list shows no rows until initData
        // calls setList.
        fwsOrderListItemAdapter = new FwsOrderListItemAdapter();
        listview.setAdapter(fwsOrderListItemAdapter);
    }

    @Override
    public void initData() {
        // The dialog is dismissed at the very start of the callback, so it closes whatever the
        // reply is.
        showLoadingDialog();
        String url = RequestUrlPaths.BASE_PATH + "fwsApp/stockOrderDetail.html";
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                dismissLoadingDialog();
                GetStockOrderDetailBean orderDetailBean = GsonUtils.jsonToBean(result, GetStockOrderDetailBean.class, FwsStockOrderDetatilActivity.this);
                // A null reply shows the network-error toast and fills nothing.
                if (result == null) {
                    YGApplication.showToast(context, "网络错误", Toast.LENGTH_LONG).show();
                    return;
                }
                if (orderDetailBean != null) {
                    tv_ordMoney.setText("小计：¥" + orderDetailBean.getData().getTotal());
                    // Both containers are emptied before rows are added. Without this, the reload
                    // after setStockOrder would append a second copy of every row.
                    layout_orderNumber.removeAllViews();
                    layout_orderMoney.removeAllViews();
                    if (orderDetailBean.getData().getOrderInfo() != null) {
                        // An order with isDel 1 loses its buttons whatever the state is. Nothing
                        // in this class makes them visible again on a later reload.
                        if (orderDetailBean.getData().getOrderInfo().getIsDel() == 1) {
                            layout_bottom_button.setVisibility(View.GONE);
                        }
                        tv_order_rec_name.setText(orderDetailBean.getData().getOrderInfo().getRecPerson() + "  " + orderDetailBean.getData().getOrderInfo().getRectelPhone());
                        tv_leave_message.setText(orderDetailBean.getData().getOrderInfo().getRemarks());
                        layout_orderNumber.addView(addItemView("订单总额", "¥" + orderDetailBean.getData().getOrderInfo().getOrdMoney()));
                        layout_orderNumber.addView(addItemView("产品小计", "¥" + orderDetailBean.getData().getTotal()));
                        // Example: for state -3, layout_orderNumber ends with two rows (order
                        // total, product subtotal); for any other state it ends with three.
                        if (state != -3) {
                            layout_orderNumber.addView(addItemView("其他费用", orderDetailBean.getData().getOrderInfo().getOtherMoney()));
                        }

                        layout_orderMoney.addView(addItemView("订单编号", orderDetailBean.getData().getOrderInfo().getOrdNumber()));
                        layout_orderMoney.addView(addItemView("指定完成时间", DateUtil.getTimeByCurrentTime(orderDetailBean.getData().getOrderInfo().getRequireFinishDate())));
                    }
                    // The two logistics rows are appended after the order-number and finish-date
                    // rows. layout_orderMoney therefore holds up to four rows, in that order, and
                    // holds only these two when orderInfo is null.
                    if (orderDetailBean.getData().getLogisticsInformation() != null) {
                        tv_order_rec_ddress.setText(orderDetailBean.getData().getLogisticsInformation().getOutAddress());
                        tv_logistics.setText(orderDetailBean.getData().getLogisticsInformation().getLogisticsName());
                        tv_logisticsdTime.setText(orderDetailBean.getData().getLogisticsInformation().getLogisticsNumber());
                        // Kept for the logistics row's click handler, which passes it on as the
                        // "logisticId" extra.
                        logisticId = orderDetailBean.getData().getLogisticsInformation().getId();
                        layout_orderMoney.addView(addItemView("配送方式", orderDetailBean.getData().getLogisticsInformation().getGetType()));
                        layout_orderMoney.addView(addItemView("支付方式", orderDetailBean.getData().getLogisticsInformation().getPayType()));
                    }
                    // The list is replaced only when orderPros is non-null, so a reply without
                    // products keeps the previous rows. The brand label is taken from the first
                    // product only, and an empty list leaves it unchanged.
                    if (orderDetailBean.getData().getOrderInfo() != null && orderDetailBean.getData().getOrderInfo().getOrderPros() != null) {
                        fwsOrderListItemAdapter.setList(orderDetailBean.getData().getOrderInfo().getOrderPros());
                        if (orderDetailBean.getData().getOrderInfo().getOrderPros().size() > 0) {
                            tv_supName.setText(orderDetailBean.getData().getOrderInfo().getOrderPros().get(0).getProBrand());
                        }
                    }
                } else {
                    // Reached when the reply text existed but could not be parsed into a bean.
                    YGApplication.showToast(context, "网络错误", Toast.LENGTH_LONG).show();
                }
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(context, "fws_token", ""));
        map.put("id", ordId);
        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request code 10005 closes this screen; every other code or result is
        // ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10005:
                    finish();
                    break;
            }
        }
    }

    /**
     * Inflates a new, unattached key-value row on each call. The caller must add it to a
     * container, as initData does.
     */
    public View addItemView(String key, String value) {
        View view = View.inflate(context, R.layout.item_fwsorder_detatil, null);
        TextView tv_key = (TextView) view.findViewById(R.id.tv_key);
        tv_key.setText(key);
        TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
        tv_value.setText(value);
        return view;
    }

    /**
     * Shared by both buttons; only the endpoint differs, and the token and ordId are sent just as
     * in initData. An empty reply or an unparsable reply shows the network-error toast. A result
     * of 1 counts as success and reloads the details. Any other result shows a failure toast with
     * the server's msg appended.
     */
    void setStockOrder(String url) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                if (TextUtils.isEmpty(result)) {
                    YGApplication.showToast(context, "网络错误", Toast.LENGTH_LONG).show();
                    return;
                }
                BaseBean bean = GsonUtils.jsonToBean(result, BaseBean.class, FwsStockOrderDetatilActivity.this);
                if (bean == null) {
                    YGApplication.showToast(context, "网络错误", Toast.LENGTH_LONG).show();
                    return;
                }
                if (bean.result == 1) {
                    Toast.makeText(context, "操作成功", Toast.LENGTH_LONG).show();
                    // Re-running initData shows the loading dialog again and rebuilds every row,
                    // so buttons and totals match the updated order.
                    initData();
                } else {
                    Toast.makeText(context, "操作失败" + bean.msg, Toast.LENGTH_LONG).show();
                }
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(context, "fws_token", ""));
        map.put("id", ordId);
        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Backs the product list. setList swaps in the caller's list by reference and refreshes, so it
     * must not be given null, because getCount calls size on it. initData only passes a non-null
     * list.
     */
    class FwsOrderListItemAdapter extends BaseAdapter {
        public List<GetStockOrderDetailBean.DataBean.OrderInfoBean.OrderProsBean> list = new ArrayList<>();

        public FwsOrderListItemAdapter() {
        }

        public void setList(List<GetStockOrderDetailBean.DataBean.OrderInfoBean.OrderProsBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Follows the ViewHolder pattern. The divider lines are set only when a row is first
         * inflated, because they never change between bindings. Text and image are rebound on
         * every call. The image URL is a fixed host followed by getProImgShow.
         */
        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_fwsorderdetatillist, null);
                viewHolder = new ViewHolder();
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
            final GetStockOrderDetailBean.DataBean.OrderInfoBean.OrderProsBean fwsOrderProsBean = list.get(i);
            viewHolder.tv_title.setText(fwsOrderProsBean.getProName());
            viewHolder.tv_numer.setText("x" + fwsOrderProsBean.getProNumber());
            viewHolder.tv_spec.setText(fwsOrderProsBean.getProSpec());
            GlideHelper.with(context, "http://image.shop.example/" + fwsOrderProsBean.getProImgShow(), 2).into(viewHolder.head_icon);
            // The listener is replaced on each binding so that a recycled row opens the product it
            // now shows, identified by its proCode.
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

        /**
         * Caches the row's child views on the row's tag so that recycled rows skip findViewById.
         */
        public class ViewHolder {
            public TextView tv_title;
            public TextView tv_price;
            public TextView tv_numer;
            public TextView tv_spec;
            public ImageView head_icon;
        }
    }
}
