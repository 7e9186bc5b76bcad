/*
 * A year-and-month picker shown in a popup built from the address_chose layout, with its third
 * wheel hidden. The constructor fills the year list with the current year and the nine before it,
 * fills the month list with two-digit strings, points both wheels at these lists and moves them to
 * the present time through setTime. Confirm reads each wheel's current index back from those lists
 * and passes the strings to onAddressClick with an empty third value. Cancel, confirm and a
 * release above pop_layout each dismiss the popup.
 */
package com.fennoro.olftb.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.fennoro.olftb.R;
import com.fennoro.olftb.interfaces.OnWheelChoseClickListener;
import com.fennoro.olftb.view.wheelview.ArrayWheelAdapter;
import com.fennoro.olftb.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 选年月的滚轮弹窗：年份是今年和前九年（如 "2024年"），月份 "01" 到 "12"。
 * 点确定回调 onAddressClick(年, 月, "")。里面用一个 PopupWindow 显示，只提供 showAtLocation(View, ...)
 */
public class MenuTimePopupWindow {
    private final PopupWindow window;
    /**
     * Number of years offered; setTime clamps wheel indexes to 0..YEAR_COUNT-1.
     */
    private static final int YEAR_COUNT = 10;
    private final List<String> years = new ArrayList<>();
    private final List<String> months = new ArrayList<>();
    private final WheelView yearWheel, monthWheel;
    /**
     * Year at index 0 of years; setTime subtracts it to turn a year into a wheel index, so it has
     * to be set before the constructor calls setTime.
     */
    private final int firstYear;

    public MenuTimePopupWindow(Activity context, final OnWheelChoseClickListener onWheelChoseClickListener) {
        window = new PopupWindow(context);
        final View menuView = LayoutInflater.from(context).inflate(R.layout.address_chose, null);
        yearWheel = (WheelView) menuView.findViewById(R.id.mywheelview1);
        monthWheel = (WheelView) menuView.findViewById(R.id.mywheelview2);
        menuView.findViewById(R.id.mywheelview3).setVisibility(View.GONE);

        // With current year Y this gives Y-9, so the list runs from Y-9 up to Y and the current
        // year comes last.
        firstYear = Calendar.getInstance().get(Calendar.YEAR) - YEAR_COUNT + 1;
        for (int i = 0; i < YEAR_COUNT; i++) years.add((firstYear + i) + "年");
        for (int i = 1; i <= 12; i++) months.add(i < 10 ? "0" + i : String.valueOf(i));
        yearWheel.setViewAdapter(new ArrayWheelAdapter<>(context, years));
        monthWheel.setViewAdapter(new ArrayWheelAdapter<>(context, months));
        yearWheel.setVisibleItems(3);
        monthWheel.setVisibleItems(3);
        setTime(System.currentTimeMillis());

        menuView.findViewById(R.id.cancle_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        menuView.findViewById(R.id.sure_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A wheel index maps straight into years and months because the adapters were
                // built from those same lists; the year string keeps its 年 suffix.
                onWheelChoseClickListener.onAddressClick(years.get(yearWheel.getCurrentItem()),
                        months.get(monthWheel.getCurrentItem()), "");
                window.dismiss();
            }
        });

        window.setContentView(menuView);
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        window.setAnimationStyle(R.style.AnimBottom);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Consumes every touch; only an ACTION_UP above the top of pop_layout dismisses the popup.
        menuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View popLayout = menuView.findViewById(R.id.pop_layout);
                if (event.getAction() == MotionEvent.ACTION_UP && popLayout != null && event.getY() < popLayout.getTop()) {
                    window.dismiss();
                }
                return true;
            }
        });
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }

    /**
     * 滚轮停在这个时间的年和月
     */
    public void setTime(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        int yearIndex = calendar.get(Calendar.YEAR) - firstYear;
        // Times outside the ten listed years clamp to the first or last year, e.g. a yearIndex of
        // -3 becomes 0.
        yearWheel.setCurrentItem(Math.max(0, Math.min(YEAR_COUNT - 1, yearIndex)));
        // Calendar.MONTH counts from 0, which matches index 0 holding "01".
        monthWheel.setCurrentItem(calendar.get(Calendar.MONTH));
    }
}
