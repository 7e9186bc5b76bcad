/*
 * Shows products in person_made_list_item cells with title, price and picture. The list is created
 * empty by its field initializer and is never null, so getCount needs no null check. getView
 * inflates a cell only when none is recycled and looks up its three child views on every bind.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.GetPersonalPro;
import com.fennoro.olftb.manager.BitmapHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业文化/内部产品页的产品列表。调用方不给数据源，列表从空开始。
 */
public class PersonMadeListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Never null; it is assigned only here.
     */
    private List<GetPersonalPro.Pro> list = new ArrayList<GetPersonalPro.Pro>();

    public PersonMadeListAdapter(Context context) {
        this.context = context;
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
        // No ViewHolder is used, so the findViewById calls below run on every bind.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.person_made_list_item, null);
        }
        GetPersonalPro.Pro pro = list.get(position);
        ((TextView) convertView.findViewById(R.id.product_name)).setText(pro.title);
        ((TextView) convertView.findViewById(R.id.product_money)).setText("\u00A5" + pro.price);
        BitmapHelp.getBitmapHelp().displayProductBitmap(context,
                (ImageView) convertView.findViewById(R.id.product_pic), pro.pic);
        return convertView;
    }
}
