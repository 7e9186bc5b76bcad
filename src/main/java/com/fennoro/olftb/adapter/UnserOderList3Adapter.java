/*
 * Binds one product per row: a Glide-loaded image, the title, "X" plus the quantity, the price and
 * the specification. Rows are recycled through a ViewHolder kept in the view's tag; addRes appends
 * and upDateRes replaces the contents, and both refresh the list.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.UnsureOrderJson;
import com.fennoro.olftb.interfaces.OnOrderClickListener;
import com.fennoro.olftb.manager.BitmapHelp;

import java.util.ArrayList;
import java.util.List;

public class UnserOderList3Adapter extends BaseAdapter {

    private List<UnsureOrderJson.DataBean.OrdersBean.GroupsBean.ProsBean> list = new ArrayList<>();
    private Context context;
    private OnOrderClickListener onOrderClickListener;
    private BitmapHelp bitmapHelp;
    private int position;

    public UnserOderList3Adapter(Context context, List<UnsureOrderJson.DataBean.OrdersBean.GroupsBean.ProsBean> list) {
        this.context = context;
        this.list = list;
        this.onOrderClickListener = onOrderClickListener;
        bitmapHelp = BitmapHelp.getBitmapHelp();
    }

    /**
     * Works on the list given to the constructor, so the caller's list grows too.
     */
    public void addRes(List<UnsureOrderJson.DataBean.OrdersBean.GroupsBean.ProsBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }
    public void upDateRes(List<UnsureOrderJson.DataBean.OrdersBean.GroupsBean.ProsBean> list){
        // Clearing first means that passing the adapter's own list object leaves the list empty.
        this.list.clear();
        this.list.addAll(list);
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
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.order_unsure_list_item3, null);
            viewHolder = new ViewHolder();
            viewHolder.product_pic = (ImageView) convertView.findViewById(R.id.product_pic);

            viewHolder.product_money = (TextView) convertView.findViewById(R.id.product_money);
            viewHolder.product_name = (TextView) convertView.findViewById(R.id.product_name);
            viewHolder.tv_specification = (TextView) convertView.findViewById(R.id.tv_specification);
            viewHolder.product_number = (TextView) convertView.findViewById(R.id.product_number);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The image is reloaded on every bind, replacing whatever a recycled view last showed.
        Glide.with(context)
                .load(list.get(position).getImage())
                .into(viewHolder.product_pic);

        viewHolder.product_name.setText(list.get(position).getProtitle());
        // A quantity of 3 is shown as "X3".
        viewHolder.product_number.setText("X" + list.get(position).getNumber());
        viewHolder.product_money.setText("￥" + list.get(position).getPrice());
        viewHolder.tv_specification.setText(list.get(position).getSpecification());

        return convertView;
    }

    /**
     * Holds the row's image and text views so findViewById runs once per inflated row.
     */
    private class ViewHolder {
        private ImageView product_pic;
        private TextView product_money;
        private TextView product_name;
        private TextView tv_specification;
        private TextView product_number;
    }

}
