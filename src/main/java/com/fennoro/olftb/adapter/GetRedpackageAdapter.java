/*
 * Lists who received red packet money: name, receipt time as hours and minutes, amount in yuan,
 * and an avatar loaded from a fixed image host. A tag marks each entry whose amount equals the
 * value set through setMostMoney.
 */
package com.fennoro.olftb.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.RedDetailBean;
import com.fennoro.olftb.utils.GlideHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GetRedpackageAdapter extends BaseQuickAdapter<RedDetailBean.DataBean.ListBean, BaseViewHolder> {

    /**
     * Zero, the default, means no value has been set, and then no row gets the tag.
     */
    double mostMoney;

    public GetRedpackageAdapter(@Nullable List<RedDetailBean.DataBean.ListBean> data) {
        super(R.layout.item_get_red_package, data);
    }

    public void setMostMoney(double mostMoney) {
        this.mostMoney = mostMoney;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, RedDetailBean.DataBean.ListBean item) {
        helper.setText(R.id.tv_name, item.getTrueName());
        // Shows only the hour and minute of the creation time, formatted in the device's default
        // time zone.
        helper.setText(R.id.tv_time, new SimpleDateFormat("HH:mm").format(new Date(item.getCreateTime())));
        helper.setText(R.id.tv_money, item.getMoney() + "元");
        GlideHelper.with(mContext, "http://image.shop.example/" + item.getHead(),6).into(((ImageView) helper.getView(R.id.iv_head)));
        // Parses the row's money text and compares it with mostMoney, so every row with an equal
        // amount gets the tag. setGone with true shows the tag; other rows hide it but keep its
        // space.
        if (mostMoney!=0&&Double.parseDouble(item.getMoney())==mostMoney) {
            helper.setGone(R.id.tv_most_tag, true);
        } else {
            helper.setVisible(R.id.tv_most_tag, false);
        }
    }
}
