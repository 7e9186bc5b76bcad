/*
 * Formats times for display: one method turns a past Date into a relative label, the other turns a
 * duration in milliseconds into a day, hour, minute and second string.
 */
package com.fennoro.olftb.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示
 */
public class TimeUtil {

    private static final long MINUTE = 60 * 1000;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 相对现在的时间：刚刚、x分钟前、x小时前、昨天、x天前；今年更早的为 "MM-dd"，往年为 "yyyy-MM-dd"
     */
    public static String getTimeFormatText(Date date) {
        if (date == null) {
            return "";
        }
        // A date in the future gives a negative diff, which is under MINUTE and so shows "刚刚".
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        if (diff < DAY) {
            return diff / HOUR + "小时前";
        }
        // "昨天" means 24 to 48 elapsed hours, not the calendar day before. E.g. 23:00 yesterday
        // seen at 10:00 today is 11 hours, so it shows "11小时前".
        if (diff < 2 * DAY) {
            return "昨天";
        }
        if (diff < 7 * DAY) {
            // Integer division rounds down, so 3.9 days shows as "3天前".
            return diff / DAY + "天前";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        // Only the year is compared, so a date 8 days back across New Year shows the full
        // "yyyy-MM-dd".
        String pattern = now.get(Calendar.YEAR) == then.get(Calendar.YEAR) ? "MM-dd" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 时长（毫秒）转文字，省略前面为 0 的单位，例如 90000 得到 "1分30秒"，90061000 得到 "1天1小时1分1秒"
     */
    public static String longTimeToDay(long ms) {
        if (ms < 0) {
            ms = 0;
        }
        long day = ms / DAY;
        long hour = ms % DAY / HOUR;
        long minute = ms % HOUR / MINUTE;
        long second = ms % MINUTE / 1000;
        StringBuilder sb = new StringBuilder();
        if (day > 0) {
            sb.append(day).append("天");
        }
        // Once a larger unit is written, each smaller unit is written too even when zero, so
        // 3600000 gives "1小时0分0秒". Seconds are always written, so 0 or a negative input gives
        // "0秒".
        if (sb.length() > 0 || hour > 0) {
            sb.append(hour).append("小时");
        }
        if (sb.length() > 0 || minute > 0) {
            sb.append(minute).append("分");
        }
        sb.append(second).append("秒");
        return sb.toString();
    }
}
