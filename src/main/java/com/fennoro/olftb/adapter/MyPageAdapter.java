/*
 * Pages a ViewPager through a list of BasePage objects. Each page's root view serves as both the
 * page view and the key object that instantiateItem returns. isViewFromObject therefore compares
 * by identity, and destroyItem removes that same view from the container.
 */
package com.fennoro.olftb.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.fennoro.olftb.view.BasePage;

import java.util.List;

/**
 * ViewPager 适配器：每页是一个 BasePage 的根 view
 */
public class MyPageAdapter extends PagerAdapter {
    /**
     * May be null, in which case getCount reports no pages.
     */
    private List<? extends BasePage> pages;

    public MyPageAdapter(List<? extends BasePage> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same root view is reused each time the pager asks for this position; it is never
        // rebuilt here.
        View view = pages.get(position).getRootView();
        // A page view can still sit in the container from an earlier instantiate.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
