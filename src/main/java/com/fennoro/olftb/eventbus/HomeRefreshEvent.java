/*
 * Carries one flag, fixed at construction, telling home-screen subscribers whether to refresh.
 */
package com.fennoro.olftb.eventbus;

/**
 * 首页的刷新（利用eventbus订阅事件）
 */
public class HomeRefreshEvent {

    boolean isRefresh;

    public HomeRefreshEvent(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public boolean isRefresh() {
        return isRefresh;
    }
}
