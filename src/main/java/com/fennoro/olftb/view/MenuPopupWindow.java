/*
 * A drop-down list popup whose rows come from setDatas. The type given to the constructor is
 * passed back with each row click and again on dismiss, so one listener can serve several such
 * popups. A row click does not dismiss the popup by itself.
 */
package com.fennoro.olftb.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fennoro.olftb.interfaces.OnMenuItemClickListensr;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选条下拉的选项列表（品牌、排序、分类等），type 区分是哪一个下拉。
 * 点某一项回调 onItemClick(位置, type)，关闭时回调 changeState(type)
 */
public class MenuPopupWindow extends PopupWindow {
    /**
     * Backing list shared with the adapter; setDatas changes it in place so the adapter keeps
     * reading the same list.
     */
    private final List<String> datas = new ArrayList<>();
    private final ArrayAdapter<String> adapter;

    public MenuPopupWindow(Activity context, final OnMenuItemClickListensr listener, final int type) {
        super(context);
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, datas);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(position, type);
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a non-null background lets a touch outside or the
        // back key dismiss the popup, which then calls changeState.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                listener.changeState(type);
            }
        });
    }

    /**
     * Replaces all rows; null leaves the list empty.
     */
    public void setDatas(List<String> list) {
        datas.clear();
        if (list != null) datas.addAll(list);
        adapter.notifyDataSetChanged();
    }
}
