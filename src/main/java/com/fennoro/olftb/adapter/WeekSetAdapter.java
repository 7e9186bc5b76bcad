/*
 * Lists WeekBean entries in a ListView as rows of a label and a selectable icon. The icon's
 * selected state mirrors each bean's flag, and a tap on the icon only reports the row position
 * through OnSelectCallBack1. The adapter never changes the flag itself, so the owner updates the
 * bean and then calls upDateRes or notifyDataSetChanged to redraw.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.WeekBean;

import java.util.ArrayList;
import java.util.List;

public class WeekSetAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private List<WeekBean> list;
    private OnSelectCallBack1 callBack;

    private class ViewHolder {
        private TextView week_tv;
        private ImageView week_iv;
    }

    /**
     * A null list becomes an empty one; otherwise the caller's list object is kept as is, so later
     * changes to it show after a data set change notification.
     */
    public WeekSetAdapter(Context context, List<WeekBean> list) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        if (list == null) {
            this.list = new ArrayList<>();
        } else {
            this.list = list;
        }
    }

    /**
     * This must be set before any icon is tapped, because onClick calls the callback without
     * checking it.
     */
    public void setCallBack(OnSelectCallBack1 callBack) {
        this.callBack = callBack;
    }

    public void addRes(List<WeekBean> data) {
        list.addAll(data);
        notifyDataSetChanged();
    }

    public void upDateRes(List<WeekBean> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int positon) {
        return list.get(positon);
    }

    @Override
    public long getItemId(int positon) {
        return positon;
    }

    @Override
    public View getView(int position, View item, ViewGroup viewgroup) {
        ViewHolder holder = null;
        if (item == null) {
            item = inflater.inflate(R.layout.item_week, viewgroup, false);
            holder = new ViewHolder();
            holder.week_iv = (ImageView) item.findViewById(R.id.week_iv);
            holder.week_tv = (TextView) item.findViewById(R.id.week_tv);
            item.setTag(holder);
        } else {
            holder = (ViewHolder) item.getTag();
        }
        holder.week_tv.setText(list.get(position).getWeek());
        // The row position is stored on the icon so the one shared listener can tell which row was
        // tapped; for example, a tap on the third row passes 2.
        holder.week_iv.setTag(position);
        holder.week_iv.setSelected(list.get(position).isIsselected());
        holder.week_iv.setOnClickListener(this);
        return item;
    }

    @Override
    public void onClick(View v) {
        callBack.SetPisition((Integer) v.getTag());
    }

    public interface OnSelectCallBack1 {
        void SetPisition(int position);
    }

}
