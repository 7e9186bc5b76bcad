/*
 * The contract a wheel view uses to count and build its item views and to watch for data changes.
 */
package com.fennoro.olftb.view.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    // 滚轮上数据的个数
    int getItemsCount();
    // 获取空件的实现
    View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * 获取第几个 view
     * @param index 为第pos个 view
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Attaches an observer, which is removed again with unregisterDataSetObserver.
     */
    void registerDataSetObserver(DataSetObserver observer);

    // 反注册数据适配器的监听器
    void unregisterDataSetObserver(DataSetObserver observer);
}
