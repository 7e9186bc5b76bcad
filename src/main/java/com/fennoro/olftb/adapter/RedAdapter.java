/*
 * Lists who received a red packet. Each row shows the receiver's name, the receive time formatted
 * from a millisecond timestamp, the amount with a yuan suffix, and an avatar loaded through
 * GlideHelper from a fixed image base address plus the item's head path. It uses the same
 * view-holder reuse as the other list adapters. There is no setter, so the list given to the
 * constructor is the one shown.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.RedDetailBean;
import com.fennoro.olftb.utils.GlideHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 红包领取记录：头像、姓名、领取时间、金额
 */
public class RedAdapter extends BaseAdapter {
    private Context context;
    private List<RedDetailBean.DataBean.ListBean> list;

    public RedAdapter(Context context, List<RedDetailBean.DataBean.ListBean> list) {
        this.context = context;
        this.list = list;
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
            convertView = View.inflate(context, R.layout.item_get_red_package, null);
            holder = new ViewHolder();
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_most_tag = convertView.findViewById(R.id.tv_most_tag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RedDetailBean.DataBean.ListBean item = list.get(position);
        holder.tv_name.setText(item.getTrueName());
        // createTime 为毫秒时间戳，按月-日 时:分显示
        holder.tv_time.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date(item.getCreateTime())));
        holder.tv_money.setText(item.getMoney() + "元");
        // The most-tag view is hidden on every row, whatever the item holds.
        holder.tv_most_tag.setVisibility(View.GONE);
        // The avatar address is the base address followed directly by getHead(), with no separator
        // added in between.
        GlideHelper.with(context, "http://image.shop.example/" + item.getHead(), 6).into(holder.iv_head);
        return convertView;
    }

    private class ViewHolder {
        ImageView iv_head;
        TextView tv_name;
        TextView tv_time;
        TextView tv_money;
        View tv_most_tag;
    }
}
