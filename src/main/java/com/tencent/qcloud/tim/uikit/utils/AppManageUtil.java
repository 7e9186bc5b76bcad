/*
 * Reports whether the app is in the foreground. It asks ActivityManager for the running processes
 * and looks for one named exactly like the package whose importance is IMPORTANCE_FOREGROUND.
 */
package com.tencent.qcloud.tim.uikit.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 判断应用是否在前台
 */

public class AppManageUtil {

    public static boolean isAppRunningForeground(Context context){
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or process list yields false rather than an exception.
        if (activityManager==null){
            return  false;
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses==null){
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo app:runningAppProcesses){
            if (app.processName.equals(packageName)&&app.importance== ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                return true;
            }
        }
        return false;
    }


}
