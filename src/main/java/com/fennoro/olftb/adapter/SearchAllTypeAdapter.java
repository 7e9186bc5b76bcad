/*
 * Sets up a mixed search-result list in which each item's type picks one of four layouts:
 * item_all_search_linkman, item_all_search_public, item_all_search_goods and
 * item_all_search_dongtai.
 */
package com.fennoro.olftb.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.SearchAllTypeBean;

import java.util.List;

public class SearchAllTypeAdapter extends BaseMultiItemQuickAdapter<SearchAllTypeBean, BaseViewHolder> {
    public SearchAllTypeAdapter(@Nullable List<SearchAllTypeBean> data) {
        super(data);
        // The numbers 0 to 3 registered here must be the ones SearchAllTypeBean reports as its
        // item type, or the item gets none of these layouts.
        addItemType(0,R.layout.item_all_search_linkman);
        addItemType(1,R.layout.item_all_search_public);
        addItemType(2,R.layout.item_all_search_goods);
        addItemType(3,R.layout.item_all_search_dongtai);

    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, SearchAllTypeBean item) {
    }
}
