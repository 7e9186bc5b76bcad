/*
 * Orders strings by their Trans2PinYin form, ignoring case; a null string compares as the empty
 * string.
 */
package com.fennoro.olftb.view.aCircleFriend;

import java.util.Comparator;

/**
 * 按拼音排序字符串（不分大小写），例如 "王五" 排在 "李四" 后面
 */
public class PinyinComparator implements Comparator<String> {

    @Override
    public int compare(String o1, String o2) {
        return Trans2PinYin.trans2PinYin(o1).compareToIgnoreCase(Trans2PinYin.trans2PinYin(o2));
    }
}
