/*
 * Lists the products under one seller in an order, one order_detail_list_item row each with image,
 * title, unit price and quantity. The list field is never null, because the constructor and
 * setList both replace null with a new empty ArrayList; getCount and getView rely on that. setList
 * also calls notifyDataSetChanged itself.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.ProsBean;
import com.fennoro.olftb.manager.BitmapHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单里一个商家下的商品行：图片、名称、单价、数量
 */
public class OrderDetailListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Never null; see the constructor and setList.
     */
    private List<ProsBean> list;

    /**
     * A null list starts the adapter empty.
     */
    public OrderDetailListAdapter(Context context, List<ProsBean> list) {
        this.context = context;
        this.list = list == null ? new ArrayList<ProsBean>() : list;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.order_detail_list_item, null);
            holder = new ViewHolder();
            holder.iv_product = (ImageView) convertView.findViewById(R.id.iv_product);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProsBean prosBean = list.get(position);
        holder.tv_title.setText(prosBean.getProtitle());
        holder.tv_price.setText("¥" + prosBean.getPrice());
        // The quantity gets an "x" prefix, so a number of 3 shows "x3"; the price likewise gets a
        // "¥" prefix.
        holder.tv_number.setText("x" + prosBean.getNumber());
        // The shared BitmapHelp is fetched on each bind instead of being kept in a field.
        BitmapHelp.getBitmapHelp().displayProductBitmap(context, holder.iv_product, prosBean.getImage());
        return convertView;
    }

    private class ViewHolder {
        ImageView iv_product;
        TextView tv_title;
        TextView tv_price;
        TextView tv_number;
    }

    /**
     * 换成另一组商品并刷新
     */
    public void setList(List<ProsBean> list) {
        this.list = list == null ? new ArrayList<ProsBean>() : list;
        // Refreshes right away, so callers need not call notifyDataSetChanged themselves.
        notifyDataSetChanged();
    }
}
