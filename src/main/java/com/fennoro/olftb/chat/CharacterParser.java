package com.fennoro.olftb.chat;

import android.os.Build;

/**
 * 汉字转拼音：全拼和每个字的首字母，非汉字原样保留。
 * Uses the platform's ICU Han-Latin transliterator (Android 10 and later), which reads a run of
 * Chinese characters as a whole, so "重庆" gives "chongqing"; on older systems the text is
 * returned unchanged.
 */
public class CharacterParser {

    private static CharacterParser characterParser = new CharacterParser();
    private Object transliterator;

    public static CharacterParser getInstance() {
        return characterParser;
    }

    private CharacterParser() {
    }

    /**
     * 全拼，例如 "张三a" 得到 "zhangsana"
     */
    public String getSelling(String chs) {
        return convert(chs, false);
    }

    /**
     * 每个字的首字母，例如 "张三a" 得到 "zsa"
     */
    public String getAllFirstLetter(String chs) {
        return convert(chs, true);
    }

    private synchronized String convert(String chs, boolean firstLetters) {
        if (chs == null) {
            return "";
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return chs;
        }
        StringBuilder buffer = new StringBuilder();
        int i = 0;
        while (i < chs.length()) {
            int start = i;
            while (i < chs.length() && isHan(chs.charAt(i))) {
                i++;
            }
            if (i > start) {
                // 一段连续的汉字：拼音之间以空格分隔，每个字一个音节
                for (String syllable : toPinyin(chs.substring(start, i)).split("\\s+")) {
                    if (!syllable.isEmpty()) {
                        buffer.append(firstLetters ? syllable.substring(0, 1) : syllable);
                    }
                }
            } else {
                buffer.append(chs.charAt(i));
                i++;
            }
        }
        return buffer.toString();
    }

    private static boolean isHan(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }

    private String toPinyin(String han) {
        if (transliterator == null) {
            transliterator = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return ((android.icu.text.Transliterator) transliterator).transliterate(han);
    }
}
