/*
 * Binds each industry entry to one row of the industry popup list, showing only its name in the
 * title view; the base adapter supplies the data list and inflates the row layout.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;

import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.jsonbean.GetCommunityIndustryBean;

public class InterestCircleListIndustryAdapter extends BaseRecyclerAdapter<GetCommunityIndustryBean.DataBean.ListBean> {

    public InterestCircleListIndustryAdapter(Context context) {
        super(context, R.layout.item_interestcircle_industry_popup);
    }

    @Override
    protected void convert(ViewHolder holder, GetCommunityIndustryBean.DataBean.ListBean item, int position) {
        holder.setText(R.id.tvTitle, item.getName());

    }
}
