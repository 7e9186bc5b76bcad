/*
 * Binds each circle entry to a row showing its name, intro, head image loaded through GlideHelper
 * with the value 4, and a member count label.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.jsonbean.MyCircleBean;
import com.fennoro.olftb.utils.GlideHelper;

import java.util.List;

public class InterestCircleSelListAdapter extends BaseRecyclerAdapter<MyCircleBean.DataBean.ListBean> {

    public InterestCircleSelListAdapter(Context context, List<MyCircleBean.DataBean.ListBean> datas) {
        super(context, R.layout.item_interest_circle_sel_list, datas);
    }

    @Override
    protected void convert(ViewHolder holder, MyCircleBean.DataBean.ListBean listBean, int position) {
        holder.setText(R.id.tv_name, listBean.getName());
        holder.setText(R.id.tv_intro, listBean.getContent());
        GlideHelper.with(mContext, listBean.getHead(), 4).into((ImageView) holder.getView(R.id.iv_head));
        // The member count goes through %s, so any type from getPeople prints as text, e.g. 12
        // gives "12名成员".
        holder.setText(R.id.tv_peopleNum, String.format("%s名成员", listBean.getPeople()));

    }


}
