package com.fennoro.olftb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fennoro.olftb.service.InsertAddressServeice;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用入口（清单中的 application）。
 * Holds the app-wide flags that one screen sets and another reads on resume, and the map of
 * live activities by class.
 */
public class YGApplication extends MyApplication {

    public static YGApplication instance;

    /**
     * Live activities by class, the latest created of each class. An activity is put here when it
     * is created and removed when it is destroyed.
     */
    public static Map<Class<?>, Activity> activityTasks = new HashMap<Class<?>, Activity>();

    /** 首页需要刷新 */
    public boolean index = false;
    /** 首页置顶部分需要刷新 */
    public boolean indexTop = false;
    public boolean indexIgnore = false;
    /** 个人中心需要刷新 */
    public boolean personal = false;
    /** 好友列表需要刷新 */
    public boolean friendflash = false;
    public boolean refresh = false;
    public boolean reflash = false;
    public boolean group = false;
    public boolean contactsCircle = false;
    public boolean Planfresh = false;
    public boolean leaverefresh = false;
    /** 应用列表需要刷新 */
    public boolean app = false;
    public boolean logout = false;
    public boolean agent = false;
    /** 是否显示会员价 */
    public boolean vipPrice = false;

    /** 未读的审批数 */
    public int unReadLeaveCount = 0;
    public int unReadWorkPlanCount = 0;
    public int unReadReportCount = 0;
    public int unReadReimburseCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 把 assets 里的省市区数据导入本地地址库（地址选择器读它）
        startService(new Intent(this, InsertAddressServeice.class));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityTasks.put(activity.getClass(), activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // A newer activity of the same class stays registered.
                if (activityTasks.get(activity.getClass()) == activity) {
                    activityTasks.remove(activity.getClass());
                }
            }
        });
    }

    public static YGApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * 未读审批总数：请假、计划、汇报、报销之和
     */
    public int getUnReadApprovalCount() {
        return unReadLeaveCount + unReadWorkPlanCount + unReadReportCount + unReadReimburseCount;
    }
}
