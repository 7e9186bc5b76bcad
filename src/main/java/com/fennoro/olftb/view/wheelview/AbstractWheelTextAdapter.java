/*
 * Supplies wheel rows as single-line, centred TextViews whose text comes from the subclass's
 * getItemText. A TextView passed in as convertView is reused, and any other convertView causes a
 * new styled one to be built. An index out of range yields null, and the empty item is a blank
 * TextView for slots past the ends. Data-set observers live in a list that is created on first
 * use. A subclass calls notifyDataChangedEvent after its data changes, so that every registered
 * wheel lays out and redraws again.
 */
package com.fennoro.olftb.view.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字滚轮的适配器基类：每一项是一个居中的 TextView，文字由子类的 getItemText 给出
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    // 默认文字颜色和大小
    public static final int DEFAULT_TEXT_COLOR = Color.parseColor("#333333");
    public static final int DEFAULT_TEXT_SIZE = 16;

    protected Context context;
    private List<DataSetObserver> datasetObservers;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /**
     * 第 index 项的文字
     */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Returning null here makes WheelView skip this slot entirely, rather than draw the empty
        // item in its place.
        if (index < 0 || index >= getItemsCount()) return null;
        // A TextView passed back is reused as it is, so it keeps whatever styling it already has.
        // A convertView that is not a TextView is ignored.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : createTextView();
        CharSequence text = getItemText(index);
        // Null text is shown as an empty row instead of being handed to setText.
        textView.setText(text == null ? "" : text);
        return textView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : createTextView();
        textView.setText("");
        return textView;
    }

    private TextView createTextView() {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
        view.setTextColor(DEFAULT_TEXT_COLOR);
        view.setSingleLine();
        // 8dp of padding on every side, converted to pixels for this screen's density. It adds to
        // the measured height that WheelView takes as its row height.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // The list is created on first registration. If no observer was ever added, unregister and
        // notify do nothing.
        if (datasetObservers == null) datasetObservers = new ArrayList<>();
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (datasetObservers != null) datasetObservers.remove(observer);
    }

    /**
     * 数据变了，通知滚轮重画
     */
    protected void notifyDataChangedEvent() {
        if (datasetObservers != null) {
            for (DataSetObserver observer : datasetObservers) observer.onChanged();
        }
    }
}
