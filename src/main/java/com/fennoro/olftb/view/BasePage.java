package com.fennoro.olftb.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

/**
 * ViewPager 里的一页（非 Fragment）：构造时就调用 initView 建好根 view，
 * 页面切到时由宿主调用 initData 加载数据。
 */
public abstract class BasePage {
    public Context ct;
    /**
     * 产品详情类页面用到的产品 id 和是否套系（0/1）
     */
    protected String proid;
    protected int isGroup;
    /**
     * 页面所在的 Fragment（页面放在 Fragment 里时由宿主设置）
     */
    protected Fragment fragment;
    private View rootView;
    private LoadingDialog loadingDialog;

    public BasePage(Context ct) {
        this.ct = ct;
        rootView = initView(LayoutInflater.from(ct));
    }

    /**
     * proid and isGroup are set before initView runs, so initView can use them.
     */
    public BasePage(Context ct, String proid, int isGroup) {
        this.ct = ct;
        this.proid = proid;
        this.isGroup = isGroup;
        rootView = initView(LayoutInflater.from(ct));
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * 初始化界面，返回页面的根 view
     */
    public abstract View initView(LayoutInflater inflater);

    /**
     * 加载数据
     */
    public abstract void initData();

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(ct).create();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
