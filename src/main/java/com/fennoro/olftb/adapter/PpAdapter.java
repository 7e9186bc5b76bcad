/*
 * Shows a vertical list of classification names with one row highlighted as selected, tracked by
 * the index mSelect. Callers move the highlight with changeSelected and load data with addRes or
 * upDateRes. changeSelected refreshes only when the index differs; addRes and upDateRes always
 * refresh.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.GetClassifyList;

import java.util.ArrayList;
import java.util.List;

public class PpAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Index of the highlighted row. It starts at 0, so the first row is selected before any call
     * to changeSelected, and it is never checked against the list size.
     */
    int mSelect = 0;
    private List<GetClassifyList.Classify> list;
    private Context context;

    public PpAdapter(Context context, List<GetClassifyList.Classify> list) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        // A null list becomes an empty one, so getCount, addRes and upDateRes work without null
        // checks.
        if (list == null) {
            this.list = new ArrayList<GetClassifyList.Classify>();
        } else {
            this.list = list;
        }
    }

    public void changeSelected(int positon) {
        if (positon != mSelect) {
            mSelect = positon;
            notifyDataSetChanged();
        }
    }

    public void addRes(List<GetClassifyList.Classify> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void upDateRes(List<GetClassifyList.Classify> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * getItem always returns null and getItemId always returns 0, so callers must read items from
     * their own list rather than through the adapter.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_fenglei, parent,
                    false);
            holder = new ViewHolder();
            holder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);
            holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.fenglei_name = (TextView) convertView
                    .findViewById(R.id.fenglei_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GetClassifyList.Classify classify = list.get(position);
        holder.fenglei_name.setText(classify.name);
        // Both branches set every styled property because a recycled row may arrive styled as
        // selected. The selected row shows its line, a light grey background and red text. Other
        // rows hide the line with INVISIBLE, which keeps its space so the text does not shift.
        if (mSelect == position) {
            holder.tv_line.setVisibility(View.VISIBLE);
            holder.ll_item.setBackgroundColor(Color.parseColor("#efefef"));
            holder.fenglei_name.setTextColor(Color.parseColor("#f04848"));
        } else {
            holder.tv_line.setVisibility(View.INVISIBLE);
            holder.ll_item.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.fenglei_name.setTextColor(Color.parseColor("#434343"));
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView fenglei_name, tv_line;
        private LinearLayout ll_item;
    }
}
