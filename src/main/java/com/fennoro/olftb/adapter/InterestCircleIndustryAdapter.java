/*
 * Adds nothing to InterestCircleListIndustryAdapter; its one constructor passes the context on
 * unchanged.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;

/**
 * 选择行业页的行业列表，行与 InterestCircleListIndustryAdapter 相同（只显示行业名）
 */
public class InterestCircleIndustryAdapter extends InterestCircleListIndustryAdapter {

    public InterestCircleIndustryAdapter(Context context) {
        super(context);
    }
}
