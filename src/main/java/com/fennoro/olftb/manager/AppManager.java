/*
 * Keeps a process-wide stack of open activities so screens can be finished in bulk and the app can
 * exit. getAppManager lazily creates the single instance together with the static stack, so the
 * stack exists only after that first call. The finishActivity variants remove entries and call
 * finish only on activities that are not already finishing. The bulk variants iterate over a copy
 * so that removal does not disturb the loop. AppExit finishes everything and then kills the
 * process.
 */
package com.fennoro.olftb.manager;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 * Screens add themselves on create and remove themselves on destroy; the last one added is the
 * current activity.
 */
public class AppManager {

    private static Stack<Activity> activityStack;
    private static AppManager instance;

    private AppManager() {
    }

    /**
     * 单一实例
     */
    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
            activityStack = new Stack<Activity>();
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 获取当前Activity（堆栈中最后一个压入的），没有时返回 null
     */
    public Activity currentActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        return activityStack.lastElement();
    }

    /**
     * 结束当前Activity（堆栈中最后一个压入的）
     */
    public void finishActivity() {
        if (!activityStack.isEmpty()) {
            finishActivity(activityStack.lastElement());
        }
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            // An activity that removes itself during its own teardown is already finishing, so
            // finish is not called a second time.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束指定类名的Activity
     */
    public void finishActivity(Class<?> cls) {
        // Iterates over a copy because finishActivity removes from activityStack, which would make
        // the live iterator throw ConcurrentModificationException. Every match is finished, so two
        // open instances of the same class both close.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        // Clearing first means activities that later remove themselves on destroy find nothing
        // left to remove.
        List<Activity> activities = new ArrayList<Activity>(activityStack);
        activityStack.clear();
        for (Activity activity : activities) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束除指定类名以外的所有Activity，用于回到该页面
     */
    public void finishAllActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            // The match is on the exact class, so subclasses of cls are finished too. If no
            // activity of cls is open, every activity is finished.
            if (!activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 退出应用程序：结束所有Activity并结束进程
     */
    public void AppExit(Context context) {
        finishAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
