/*
 * Sort popup for FwsStatisticalActivity with three options. Each option sets the activity's sort
 * button label, page title and orderBy key, then dismisses the popup and refetches from page 1. It
 * writes the activity's package-private fields directly.
 */
package com.fennoro.olftb.activity;

import android.content.Context;

import com.fennoro.olftb.R;
import com.fennoro.olftb.view.CommonPopupWindow;

class OrderByPopupWindow extends CommonPopupWindow {

    final FwsStatisticalActivity activity;

    OrderByPopupWindow(FwsStatisticalActivity activity, Context context, int layoutId, int width, int height) {
        super(context, layoutId, width, height);
        this.activity = activity;
    }

    @Override
    protected void initView() {
        // Dismissing through groupTypePopupWindow fires the activity's dismiss listener, which
        // restores window opacity before onRefresh sends the new order.
        getContentView().findViewById(R.id.tv_num).setOnClickListener(v -> {
            activity.tv_orderBy.setText("销量排序");
            activity.tv_title.setText("产品销量统计");
            activity.orderBy = "col_3_0_";
            activity.groupTypePopupWindow.getPopupWindow().dismiss();
            activity.onRefresh();
        });

        getContentView().findViewById(R.id.tv_sales).setOnClickListener(v -> {
            activity.tv_orderBy.setText("销售额排序");
            activity.tv_title.setText("产品销售额统计");
            activity.orderBy = "col_1_0_";
            activity.groupTypePopupWindow.getPopupWindow().dismiss();
            activity.onRefresh();
        });

        getContentView().findViewById(R.id.tv_profit).setOnClickListener(v -> {
            activity.tv_orderBy.setText("毛利润排序");
            activity.tv_title.setText("产品毛利润统计");
            activity.orderBy = "col_2_0_";
            activity.groupTypePopupWindow.getPopupWindow().dismiss();
            activity.onRefresh();
        });
    }

    @Override
    protected void initEvent() {

    }
}
