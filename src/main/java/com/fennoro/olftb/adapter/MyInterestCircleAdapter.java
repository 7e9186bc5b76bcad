/*
 * Binds circle entries to item_my_interest_circle_list rows through BaseQuickAdapter, one row per
 * list item. Each row shows the address or a fallback text, and the pin label and selected state
 * driven by isTop. It also shows a certification badge with the industry, the name, the signature
 * and the avatar. Three tag icons for self-created, special-price and activity circles complete
 * the row.
 */
package com.fennoro.olftb.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.MyCircleBean;
import com.fennoro.olftb.utils.GlideHelper;

import java.util.List;

public class MyInterestCircleAdapter extends BaseQuickAdapter<MyCircleBean.DataBean.ListBean, BaseViewHolder> {

    public MyInterestCircleAdapter(@Nullable List<MyCircleBean.DataBean.ListBean> datas) {
        super(R.layout.item_my_interest_circle_list, datas);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MyCircleBean.DataBean.ListBean data) {
        // A null or empty address shows the fallback text instead.
        if (!TextUtils.isEmpty(data.getAddress())) {
            holder.setText(R.id.tv_location,data.getAddress());
        }else {
            holder.setText(R.id.tv_location,"当前无地址信息");
        }
        // The selected state and the label both follow isTop == 1, so the button's look and its
        // text stay consistent.
        holder.getView(R.id.tvTop).setSelected(data.getIsTop() == 1);
        holder.setText(R.id.tvTop, data.getIsTop() == 1 ? "取消置顶" : "置顶");
        // Only state "2" gets the certified badge, and the industry shows only when it is
        // non-empty. Any other state, including null, gets the uncertified badge and a hidden
        // industry.
        if ("2".equals(data.getState())) {
            holder.setText(R.id.tvIndustry, data.getIndustry());
            holder.setVisible(R.id.tvIndustry, !TextUtils.isEmpty(data.getIndustry()));
            holder.setImageResource(R.id.iv_authentication,R.drawable.ic_interestcircle_authentication);
        } else {
            holder.setImageResource(R.id.iv_authentication,R.drawable.ic_interestcircle_unauthentication);
            holder.setVisible(R.id.tvIndustry, false);
        }
        holder.setText(R.id.tv_name, data.getName());
        holder.setText(R.id.tv_intro, "签名：" + data.getContent());
        GlideHelper.with(mContext, data.getHead(), 4).into((ImageView) holder.getView(R.id.iv_head));
        // The group label is always hidden in this list.
        holder.setVisible(R.id.tv_my_group, false);
        if (data.getIsSelf() == 1) {//是否自己创建 1是 其他否
            // Each tag icon is set in both branches because holders are recycled. INVISIBLE keeps
            // the icon's space, so the tag row does not shift between items.
            holder.getView(R.id.iv_tag_mine).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_tag_mine).setVisibility(View.INVISIBLE);
        }
        if ("1".equals(data.getIsHaveSale())) {//种类：1有特价；否则 没有特价
            holder.getView(R.id.iv_tag_spesale).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_tag_spesale).setVisibility(View.INVISIBLE);
        }
        if ("1".equals(data.getIsHaveActivity())) {//种类：1有活动
            holder.getView(R.id.iv_tag_active).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_tag_active).setVisibility(View.INVISIBLE);
        }
    }


}
