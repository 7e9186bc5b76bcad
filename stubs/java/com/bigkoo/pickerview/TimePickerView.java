// Stand-in for the pickerview library's TimePickerView (not served by any registry): date/time wheels that report the picked Date.
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private static final int START_YEAR = 1900;

    private final Calendar calendar = Calendar.getInstance();
    private NumberPicker year;
    private NumberPicker month;
    private NumberPicker day;
    private NumberPicker hour;
    private NumberPicker minute;
    private OnTimeSelectListener onTimeSelectListener;

    public TimePickerView(Context context, Type type) {
        super(context);
        boolean hasYear = type == Type.ALL || type == Type.YEAR_MONTH_DAY || type == Type.YEAR_MONTH;
        boolean hasDay = type != Type.HOURS_MINS && type != Type.YEAR_MONTH;
        boolean hasTime = type == Type.ALL || type == Type.HOURS_MINS || type == Type.MONTH_DAY_HOUR_MIN;
        if (hasYear) year = range(addWheel("年"), START_YEAR, 2100);
        if (type != Type.HOURS_MINS) month = range(addWheel("月"), 1, 12);
        if (hasDay) day = range(addWheel("日"), 1, 31);
        if (hasTime) {
            hour = range(addWheel("时"), 0, 23);
            minute = range(addWheel("分"), 0, 59);
        }
        NumberPicker.OnValueChangeListener monthChange = (picker, oldVal, newVal) -> updateDays();
        if (year != null) year.setOnValueChangedListener(monthChange);
        if (month != null) month.setOnValueChangedListener(monthChange);
        setTime(new Date());
    }

    private static NumberPicker range(NumberPicker picker, int min, int max) {
        picker.setMinValue(min);
        picker.setMaxValue(max);
        return picker;
    }

    /** The time the wheels start on. */
    public void setTime(Date date) {
        calendar.setTime(date == null ? new Date() : date);
        if (year != null) year.setValue(calendar.get(Calendar.YEAR));
        if (month != null) month.setValue(calendar.get(Calendar.MONTH) + 1);
        updateDays();
        if (day != null) day.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        if (hour != null) hour.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        if (minute != null) minute.setValue(calendar.get(Calendar.MINUTE));
    }

    public void setEndYear(int endYear) {
        if (year != null) year.setMaxValue(Math.max(START_YEAR, endYear));
    }

    public void setCyclic(boolean cyclic) {
        for (NumberPicker picker : new NumberPicker[]{year, month, day, hour, minute}) {
            if (picker != null) picker.setWrapSelectorWheel(cyclic);
        }
    }

    public void setOnTimeSelectListener(OnTimeSelectListener onTimeSelectListener) {
        this.onTimeSelectListener = onTimeSelectListener;
    }

    /** The day wheel ends at the length of the month shown. */
    private void updateDays() {
        if (day == null) return;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year != null ? year.getValue() : calendar.get(Calendar.YEAR), month.getValue() - 1, 1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onSubmit() {
        Calendar picked = (Calendar) calendar.clone();
        picked.set(Calendar.SECOND, 0);
        picked.set(Calendar.MILLISECOND, 0);
        if (day != null) picked.set(Calendar.DAY_OF_MONTH, 1);
        if (year != null) picked.set(Calendar.YEAR, year.getValue());
        if (month != null) picked.set(Calendar.MONTH, month.getValue() - 1);
        if (day != null) picked.set(Calendar.DAY_OF_MONTH, day.getValue());
        if (hour != null) picked.set(Calendar.HOUR_OF_DAY, hour.getValue());
        if (minute != null) picked.set(Calendar.MINUTE, minute.getValue());
        if (onTimeSelectListener != null) onTimeSelectListener.onTimeSelect(picked.getTime());
    }
}
