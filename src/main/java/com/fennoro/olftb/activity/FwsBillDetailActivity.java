/*
 * Shows one order's details, fetched by the order number passed in the "ordNumber" intent extra.
 * initView sets up the title, the back button and an empty product list. initData reads ordNumber
 * and the adapter that initView sets, so it relies on initView having run first. It posts the
 * saved "fws_token" and the order number, fills the recipient, address, remarks, number, code and
 * amount views from the response, and hands the order's products to the list adapter. Tapping a
 * product row opens FwsShopInofActivity for that product's code.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账单详情
 */
@ContentView(R.layout.activity_fws_billdetail)
public class FwsBillDetailActivity extends BaseActivity {


    @ViewInject(R.id.back_ll_leave_info)
    private LinearLayout back_ll_leave_info;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.listview)
    private ListView listview;

    @ViewInject(R.id.tv_order_rec_name)
    private TextView tv_order_rec_name;
    @ViewInject(R.id.tv_order_rec_ddress)
    private TextView tv_order_rec_ddress;
    @ViewInject(R.id.tv_OrdNumber)
    private TextView tv_OrdNumber;
    @ViewInject(R.id.tv_ordMoney)
    private TextView tv_ordMoney;
    @ViewInject(R.id.tv_leave_message)
    private TextView tv_leave_message;
    @ViewInject(R.id.tv_codeCode)
    private TextView tv_codeCode;
    @ViewInject(R.id.ly_work_choose)
    private LinearLayout ly_work_choose;
    /**
     * Holds the order's product lines; it starts empty, so the list shows nothing until a response
     * arrives.
     */
    FwsBillDetailItemAdapter fwsBillDetailItemAdapter;
    String ordNumber;

    @Override
    public void initView() {
        title.setText("订单详情");
        // FwsBillListDetailsActivity puts this extra as a string; if it is absent the value is
        // null and is sent as a null parameter.
        ordNumber = getIntent().getStringExtra("ordNumber");
        back_ll_leave_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FwsBillDetailActivity.this.finish();
            }
        });
        // Hidden on setup; nothing in this class shows it again.
        ly_work_choose.setVisibility(View.GONE);

        fwsBillDetailItemAdapter = new FwsBillDetailItemAdapter();
        listview.setAdapter(fwsBillDetailItemAdapter);
    }

    @Override
    public void initData() {


        String url = RequestUrlPaths.BASE_PATH + "fwsApp/getOrderInfoDetail.html";
        HttpClientUtil client = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                // A null json gets the toast in the first branch, and a bean that parses to null
                // gets the same toast in the last branch.
                LoadProductBean loadProductBean = GsonUtilsFws.jsonToBean(json, LoadProductBean.class, FwsBillDetailActivity.this);
                if (json == null) {
                    YGApplication.showToast(context, "网络错误", Toast.LENGTH_LONG).show();
                } else if (loadProductBean != null) {
                    // Only loadProductBean is checked for null; getData() and getOrder() are used
                    // as returned.
                    LoadProductBean.DataBean.OrderBean order = loadProductBean.getData().getOrder();

                    // Name and phone share one line, separated by six spaces.
                    tv_order_rec_name.setText(order.getRecName() + "      " + order.getRectelPhone());
                    tv_order_rec_ddress.setText(order.getAddress());
                    tv_leave_message.setText(order.getRemarks());
                    tv_OrdNumber.setText(order.getOrdNumber());
                    tv_codeCode.setText(order.getCodeCode());
                    // The amount is shown as returned, after a yuan sign, with no number
                    // formatting.
                    tv_ordMoney.setText("¥" + order.getOrderMoney());
                    // When the order has no products, the adapter keeps the list it already had,
                    // which is empty at first.
                    if (order.getOrderPros() != null && order.getOrderPros().size() > 0) {
                        fwsBillDetailItemAdapter.setList(order.getOrderPros());
                    }

                } else {
                    YGApplication.showToast(context, "网络错误", Toast.LENGTH_LONG).show();
                }
            }
        });

        Map<String, String> params = new HashMap<String, String>();
        // The token comes from shared preferences under "fws_token", with an empty string as the
        // default.
        params.put("token", SPManager.getString(context, "fws_token", ""));
        params.put("ordNumber", ordNumber);
        try {
            client.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Lists the order's products and opens the product page when a row is tapped.
     */
    class FwsBillDetailItemAdapter extends BaseAdapter {
        public List<FwsOrderProsBean> list = new ArrayList<>();

        public void setList(List<FwsOrderProsBean> list) {
            // Keeps the given list itself rather than copying it, then redraws.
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
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Read before the reuse check, so the click listener below captures this row's
            // product.
            final FwsOrderProsBean fwsOrderProsBean = list.get(position);
            if (convertView == null) {

                convertView = View.inflate(context, R.layout.item_fwsorderdetatillist, null);
                holder = new ViewHolder();
                // Set only when a row is first inflated; recycled rows keep this line1/line2
                // state.
                convertView.findViewById(R.id.line2).setVisibility(View.GONE);
                convertView.findViewById(R.id.line1).setVisibility(View.VISIBLE);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_numer = (TextView) convertView.findViewById(R.id.tv_numer);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.head_icon = (ImageView) convertView.findViewById(R.id.head_icon);
                holder.tv_spec = (TextView) convertView.findViewById(R.id.tv_spec);

                // The holder is stored on the view so a recycled row skips the findViewById calls.
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_title.setText(fwsOrderProsBean.getProName());
            holder.tv_numer.setText("x" + fwsOrderProsBean.getProNumber());
            holder.tv_price.setText("供货价：¥" + fwsOrderProsBean.getProOut());
            holder.tv_spec.setText(fwsOrderProsBean.getProSpec());
            // Loaded on every bind, so a recycled row is given its new image.
            GlideHelper.with(context, fwsOrderProsBean.getProImg(), 2).into(holder.head_icon);

            // Replaced on every bind, so a recycled row opens its current product, not the one it
            // first showed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, FwsShopInofActivity.class);
                    intent.putExtra("proCode", fwsOrderProsBean.getProCode());
                    context.startActivity(intent);
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public TextView tv_title;
            public TextView tv_numer;
            public TextView tv_price;
            public ImageView head_icon;
            public TextView tv_spec;

        }
    }
}
