/*
 * Shows one row per city group: the group key plus a nested vertical list of city names driven by
 * AllCityNameAdapter, which receives the hosting LocationListActivity.
 */
package com.fennoro.olftb.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.LocationListActivity;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.CityBean;

public class AllCityAdapter extends BaseRecyclerAdapter<CityBean.DataBean> {
    LocationListActivity activity;

    public AllCityAdapter(LocationListActivity context) {
        super(context, R.layout.item_all_city);
        activity = context;
    }

    @Override
    protected void convert(ViewHolder viewHolder, CityBean.DataBean data, int position) {
        viewHolder.setText(R.id.tv_type, data.getKey());
        RecyclerView recyclerView = (RecyclerView) viewHolder.getView(R.id.rv_data);
        // A recycled row keeps its nested adapter, so the layout manager and adapter are created
        // only the first time a row view is bound, and each bind just swaps in the group's cities.
        AllCityNameAdapter adapter = (AllCityNameAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            adapter = new AllCityNameAdapter(activity);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
        }
        adapter.setDatas(data.getVal());
    }
}
