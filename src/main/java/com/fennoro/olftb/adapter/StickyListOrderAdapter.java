/*
 * Feeds a sticky-header order report. Each row shows an order number and its price with a yuan
 * sign, and headers group rows whose time values are equal and adjacent. getHeaderId,
 * getHeaderView and getView all read the same items list. The constructor and restore replace a
 * null list with an empty one, so none of these methods needs a null check.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.OrderReportList;
import com.fennoro.olftb.view.stickylistview.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单报表：按日期（time）分组，组头显示日期，行显示订单号和金额。
 * 数据需已按日期排好，相同日期相邻。
 */
public class StickyListOrderAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private List<OrderReportList.Order> items;
    private LayoutInflater mInflater;

    public StickyListOrderAdapter(Context context, List<OrderReportList.Order> items) {
        mInflater = LayoutInflater.from(context);
        this.items = items == null ? new ArrayList<OrderReportList.Order>() : items;
    }

    /**
     * 换成新一期的数据，调用方随后 notifyDataSetChanged
     */
    public void restore(List<OrderReportList.Order> items) {
        this.items = items == null ? new ArrayList<OrderReportList.Order>() : items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sticky_report_item, parent, false);
        }
        OrderReportList.Order order = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(order.orderNumber);
        ((TextView) convertView.findViewById(R.id.tv_code)).setText("");
        ((TextView) convertView.findViewById(R.id.tv_value)).setText("¥" + order.orderPrice);
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sticky_header, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_header)).setText(items.get(position).time);
        return convertView;
    }

    /**
     * Rows with the same date share a header; the id is the first row of that run.
     */
    @Override
    public long getHeaderId(int position) {
        int start = position;
        String time = items.get(position).time;
        // With times [X, Y, Y], position 2 steps back to 1, stops because row 0 differs, and
        // returns 1, so rows 1 and 2 share a header.
        while (start > 0 && equal(items.get(start - 1).time, time)) {
            start--;
        }
        return start;
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
