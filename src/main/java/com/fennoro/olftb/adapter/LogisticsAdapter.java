/*
 * Renders one row per tracking step of a logistics response in a BaseQuickAdapter list. Each row
 * splits the step's timestamp into separate date and time texts and shows the step description. A
 * status badge is derived from keywords in that description. The connecting line is hidden on the
 * row whose position equals size - 1, and that size comes from setSize rather than from the data
 * list.
 */
package com.fennoro.olftb.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.LogisticsDetailsBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LogisticsAdapter extends BaseQuickAdapter<LogisticsDetailsBean.DataBean.ExpressInfoBean.ShowapiResBodyBean.ExpressInfoDataBean, BaseViewHolder> {
    /**
     * This stays -1 until setSize is called, which makes size - 1 equal -2. No adapter position is
     * -2, so every row keeps its view_line.
     */
    private int size = -1;

    public LogisticsAdapter(@Nullable List<LogisticsDetailsBean.DataBean.ExpressInfoBean.ShowapiResBodyBean.ExpressInfoDataBean> data) {
        super(R.layout.item_logistics_info, data);
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, LogisticsDetailsBean.DataBean.ExpressInfoBean.ShowapiResBodyBean.ExpressInfoDataBean item) {
        // A time in yyyy-MM-dd HH:mm:ss form is reparsed into two texts: tv_date gets the MM-dd
        // part, and a clock part of 14:05:30 gives tv_time 14:05. If parsing fails, the stack
        // trace is printed and both fields keep whatever text they had.
        SimpleDateFormat formatFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat formatTo1 = new SimpleDateFormat("MM-dd");
        SimpleDateFormat formatTo2 = new SimpleDateFormat("HH:mm");
        try {
            Date date = formatFrom.parse(item.getTime());
            helper.setText(R.id.tv_date, formatTo1.format(date));
            helper.setText(R.id.tv_time, formatTo2.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        helper.setText(R.id.tv_describe, item.getContext());

        // Keywords are checked in order, so a description containing both the signed-for word and
        // the pickup word shows the signed-for badge. The dispatch badge matches either of two
        // words. Text with no keyword hides both badge views.
        if (item.getContext().contains("签收")) {
            helper.setVisible(R.id.iv_state,true);
            helper.setText(R.id.tv_state, "已签收");
            helper.setVisible(R.id.tv_state,true);
            helper.setVisible(R.id.iv_state,true);
        } else if (item.getContext().contains("取件")) {
            helper.setVisible(R.id.tv_state,true);
            helper.setVisible(R.id.iv_state,true);
            helper.setText(R.id.tv_state, "待取件");
        } else if (item.getContext().contains("派件") || item.getContext().contains("派送")) {
            helper.setVisible(R.id.tv_state,true);
            helper.setVisible(R.id.iv_state,true);
            helper.setText(R.id.tv_state, "派件中");
        } else {
            helper.setVisible(R.id.tv_state,false);
            helper.setVisible(R.id.iv_state,false);
        }

        if (helper.getAdapterPosition() == size - 1) {
            helper.setVisible(R.id.view_line, false);
        } else {
            helper.setVisible(R.id.view_line, true);
        }
    }
}
