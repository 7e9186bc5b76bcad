/*
 * A vertical LinearLayout that scrolls its own content by up to maxScrollY pixels before the inner
 * list scrolls. onMeasure sizes the last child to the layout height minus the middle children.
 * onInterceptTouchEvent takes over a vertical drag only when the header can still move, and
 * onTouchEvent applies the drag as scrollTo clamped to 0..maxScrollY. maxScrollY starts at 0, so
 * nothing moves until setDistanceFromViewPagerToX is called.
 */
package com.fennoro.olftb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * 顶部可以推走的竖直布局：第一个子view是顶部（如轮播图），中间是分类条等，最后一个是列表。
 * 往上滑时整体先上移，直到顶部（setDistanceFromViewPagerToX 给出的高度）全部推出去，之后列表自己滚动；
 * 往下滑时列表到顶了才把顶部拉回来。最后一个子view的高度是布局高度减去中间各个子view的高度，
 * 顶部推走后正好铺满。
 */
public class BrandLayout extends LinearLayout {
    private int maxScrollY = 0;
    private float lastY;
    private boolean dragging;
    private final int touchSlop;

    public BrandLayout(Context context) {
        this(context, null);
    }

    public BrandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 顶部可以推走的高度
     */
    public void setDistanceFromViewPagerToX(int distance) {
        maxScrollY = Math.max(0, distance);
        // If the new distance is below the current offset, the content snaps back inside the new
        // range.
        if (getScrollY() > maxScrollY) scrollTo(0, maxScrollY);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        // With an UNSPECIFIED height, as inside a ScrollView, there is no height to share, so the
        // normal measurement stands.
        if (count < 2 || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) return;
        int middle = 0;
        // The first child is left out because it is the part pushed off screen. E.g. a 1000px
        // layout with 80px of middle children makes the last child 920px, which exactly fills the
        // view once the header is scrolled out.
        for (int i = 1; i < count - 1; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) middle += child.getMeasuredHeight();
        }
        View last = getChildAt(count - 1);
        ViewGroup.LayoutParams params = last.getLayoutParams();
        // The last child's layout height is replaced on every measure, so any height set for it in
        // XML is ignored. The second measure pass applies the new height.
        params.height = Math.max(0, getMeasuredHeight() - middle);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 列表是否还能往上滚（没到顶）
     */
    private boolean contentCanScrollUp() {
        View content = findScrollableChild(this);
        return content != null && content.canScrollVertically(-1);
    }

    /**
     * Searches depth-first from the last child backward and returns the first AbsListView, or any
     * view other than this layout that can scroll up right now.
     */
    private View findScrollableChild(View view) {
        if (view instanceof AbsListView || (view != this && view.canScrollVertically(-1))) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findScrollableChild(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                if (Math.abs(dy) > touchSlop) {
                    // A negative dy is the finger moving up, which pushes the header out while the
                    // offset is below maxScrollY. A finger moving down pulls it back only when the
                    // list is already at its top.
                    boolean pushUp = dy < 0 && getScrollY() < maxScrollY;
                    boolean pullDown = dy > 0 && getScrollY() > 0 && !contentCanScrollUp();
                    if (pushUp || pullDown) {
                        dragging = true;
                        // Resetting lastY here keeps the takeover from jumping by the slop
                        // distance.
                        lastY = ev.getY();
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true keeps the rest of the gesture coming here when no child took the
                // down event.
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // The offset moves opposite to the finger. E.g. scrollY 100 and a 30px drag down
                // give a target of 70, clamped so it never goes below 0 or above maxScrollY.
                int target = (int) Math.max(0, Math.min(maxScrollY, getScrollY() - dy));
                scrollTo(0, target);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
