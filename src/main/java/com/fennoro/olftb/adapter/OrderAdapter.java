/*
 * Adds nothing to OrderAdapter2; its constructor passes the context and product list on unchanged,
 * so rows behave exactly as there.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;

import com.fennoro.olftb.bean.jsonbean.GetPersonalPro.Pro;

import java.util.List;

/**
 * 个性订制产品列表，行与 OrderAdapter2 相同：点“订制”拨打商家电话
 */
public class OrderAdapter extends OrderAdapter2 {

    public OrderAdapter(Context context, List<Pro> list) {
        super(context, list);
    }
}
