/*
 * Builds year, month and day wheels side by side in a new row added to the given container, and
 * keeps the day list matched to the selected year and month. A change on any wheel rebuilds the
 * days when the year or month moved, then reports getTime() to the listener. setPicker takes a
 * Calendar-style 0-based month and a 1-based day. getTime formats the current items back into a
 * date string.
 */
package com.fennoro.olftb.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fennoro.olftb.view.wheelview.ArrayWheelAdapter;
import com.fennoro.olftb.view.wheelview.OnWheelChangedListener;
import com.fennoro.olftb.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 年、月、日三个滚轮的日期选择，滚轮横排放进给定的容器里。
 * 换年或月时日的个数跟着变；每次变化都回调 onTimeSelect，日期格式 yyyy-MM-dd
 */
public class WheelTime {
    /**
     * Inclusive year range, giving 111 year items; item i is year START_YEAR + i.
     */
    public static final int START_YEAR = 1990, END_YEAR = 2100;

    public interface OnTimeSelectListener {
        void onTimeSelect(String date);
    }

    private final WheelView wvYear, wvMonth, wvDay;
    private final List<String> years = new ArrayList<>();
    private final List<String> months = new ArrayList<>();
    private final List<String> days = new ArrayList<>();
    private OnTimeSelectListener onTimeSelectListener;

    /**
     * The given view must be a ViewGroup; the wheels are added to it as a new row.
     */
    public WheelTime(View view) {
        // 三个滚轮横排成一行，放进给定的容器
        LinearLayout row = new LinearLayout(view.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        ((ViewGroup) view).addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        wvYear = new WheelView(view.getContext());
        wvMonth = new WheelView(view.getContext());
        wvDay = new WheelView(view.getContext());
        for (WheelView wheel : new WheelView[]{wvYear, wvMonth, wvDay}) {
            // Zero width with weight 1 gives each wheel an equal third of the row.
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        for (int y = START_YEAR; y <= END_YEAR; y++) years.add(y + "年");
        for (int m = 1; m <= 12; m++) months.add(m + "月");
        wvYear.setViewAdapter(new ArrayWheelAdapter<>(view.getContext(), years));
        wvMonth.setViewAdapter(new ArrayWheelAdapter<>(view.getContext(), months));
        OnWheelChangedListener dateChanged = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Only year and month changes rebuild the day list; a change on the day wheel
                // itself just reports.
                if (wheel != wvDay) updateDays();
                if (onTimeSelectListener != null) onTimeSelectListener.onTimeSelect(getTime());
            }
        };
        wvYear.addChangingListener(dateChanged);
        wvMonth.addChangingListener(dateChanged);
        wvDay.addChangingListener(dateChanged);
    }

    /**
     * month 从0开始（Calendar.MONTH）
     */
    public void setPicker(int year, int month, int day) {
        // The year is clamped into the list. For example, 2000 gives item 10, 1980 gives 0, and
        // 2200 is capped at 2100, which gives item 110.
        wvYear.setCurrentItem(Math.max(0, Math.min(END_YEAR, year) - START_YEAR));
        wvMonth.setCurrentItem(month);
        // The days are rebuilt before the day is set, so the day list has the right length for the
        // chosen month.
        updateDays();
        // day is 1-based, so day 1 is item 0.
        wvDay.setCurrentItem(day - 1);
    }

    /**
     * 按当前的年、月重建日的列表，原来选的日超过当月天数时停在最后一天
     */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // Clearing the calendar leaves no time fields or other leftovers that could shift the
        // date.
        calendar.clear();
        calendar.set(START_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
        int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int current = wvDay.getCurrentItem();
        days.clear();
        for (int d = 1; d <= max; d++) days.add(d + "日");
        wvDay.setViewAdapter(new ArrayWheelAdapter<>(wvDay.getContext(), days));
        // Keeps the old day index when it fits. For example, if 31 (item 30) was selected and the
        // month becomes February 2020 (29 days), the wheel moves to item 28, which is the 29th.
        wvDay.setCurrentItem(Math.min(current, max - 1));
    }

    /**
     * Applies the same cyclic setting to all three wheels.
     */
    public void setCyclic(boolean cyclic) {
        wvYear.setCyclic(cyclic);
        wvMonth.setCyclic(cyclic);
        wvDay.setCyclic(cyclic);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener onTimeSelectListener) {
        this.onTimeSelectListener = onTimeSelectListener;
    }

    public String getTime() {
        // Items are turned back into numbers. For example, year item 30, month item 1 and day item
        // 28 give "2020-02-29".
        return String.format(Locale.CHINA, "%d-%02d-%02d", START_YEAR + wvYear.getCurrentItem(),
                wvMonth.getCurrentItem() + 1, wvDay.getCurrentItem() + 1);
    }
}
