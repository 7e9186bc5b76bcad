/*
 * Converts text with the ICU "Han-Latin; Latin-ASCII" transliterator, then removes all whitespace;
 * null input returns the empty string.
 */
package com.fennoro.olftb.view.aCircleFriend;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音：汉字换成不带声调的小写拼音，其余字符不变，去掉空白。
 * 例如 "张三abc" 得到 "zhangsanabc"
 */
public class Trans2PinYin {
    private static Transliterator transliterator;

    /**
     * The transliterator is created lazily on first call and shared; synchronized makes creation
     * happen once and keeps calls on the shared instance from overlapping.
     */
    public static synchronized String trans2PinYin(String input) {
        if (input == null) return "";
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator.transliterate(input).replaceAll("\\s+", "");
    }
}
