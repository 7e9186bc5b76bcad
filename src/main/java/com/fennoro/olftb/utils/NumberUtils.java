/*
 * Parses numeric text with 0 as the fallback, and does decimal arithmetic on doubles by
 * round-tripping through BigDecimal. Each operand becomes a BigDecimal via Double.toString, so the
 * arithmetic sees the short decimal form of a double rather than its binary expansion.
 */
package com.fennoro.olftb.utils;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * 数字解析和金额计算。解析失败时返回 0；计算用 BigDecimal，避免浮点误差。
 */
public class NumberUtils {

    public static double strToDouble(String str) {
        // Null or empty text gives 0, and trim lets " 12 " parse.
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        try {
            return Double.parseDouble(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int strToInteger(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        try {
            // Fractions and out-of-range values are format errors here: "12.5" and "3000000000"
            // both return 0.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long strToLong(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        try {
            return Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 四舍五入保留两位小数，例如 1.005 得到 1.01，5.0 仍为 5.0
     */
    public static double getDoubleTwo(double value) {
        // Double.toString gives "1.005". new BigDecimal(1.005) would use the binary value just
        // below it and round to 1.00.
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 固定两位小数的文本，例如 5 得到 "5.00"
     */
    public static String getDoubleTwoToStr(double value) {
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static double add(double v1, double v2) {
        // For example 0.1 + 0.2 returns 0.3 rather than 0.30000000000000004.
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double sub(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double mul(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    /**
     * 乘积四舍五入到 scale 位小数
     */
    public static double mul(double v1, double v2, int scale) {
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2)))
                .setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 除法，结果四舍五入到 scale 位小数；除数为 0 时返回 0
     */
    public static double div(double v1, double v2, int scale) {
        // The guard avoids the ArithmeticException that BigDecimal throws on division by zero.
        // -0.0 also equals 0 here.
        if (v2 == 0) {
            return 0;
        }
        // div(10, 3, 2) gives 3.33, and div(2, 3, 2) gives 0.67.
        return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), scale,
                BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
