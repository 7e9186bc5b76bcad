/*
 * Popup window that inflates the popup_goods_is_over layout as its content; it sets no size,
 * focus, background or listeners, so callers configure those before showing it.
 */
package com.fennoro.olftb.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.fennoro.olftb.R;

public class GoodsIsOverPop extends PopupWindow {


    public GoodsIsOverPop(Context context) {
        super(context);
        View contentView=LayoutInflater.from(context).inflate(R.layout.popup_goods_is_over,null);
        setContentView(contentView);

    }
}
