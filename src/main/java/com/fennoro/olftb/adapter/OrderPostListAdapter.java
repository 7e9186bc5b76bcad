/*
 * Shows the supplier groups of one order. Each row holds the group name, a subtotal summed from
 * its products, an inner ListView of those products, and an optional logistics button. Tapping a
 * product opens ShopInfoActivity with its product id. The logistics button opens
 * LogisticsDetailsActivity with the order id and the group's supplier code. The row layout depends
 * on whether the host context is OrderPostActivity, and setLogistics must be called before rows
 * are created for the logistics button to show.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.LogisticsDetailsActivity;
import com.fennoro.olftb.activity.OrderPostActivity;
import com.fennoro.olftb.activity.ShopInfoActivity;
import com.fennoro.olftb.bean.jsonbean.GroupsBean;
import com.fennoro.olftb.bean.jsonbean.OrderDetail1;
import com.fennoro.olftb.bean.jsonbean.ProsBean;

import java.util.ArrayList;
import java.util.List;

public class OrderPostListAdapter extends BaseAdapter {
    private Context context;
    private List<GroupsBean> list;
    private OrderDetail1.DataBean.OrderBean orderBean;
    // 是否显示 查看物流
    private boolean Logistics;

    /**
     * With a null order the list is empty and orderBean stays null, so a logistics tap later
     * returns without starting anything. Otherwise the group list is the order's own list by
     * reference, and setList clears and refills that same list.
     */
    public OrderPostListAdapter(Context context, OrderDetail1.DataBean.OrderBean orderBean) {
        this.context = context;
        if (orderBean == null) {
            list = new ArrayList<>();
        } else {
            list = orderBean.getGroups();
            this.orderBean = orderBean;
        }
        Logistics = false;
    }

    /**
     * The flag is read only when a row view is first inflated, so changing it later affects only
     * rows created afterwards.
     */
    public void setLogistics(boolean logistics) {
        Logistics = logistics;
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


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            // The class is compared exactly, so a subclass of OrderPostActivity gets the detail
            // layout.
            if (context.getClass() == OrderPostActivity.class) {
                view = View.inflate(context, R.layout.order_post_list_item, null);
            } else {
                view = View.inflate(context, R.layout.order_detatil_list_item, null);
            }
            holder.tv_order_groups_name = (TextView) view.findViewById(R.id.tv_order_groups_name);
            holder.lv_order_groups_pros = (ListView) view.findViewById(R.id.lv_order_groups_pros);
            holder.bt_lv_order_groups_price = (TextView) view.findViewById(R.id.bt_lv_order_groups_price);
            holder.bt_order_groups_logistics = (Button) view.findViewById(R.id.bt_order_groups_logistics);
            // The button is only ever made visible, never hidden, so when Logistics is false the
            // layout's default visibility applies.
            if (Logistics) {
                holder.bt_order_groups_logistics.setVisibility(View.VISIBLE);
            }
            // Each row owns one inner adapter, created with no data and filled through setList on
            // every bind.
            holder.detailListAdapter = new OrderDetailListAdapter(context, null);
            holder.lv_order_groups_pros.setAdapter(holder.detailListAdapter);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();

        }

        final GroupsBean groupsBean = list.get(i);

        holder.tv_order_groups_name.setText(groupsBean.getName());
        // The subtotal is the sum of price times number over the group's products. For example,
        // 2.5 x 2 and 10 x 1 give 15.0, which shows as "¥15.0" because Double's default text form
        // is used.
        Double pricetotal = 0.000;
        final List<ProsBean> prosBeen = groupsBean.getPros();
        for (int n = 0; n < prosBeen.size(); n++) {
            pricetotal = pricetotal + prosBeen.get(n).getPrice() * prosBeen.get(n).getNumber();
        }
        // The listener is set again on each bind so it captures the current group's products.
        // Inside it, i shadows the row index and is the product position.
        holder.lv_order_groups_pros.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(context, ShopInfoActivity.class);
                // On the order-post screen only proId is accepted. Elsewhere proCode is used when
                // proId is empty, still sent under the "proid" key. If both are empty, nothing is
                // started.
                if (context.getClass().equals(OrderPostActivity.class)) {
                    if (!TextUtils.isEmpty(prosBeen.get(i).getProId())) {
                        intent.putExtra("proid", prosBeen.get(i).getProId());

                    } else {
                        return;
                    }
                } else {
                    if (!TextUtils.isEmpty(prosBeen.get(i).getProId())) {
                        intent.putExtra("proid", prosBeen.get(i).getProId());
                    } else {
                        if (!TextUtils.isEmpty(prosBeen.get(i).getProCode())) {
                            intent.putExtra("proid", prosBeen.get(i).getProCode());
                        } else {
                            return;
                        }
                    }
                }
                context.startActivity(intent);
            }
        });
        holder.bt_lv_order_groups_price.setText("¥" + pricetotal);
        holder.detailListAdapter.setList(prosBeen);

        holder.bt_order_groups_logistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, LogisticsDetailsActivity.class);
                if (orderBean == null) {
                    return;
                }
                intent.putExtra("ordId", orderBean.getId());
                intent.putExtra("supCode", groupsBean.getSupCode());
                context.startActivity(intent);
            }
        });
        return view;
    }

    public static class ViewHolder {
        OrderDetailListAdapter detailListAdapter;
        TextView tv_order_groups_name;

        ListView lv_order_groups_pros;
        TextView bt_lv_order_groups_price;
        Button bt_lv_order_groups_expTypes;
        Button bt_order_groups_logistics;

    }

    /**
     * The existing list object, which may be the order bean's own group list, is cleared and then
     * refilled.
     */
    public void setList(List<GroupsBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();

    }


}
