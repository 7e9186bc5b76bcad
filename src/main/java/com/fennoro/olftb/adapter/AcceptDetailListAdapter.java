/*
 * Shows the products of one order as read-only rows with name, price, colour and size with
 * quantity, and a picture. Rows are reused through a ViewHolder kept in each view's tag. Pictures
 * go through the shared BitmapHelp, which is fetched once in the constructor. setList can swap the
 * list, and getCount always reads the current one.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.AcceptDetail;
import com.fennoro.olftb.manager.BitmapHelp;

import java.util.List;

/**
 * 接单详情——订单里的产品列表，只展示不处理点击
 */
public class AcceptDetailListAdapter extends BaseAdapter {
    private Context context;
    private List<AcceptDetail.Product> list;
    /**
     * A single BitmapHelp instance serves every row.
     */
    private BitmapHelp bitmapHelp;

    /**
     * The list must not be null: getCount calls size() on it.
     */
    public AcceptDetailListAdapter(Context context, List<AcceptDetail.Product> list) {
        this.context = context;
        this.list = list;
        bitmapHelp = BitmapHelp.getBitmapHelp();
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
        // A new row is inflated and its four views are looked up once; a reused row gets the
        // holder back from its tag, which avoids findViewById on every scroll.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.accept_list_item_child, null);
            holder = new ViewHolder();
            holder.product_name = (TextView) convertView.findViewById(R.id.product_name);
            holder.product_pic = (ImageView) convertView.findViewById(R.id.product_pic);
            holder.product_code = (TextView) convertView.findViewById(R.id.product_code);
            holder.product_spec = (TextView) convertView.findViewById(R.id.product_spec);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AcceptDetail.Product product = list.get(position);
        holder.product_name.setText(product.protitle);
        // The price gets a currency prefix, so a price of 25 reads "¥ 25".
        holder.product_code.setText("¥ " + product.price);
        // 颜色/尺寸 与数量，例如 "红/XL  X 2"
        holder.product_spec.setText(product.proSpecColor + "/" + product.proSpecSize + "  X " + product.number);
        // The picture is set on every bind, so a reused row is always given this product's image
        // address.
        bitmapHelp.displayProductBitmap(context, holder.product_pic, product.image);
        return convertView;
    }

    private class ViewHolder {
        TextView product_name;
        ImageView product_pic;
        TextView product_code;
        TextView product_spec;
    }

    public List<AcceptDetail.Product> getList() {
        // Returns the adapter's own list and not a copy.
        return list;
    }

    /**
     * Callers call notifyDataSetChanged after replacing the list.
     */
    public void setList(List<AcceptDetail.Product> list) {
        this.list = list;
    }
}
