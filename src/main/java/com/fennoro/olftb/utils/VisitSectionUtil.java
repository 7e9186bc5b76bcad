/*
 * Records a section visit as an analytics event through MobclickAgent.onEvent, with the section
 * code as the event id and the item code as its value.
 */
package com.fennoro.olftb.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 板块访问统计：section 为板块编码（事件 id），item 为板块内的入口编码
 */
public class VisitSectionUtil {

    public static void onEvent(Context context, String section, String item) {
        MobclickAgent.onEvent(context, section, item);
    }
}
