/*
 * Draws a category list with one selected row, the first by default. The selection is kept only in
 * selectedPosition: selectItem changes it and redraws all rows. convert compares each row's
 * adapter position with it to choose a white or light grey background and how the indicator is
 * set.
 */
package com.fennoro.olftb.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.GetBProductCategoryListBean;

import java.util.List;

public class EShopSortAdapter extends BaseQuickAdapter<GetBProductCategoryListBean.DataBean.ListBean, BaseViewHolder> {
    private int selectedPosition = 0;

    public EShopSortAdapter(@Nullable List<GetBProductCategoryListBean.DataBean.ListBean> data) {
        super(R.layout.item_e_shop_sort, data);
    }

    public void selectItem(int position) {
        selectedPosition = position;
        // A full refresh is needed because both the previously selected row and the new one must
        // be redrawn.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, GetBProductCategoryListBean.DataBean.ListBean item) {
        if (helper.getAdapterPosition() == selectedPosition) {

            helper.setBackgroundColor(R.id.rl_item, Color.parseColor("#ffffff"));
            // Passes true to setGone only for the selected row and false for all others, so at
            // most one row's indicator differs from the rest.
            helper.setGone(R.id.indicator, true);
        } else {
            helper.setBackgroundColor(R.id.rl_item, Color.parseColor("#FFF3F6FA"));
            helper.setGone(R.id.indicator, false);
        }
        helper.setText(R.id.tv_sort, item.getName());
    }
}
