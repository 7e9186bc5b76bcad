/*
 * Renders a horizontally scrolling row of tabs. Each tab made by newTab is wrapped in a
 * FrameLayout holder that sits inside the inner TabStrip. Every selection, whether from a click,
 * Tab.select or a ViewPager page change, passes through selectTab. That method updates
 * selectedTab, restyles every tab, notifies listeners, moves the pager and scrolls the tab into
 * view. TabStrip reads selectedTab on each draw to paint the indicator. When bound to a ViewPager,
 * the whole tab list is rebuilt from the adapter's page titles on every data-set change.
 */
package com.fennoro.olftb.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签栏：一排标签，选中的标签文字变色加粗、下面有指示线。
 * 可以自己 addTab，也可以 setupWithViewPager 按 ViewPager 的页标题建立标签并和翻页联动。
 * 模式 MODE_FIXED（默认）标签平分宽度，MODE_SCROLLABLE（0）标签按内容宽度排开、可横向滚动。
 */
public class XTabLayout extends HorizontalScrollView {
    /**
     * Tabs get WRAP_CONTENT width; createTabParams treats any mode other than MODE_FIXED this way.
     */
    public static final int MODE_SCROLLABLE = 0;
    /**
     * Tabs get zero width and weight 1, so they split the strip's width equally.
     */
    public static final int MODE_FIXED = 1;

    private static final int SELECTED_COLOR = Color.parseColor("#FF8A00");
    private static final int NORMAL_COLOR = Color.parseColor("#666666");

