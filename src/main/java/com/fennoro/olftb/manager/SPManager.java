/*
 * Static get and save helpers over one private preferences file named config. Each call resolves
 * the preferences through getSp. getSp swaps in the application instance when it is given a
 * wrapper that has no base context yet. Getters return the caller's default for a missing key, and
 * savers write through commit.
 */
package com.fennoro.olftb.manager;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.fennoro.olftb.YGApplication;

/**
 * 本地配置（SharedPreferences）读写，全部保存在同一个文件中。
 * Writes are committed at once, so a value saved just before the process ends is kept.
 */
public class SPManager {

    private static final String SP_NAME = "config";

    private static SharedPreferences getSp(Context context) {
        // An activity's field initialisers run before it is attached, when it has no application context yet.
        if (context instanceof ContextWrapper && ((ContextWrapper) context).getBaseContext() == null) {
            context = YGApplication.getInstance();
        }
        // Going through the application context means every caller uses the same named
        // preferences, whichever activity passed itself in.
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        // commit writes synchronously on the calling thread, and its boolean result is not
        // checked. The same holds for the other save methods.
        getSp(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSp(context).getInt(key, defValue);
    }

    public static void saveInt(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).commit();
    }

    public static void saveLong(Context context, String key, long value) {
        getSp(context).edit().putLong(key, value).commit();
    }
}
