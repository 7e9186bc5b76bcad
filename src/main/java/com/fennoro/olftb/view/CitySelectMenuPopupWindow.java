/*
 * A PopupWindow subclass with only a Context constructor and no content or behavior of its own.
 */
package com.fennoro.olftb.view;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * 选城市的下拉弹窗（LifeSquareActivity 留着这个字段，城市现在在 CityListActivity 里选）
 */
public class CitySelectMenuPopupWindow extends PopupWindow {

    public CitySelectMenuPopupWindow(Context context) {
        super(context);
    }
}
