/*
 * Formats timestamps and date strings and measures gaps between dates for display, all in the
 * device's default time zone. Most methods build a new SimpleDateFormat on each call, while the
 * current-time and day helpers near the top reuse two static instances. Parse failures are mostly
 * caught and turned into fallbacks such as 0, "0" or "". dateFormatStrToDate is the one parser
 * that lets ParseException reach its caller. The gap methods split a millisecond difference into
 * days, hours and minutes using 86,400,000, 3,600,000 and 60,000 ms.
 */
package com.fennoro.olftb.utils;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateUtil {
    /**
     * Shared by the getters down to getTimeToDay. getSimpleDateFormat hands out this same
     * instance, so any pattern or zone a caller sets on it changes what those getters print.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
    public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String SIMPLE_DATE_PATTERN = "yyyy-MM-dd";

    public static SimpleDateFormat getSimpleDateFormat() {
        return sdf;
    }

    public static String getCurrentTime() {
        return sdf.format(new Date());
    }

    public static String getTimeByCurrentTime(long time) {
        return sdf.format(new Date(time));
    }

    public static String dataLongToString(long dateLong){
        return new SimpleDateFormat("yyyy/MM").format(new Date(dateLong));
    }

    /**
     * 获取指定毫秒对应的日期
     *
     * @param millis
     * @return
     */
    public static String getTimeToDayByCurrentTime(long millis) {
        return sdf1.format(new Date(millis));
    }

    /**
     * 获取当前日期
     *
     * @return
     */
    public static String getTimeToDay() {
        return sdf1.format(new Date());
    }


    /**
     * 保留一位小数
     *
     * @param num
     * @return
     */
    public static double getSaveOneNumber(double num) {
        // Rounds through text: 3.14159 formats as "3.1" and 2.96 as "3.0" before parseDouble turns
        // the text back into a double. parseDouble expects a dot, so the default locale must
        // format with one.
        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
        df.applyPattern("0.0");
        String newNum = df.format(num);
        return Double.parseDouble(newNum);
    }

    public static String getMonthStr(int i) {
        String month = "";
        // Pads values below ten: 7 gives "07", while 12 gives "12".
        if (i < 10) {
            month = "0" + i;
        } else {
            month = i + "";
        }
        return month;
    }

    public static String getMonth(String month) {
        // Strips one leading zero from a two-character string: "07" gives "7", while "10" and "7"
        // come back as they are. A null month throws NullPointerException.
        if (month.length() == 2 && "0".equals(month.substring(0, 1))) {
            return month.substring(1, 2);
        } else {
            return month;
        }
    }

    public static long getOffsetDays(String stringsDate, String endDate) {
        long diffMinutes = 0;
        if (stringsDate == null || endDate == null) {
            return 0;
        }
        long diffDays = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dateStart = simpleDateFormat.parse(stringsDate);
            Date dateEnd = simpleDateFormat.parse(endDate);
            // The result is stringsDate minus endDate, so a later first argument gives a positive
            // count; null input or a parse failure gives 0. Both dates parse to local midnight and
            // the division truncates toward zero. Ten full days gives 864,000,000 / 86,400,000 =
            // 10, while a span one hour short of that across a clock change gives 9.
            long diff = dateStart.getTime() - dateEnd.getTime();
            diffDays = diff / (1000 * 60 * 60 * 24);
            long remainder = diff - diffDays * (1000 * 60 * 60 * 24);
            diffMinutes = (remainder - remainder / (1000 * 60 * 60) * (1000 * 60 * 60)) / (1000 * 60);
            System.out.println(diffDays);
        } catch (Exception e) {
        }
        return diffDays;
    }

    public static List<String> spiltStrs(String text) {

        // String.split drops trailing empty strings, so "a,b," gives [a, b] while "a,,b" keeps an
        // empty middle item. Null text throws NullPointerException.
        String[] parts = text.split(",");
        List<String> list = new ArrayList<>();
        for (String s : parts) {
            list.add(s);
        }
        return list;
    }

    /**
     * 返回当前时间与传过来的时间的秒数差 转换 指定格式 例如：1分钟前 等等
     */
    public static String getOffsetDays(String otherAll) {
        // Renders how long ago a "yyyy-MM-dd HH:mm" time was. Over 30 days shows yyyy-MM-dd and
        // over 1 day shows MM-dd HH:mm. Below that it shows "N小时前" (hours ago), "N分钟前" (minutes
        // ago) or "刚刚" (just now). Null gives "" and an unparseable string gives "0".
        if (otherAll == null) {
            return "";
        }
        // parse reads from the start of the string and ignores trailing text, so a value that also
        // carries seconds still parses.
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        DateFormat simpleDateFormat2 = new SimpleDateFormat("MM-dd HH:mm");
        DateFormat simpleDateFormat3 = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = new Date();// 当前时间
            Date dateStart = simpleDateFormat1.parse(otherAll);// 发布时间

            long diff = date.getTime() - dateStart.getTime();
            long diffDays = diff / (1000 * 60 * 60 * 24);
            long remainder = diff - diffDays * (1000 * 60 * 60 * 24);
            long diffHours = remainder / (1000 * 60 * 60);
            long diffMinutes = (remainder - diffHours * (1000 * 60 * 60)) / (1000 * 60);
            // Any nonzero remainder rounds the largest unit up. So 1 day 2 hours becomes 2 days
            // and shows the date form, 1 hour 5 minutes becomes "2小时前", and 40 seconds becomes 1
            // minute. The tests below use > 1, so a rounded value of exactly 1 day, 1 hour or 1
            // minute falls through to "刚刚", as does any time in the future.
            if (diffDays != 0) {
                if (diffHours != 0 || diffMinutes != 0) {
                    diffDays = diffDays + 1;
                    diffHours = 0;
                    diffMinutes = 0;
                }
            } else if (diffHours != 0) {
                if (diffMinutes != 0) {
                    diffHours = diffHours + 1;
                }
                diffMinutes = 0;
            } else {
                if (diffMinutes == 0) {
                    diffMinutes = 1;
                }
                if (diffMinutes < 0) {
                    diffMinutes = 0;
                }
            }
            if (diffDays > 30) {
                return simpleDateFormat3.format(dateStart);
            } else if (diffDays > 1) {
                return simpleDateFormat2.format(dateStart);
            } else if (diffHours > 1) {
                return String.valueOf(diffHours) + "小时前";
            } else if (diffMinutes > 1) {
                return String.valueOf(diffMinutes) + "分钟前";
            } else {
                return "刚刚";
            }

        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    /**
     * 将字符串格式化成Date型
     *
     * @param timeDate (yyyy-MM-dd HH:mm)
     */

    public static Date dateFormatStrToDate(String timeDate) throws ParseException {
        // Unlike the other parsers here, a malformed string throws ParseException to the caller.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = sDateFormat.parse(timeDate);
        return date;
    }


    public static String dateFormatMMddHHmm(String other) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        String result = "";
        try {
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Input must include seconds; without them the parse fails, the error is only logged
            // and "" is returned. The output drops the year and the seconds.
            Date date = simpleDateFormat1.parse(other);
            Date dateStart = new Date(date.getTime());
            result = simpleDateFormat.format(dateStart);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String dateFormatyyyyMMddHHmm(String other) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String result = "";
        try {
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = simpleDateFormat1.parse(other);
            Date dateStart = new Date(date.getTime());
            result = simpleDateFormat.format(dateStart);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    //各种格式的时间
    public static String getTimeFormat(long millis, String format) {
        // A malformed pattern makes the constructor throw IllegalArgumentException, which is not
        // caught here.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(millis));
    }

    public static String getTimeByCurrentTime11(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(time));
    }

    public static String getTimeByCurrentTime12(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(time));
    }
    //各种格式的时间
    public static String getTimeByCurrentTime13(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(new Date(time));
    }
    //各种格式的时间
    public static String getTimeByCurrentTime14(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date(time));
    }
    /**
     * 将时间戳按指定格式转换为字符串
     */
    public static String format(long date, String pattern) {
        // Negative timestamps and null or empty patterns give "" before any formatting.
        // Locale.CHINA fixes month and weekday names whatever the device locale, while the time
        // zone stays the default.
        if ((date < 0) || TextUtils.isEmpty(pattern)) {
            return "";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
        return dateFormat.format(new Date(date));
    }

    public static String getLeaveDay(Date dateStart, Date dateEnd) {
        if (dateStart == null) {
            return "0";
        }
        if (dateEnd == null) {
            return "0";
        }
        if (dateEnd == null || dateStart == null) {
            return "0";
        }
        try {
            // A null date or an end not after the start gives "0". Otherwise the span rounds up to
            // its largest unit and keeps only that unit. For example, 2 days 3 hours gives "3天", 5
            // hours 10 minutes gives "6小时", exactly 5 hours gives "5小时", and 45 seconds gives
            // "1分钟".
            long diff = dateEnd.getTime() - dateStart.getTime();
            if (diff <= 0) {
                return "0";
            }
            long diffDays = diff / (1000 * 60 * 60 * 24);
            long remainder = diff - diffDays * (1000 * 60 * 60 * 24);
            long diffHours = remainder / (1000 * 60 * 60);
            long diffMinutes = (remainder - diffHours * (1000 * 60 * 60)) / (1000 * 60);
            if (diffDays != 0) {
                if (diffHours != 0 || diffMinutes != 0) {
                    diffDays = diffDays + 1;
                    diffMinutes = 0;
                    diffHours = 0;
                }
            } else if (diffHours != 0) {
                if (diffMinutes != 0) {
                    diffHours = diffHours + 1;
                    diffMinutes = 0;
                }
            } else {
                if (diffMinutes == 0) {
                    diffMinutes = 1;
                }
                if (diffMinutes < 0) {
                    diffMinutes = 0;
                }
            }
            String result = (diffDays == 0 ? "" : (diffDays + "天")) + (diffHours == 0 ? "" : (diffHours + "小时")) + (diffMinutes == 0 ? "" : (diffMinutes + "分钟"));
            if (result.equals("")) {
                return "1天";
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    /**
     * Compares calendar days: returns 1 when DATE1 is later, -1 when it is earlier, and 0 when
     * both are the same day. A parse failure also returns 0, so callers cannot tell it apart from
     * equal dates.
     */
    public static int compare_date1(String DATE1, String DATE2) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            if (dt1.getTime() > dt2.getTime()) {
                System.out.println("dt1 在dt2前");
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                System.out.println("dt1在dt2后");
                return -1;
            } else {
                return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return 0;
        }
    }


    /**
     * Same contract as compare_date1, but compares to the minute using "yyyy-MM-dd HH:mm" strings.
     */
    public static int compare_date(String DATE1, String DATE2) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            if (dt1.getTime() > dt2.getTime()) {
                System.out.println("dt1 在dt2前");
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                System.out.println("dt1在dt2后");
                return -1;
            } else {
                return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return 0;
        }
    }


    /**
     * 根据开始时间和结束时间的毫秒数，获取相差多少天
     */
    public static int differentDaysByMillisecond(long begineTime,long endTime) {

        Date beginDate = new Date(begineTime);
        Date endDate = new Date(endTime);

        String dateformat3="yyyy-MM-dd HH:mm";
        SimpleDateFormat sdf= new SimpleDateFormat(dateformat3);
        String dateData=sdf.format(endDate);
        // Truncates toward zero: 47 hours apart gives 1, and an end 30 hours before the begin
        // gives -1.
        int days = (int) ((endDate.getTime() - beginDate.getTime()) / (1000 * 60 * 60 * 24));
        return days;
    }
}
