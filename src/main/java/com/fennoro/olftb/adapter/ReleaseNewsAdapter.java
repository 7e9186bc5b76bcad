/*
 * Adds no behavior of its own: the constructor only passes the context and shop list to
 * LocalBusinessAdapter, which builds every row.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;

import com.fennoro.olftb.bean.jsonbean.ShopList.Shop;

import java.util.List;

/**
 * 商贸地接（发布的商家信息）列表，行与同城商家 LocalBusinessAdapter 相同
 */
public class ReleaseNewsAdapter extends LocalBusinessAdapter {

    public ReleaseNewsAdapter(Context context, List<Shop> list) {
        super(context, list);
    }
}
