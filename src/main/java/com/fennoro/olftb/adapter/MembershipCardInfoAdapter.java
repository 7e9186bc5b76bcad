/*
 * Lists a membership card's transaction history. Each entry is labelled as a spend, a recharge or
 * a refund, and shows its signed amount and creation time.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.jsonbean.MembershipCardInfoBean;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.NumberUtils;

import java.util.ArrayList;

public class MembershipCardInfoAdapter extends BaseRecyclerAdapter<MembershipCardInfoBean.DataBean.ListBean> {

    public MembershipCardInfoAdapter(Context context) {
        super(context, R.layout.item_membership_card_info, new ArrayList<>());
    }

    @Override
    protected void convert(ViewHolder holder, MembershipCardInfoBean.DataBean.ListBean listBean, int positon) {
        TextView tvMoney = (TextView) holder.getView(R.id.tvMoney);
        // A negative amount is a store spend and is shown as is, carrying its own minus sign. Zero
        // or a positive amount takes the else branch: type 1 is labelled recharge and anything
        // else refund. There the amount shown is monetary plus rebate after a plus sign, so 100
        // with a rebate of 10 shows + before the formatted 110.
        if (listBean.getMonetary() < 0) {
            holder.setText(R.id.tvType, "到店消费");
            tvMoney.setTextColor(Color.parseColor("#000000"));
            tvMoney.setText(NumberUtils.getDoubleTwoToStr(listBean.getMonetary()));
        } else {
            tvMoney.setTextColor(Color.parseColor("#22CB5D"));
            holder.setText(R.id.tvType, listBean.getType() == 1 ? "会员卡充值" : "退款");
            tvMoney.setText("+"+NumberUtils.getDoubleTwoToStr(NumberUtils.add(listBean.getMonetary(), listBean.getRebate())));
        }

        holder.setText(R.id.tvTime, DateUtil.getTimeByCurrentTime13(listBean.getCreateTime()));

    }

}