    /**
     * 标签选中状态变化的回调
     */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        /**
         * Fired when the already selected tab is selected again; no unselect/select pair follows.
         */
        void onTabReselected(Tab tab);
    }

    /**
     * 一个标签：文字或自定义的view
     */
    public static final class Tab {
        /**
         * Set only by newTab; without it select() does nothing and isSelected() returns false.
         */
        private XTabLayout parent;
        private CharSequence text;
        private View customView;
        /**
         * -1 means not in a layout: addTab sets the list index, removeAllTabs resets it, and
         * selectTab rejects negative values.
         */
        private int position = -1;
        /**
         * The click target and the direct child of TabStrip; it holds the text view and, once
         * bound, the custom view.
         */
        private FrameLayout holder;
        private TextView view;

        private Tab() {
        }

        public Tab setText(CharSequence text) {
            this.text = text;
            // Text set before addTab is copied in again by addTab; text set afterwards reaches the
            // view here.
            if (view != null) view.setText(text);
            return this;
        }

        public CharSequence getText() {
            return text;
        }

        public int getPosition() {
            return position;
        }

        /**
         * 显示文字的view
         */
        public TextView getView() {
            return view;
        }

        public Tab setCustomView(View customView) {
            this.customView = customView;
            // newTab always sets holder, so the view is bound at once; addTab binds it again,
            // which bindCustomView tolerates by detaching the view first.
            if (holder != null) parent.bindCustomView(this);
            return this;
        }

        public View getCustomView() {
            return customView;
        }

        public void select() {
            if (parent != null) parent.selectTab(this);
        }

        public boolean isSelected() {
            return parent != null && parent.selectedTab == this;
        }
    }

    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private final TabStrip tabStrip;
    private Tab selectedTab;
    private int mode = MODE_FIXED;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private DataSetObserver pagerAdapterObserver;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Makes TabStrip at least as wide as this scroll view, which MODE_FIXED's weights need in
        // order to spread tabs over the full width.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private int dp(float value) {
        // Converts dp to pixels and truncates, e.g. 12dp at density 2.0 gives 24px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public Tab newTab() {
        Tab tab = new Tab();
        tab.parent = this;
        // Default look is 15sp, single line and centred; selection colour and weight are applied
        // later by updateTabViews.
        tab.view = new TextView(getContext());
        tab.view.setGravity(Gravity.CENTER);
        tab.view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.view.setSingleLine();
        tab.view.setTextColor(NORMAL_COLOR);
        tab.view.setPadding(dp(12), 0, dp(12), 0);
        tab.holder = new FrameLayout(getContext());
        tab.holder.addView(tab.view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A click anywhere on the holder goes through Tab.select, the same path as programmatic
        // selection.
        tab.holder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tab.select();
            }
        });
        return tab;
    }

    public void addTab(Tab tab) {
        // Only the first tab added to an empty layout becomes selected.
        addTab(tab, tabs.isEmpty());
    }

    public void addTab(Tab tab, boolean setSelected) {
        // Tabs are only appended or cleared all at once, so position always equals the index in
        // tabs.
        tab.position = tabs.size();
        tabs.add(tab);
        tab.view.setText(tab.text);
        // Params follow the current mode; setTabMode rebuilds them for tabs already added.
        tabStrip.addView(tab.holder, createTabParams());
        if (tab.customView != null) bindCustomView(tab);
        if (setSelected) selectTab(tab);
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getTabAt(int index) {
        // Out-of-range indexes give null, which selectTab ignores; onPageSelected relies on this.
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    public int getSelectedTabPosition() {
        return selectedTab != null ? selectedTab.position : -1;
    }

    public void removeAllTabs() {
        tabStrip.removeAllViews();
        // Resetting positions makes stale Tab references fail selectTab's guard, so selecting a
        // removed tab does nothing.
        for (Tab tab : tabs) tab.position = -1;
        tabs.clear();
        // Cleared without any onTabUnselected callback.
        selectedTab = null;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        // Duplicates are ignored; callbacks run from the last registered listener to the first.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.remove(listener);
    }

    public void setTabMode(int mode) {
        // Any value other than MODE_FIXED lays tabs out at wrap-content width.
        this.mode = mode;
        for (Tab tab : tabs) tab.holder.setLayoutParams(createTabParams());
        requestLayout();
    }

    private LinearLayout.LayoutParams createTabParams() {
        if (mode == MODE_FIXED) {
            return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        }
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void bindCustomView(Tab tab) {
        View customView = tab.customView;
        // A view that still has a parent cannot be added again, so it is detached first.
        if (customView.getParent() instanceof ViewGroup) ((ViewGroup) customView.getParent()).removeView(customView);
        // Removes every child except the text view, including a previously bound custom view;
        // walking backwards keeps unvisited indexes valid.
        for (int i = tab.holder.getChildCount() - 1; i >= 0; i--) {
            if (tab.holder.getChildAt(i) != tab.view) tab.holder.removeViewAt(i);
        }
        // The text view is hidden but kept, so getView still returns it and updateTabViews keeps
        // styling it.
        tab.view.setVisibility(GONE);
        tab.holder.addView(customView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Gives a custom view bound to the already selected tab the right initial state.
        customView.setSelected(tab == selectedTab);
    }

    void selectTab(Tab tab) {
        // Rejects null (e.g. an out-of-range getTabAt result), tabs from another layout, and
        // removed tabs.
        if (tab == null || tab.parent != this || tab.position < 0) return;
        Tab old = selectedTab;
        // A reselect only fires onTabReselected: no restyle, no pager move and no scroll.
        if (old == tab) {
            for (int i = listeners.size() - 1; i >= 0; i--) listeners.get(i).onTabReselected(tab);
            return;
        }
        selectedTab = tab;
        // Restyling happens before the callbacks, so listeners already see the updated views.
        updateTabViews();
        // The old tab's onTabUnselected fires before the new tab's onTabSelected.
        if (old != null) {
            for (int i = listeners.size() - 1; i >= 0; i--) listeners.get(i).onTabUnselected(old);
        }
        for (int i = listeners.size() - 1; i >= 0; i--) listeners.get(i).onTabSelected(tab);
        // The check keeps a change that came from the pager from being set on the pager again.
        if (viewPager != null && viewPager.getCurrentItem() != tab.position) {
            viewPager.setCurrentItem(tab.position);
        }
        scrollToTab(tab);
    }

    private void updateTabViews() {
        for (Tab tab : tabs) {
            boolean selected = tab == selectedTab;
            tab.view.setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
            tab.view.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            tab.holder.setSelected(selected);
            if (tab.customView != null) tab.customView.setSelected(selected);
        }
        // Redraws TabStrip so the indicator moves under the new tab.
        tabStrip.invalidate();
    }

    /**
     * 可滚动时把选中的标签滚到中间
     */
    private void scrollToTab(final Tab tab) {
        // Posted so it runs after layout, when the holder's left and width are known; a just-added
        // tab still has width 0 before layout.
        post(new Runnable() {
            @Override
            public void run() {
                // Skips tabs removed before the runnable ran.
                if (tab.holder.getParent() == null) return;
                // Centres the tab, e.g. left 300, width 100 and view width 400 give x = 300 + 50 -
                // 200 = 150; a negative x is clamped to 0.
                int x = tab.holder.getLeft() + tab.holder.getWidth() / 2 - getWidth() / 2;
                smoothScrollTo(Math.max(0, x), 0);
            }
        });
    }

    /**
     * 按 ViewPager 的页标题建立标签；翻页时选中对应的标签，点标签时翻到对应的页
     */
    public void setupWithViewPager(ViewPager viewPager) {
        // Detaches from the previous pager and adapter so they no longer drive this layout.
        if (this.viewPager != null && pageChangeListener != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        if (pagerAdapter != null && pagerAdapterObserver != null) {
            pagerAdapter.unregisterDataSetObserver(pagerAdapterObserver);
        }
        this.viewPager = viewPager;
        // Unbinding with null keeps the current tabs, since it returns before
        // populateFromPagerAdapter.
        if (viewPager == null) {
            pagerAdapter = null;
            return;
        }
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A page index with no matching tab gives null and is ignored.
                selectTab(getTabAt(position));
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        // The adapter is read once here; an adapter set on the pager later is not observed.
        pagerAdapter = viewPager.getAdapter();
        if (pagerAdapter != null) {
            pagerAdapterObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    // Every data change rebuilds all tabs from scratch.
                    populateFromPagerAdapter();
                }

                @Override
                public void onInvalidated() {
                    populateFromPagerAdapter();
                }
            };
            pagerAdapter.registerDataSetObserver(pagerAdapterObserver);
        }
        populateFromPagerAdapter();
    }

    private void populateFromPagerAdapter() {
        // Old Tab objects are discarded and become inert, and the next selectTab fires only
        // onTabSelected, since selectedTab was cleared.
        removeAllTabs();
        if (pagerAdapter == null) return;
        int count = pagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // false so that selection happens exactly once below.
            addTab(newTab().setText(pagerAdapter.getPageTitle(i)), false);
        }
        if (count > 0) {
            int current = viewPager.getCurrentItem();
            // A current item past the end falls back to the first tab, e.g. page 5 with 3 pages
            // selects tab 0.
            selectTab(getTabAt(current < count ? current : 0));
        }
    }

    /**
     * 放标签的横条，在选中标签下方画指示线
     */
    private class TabStrip extends LinearLayout {
        private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            // LinearLayout skips onDraw by default; without this the indicator would never paint.
            setWillNotDraw(false);
            indicatorPaint.setColor(SELECTED_COLOR);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Draws nothing when no tab is selected or the selected holder is not in this strip.
            if (selectedTab == null || selectedTab.holder.getParent() != this) return;
            View holder = selectedTab.holder;
            // At density 2 a 100px-wide holder gets a 48px indicator, starting 26px from its left
            // and 4px tall at the strip's bottom.
            int indicatorWidth = Math.min(holder.getWidth(), dp(24));
            int left = holder.getLeft() + (holder.getWidth() - indicatorWidth) / 2;
            int height = dp(2);
            canvas.drawRect(left, getHeight() - height, left + indicatorWidth, getHeight(), indicatorPaint);
        }

    }
}
