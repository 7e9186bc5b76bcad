/*
 * Adds no members to OutsideAdapter. Its one constructor passes the context, product list, cart
 * listener and favourite listener unchanged to the OutsideAdapter constructor, so rows and clicks
 * behave exactly as there.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;

import com.fennoro.olftb.bean.jsonbean.GetPersonalPro;
import com.fennoro.olftb.interfaces.OnAddCartListener;
import com.fennoro.olftb.interfaces.OnAddFavorListener;

import java.util.List;

/**
 * 互联网+ 产品列表，与 OutsideAdapter 同样的行：名称、价格、收藏、加入购物车
 */
public class HLWProductAdapter extends OutsideAdapter {

    public HLWProductAdapter(Context context, List<GetPersonalPro.Pro> list,
                             OnAddCartListener onAddCartListener,
                             OnAddFavorListener onAddFavorListener) {
        super(context, list, onAddCartListener, onAddFavorListener);
    }
}
