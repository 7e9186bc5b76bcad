/*
 * Builds one stock-list row per MyProductList.Product, showing its picture, name, code,
 * "color/size" and a line prefixed with the stock label. Rows follow the view-holder pattern: the
 * first inflation finds the five child views once and keeps them in the tag, and later binds only
 * rewrite their content. getCount treats a null list as empty. setList swaps the data without
 * refreshing, so the caller must call notifyDataSetChanged.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.MyProductList;
import com.fennoro.olftb.manager.BitmapHelp;

import java.util.List;

/**
 * 产品库存列表：图片、名称、编码、颜色/尺寸、库存
 */
public class ProductStoreListAdapter extends BaseAdapter {
    private Context context;
    private List<MyProductList.Product> list;
    private BitmapHelp bitmapHelp;

    public ProductStoreListAdapter(Context context, List<MyProductList.Product> list) {
        this.context = context;
        this.list = list;
        bitmapHelp = BitmapHelp.getBitmapHelp();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
            convertView = View.inflate(context, R.layout.store_list_item, null);
            holder = new ViewHolder();
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_code = (TextView) convertView.findViewById(R.id.tv_code);
            holder.tv_spec = (TextView) convertView.findViewById(R.id.tv_spec);
            holder.tv_repertory = (TextView) convertView.findViewById(R.id.tv_repertory);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All five views are set on every bind, so nothing from a recycled row's previous product
        // stays visible.
        MyProductList.Product product = list.get(position);
        holder.tv_name.setText(product.proName);
        holder.tv_code.setText(product.proCode);
        holder.tv_spec.setText(product.proSpecColor + "/" + product.proSpecSize);
        holder.tv_repertory.setText("库存：" + product.repertory);
        // The picture is loaded from proImg through the BitmapHelp taken in the constructor.
        bitmapHelp.displayProductBitmap(context, holder.iv_pic, product.proImg);
        return convertView;
    }

    private class ViewHolder {
        ImageView iv_pic;
        TextView tv_name;
        TextView tv_code;
        TextView tv_spec;
        TextView tv_repertory;
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it appear after
     * notifyDataSetChanged.
     */
    public List<MyProductList.Product> getList() {
        return list;
    }

    public void setList(List<MyProductList.Product> list) {
        this.list = list;
    }
}
