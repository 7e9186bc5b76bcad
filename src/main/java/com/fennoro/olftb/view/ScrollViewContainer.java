/*
 * Stacks the first two children vertically, each exactly the container's size, and moves them
 * together through one shared offset. Touch interception decides when a drag belongs to the
 * container rather than to a child. Dragging moves offset directly. Releasing the drag, or calling
 * BackToTop or toBottom, animates offset to a page edge through animateTo. onLayout turns offset
 * into child positions, and on page changes the listener is told through onPageChanged.
 */
package com.fennoro.olftb.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * 上下两页的容器（如商品详情：上页是商品信息，下页是图文详情），两个子view各占满一屏。
 * 上页滚到底后继续上拉，拉过一定距离松手就翻到下页；下页在顶部时下拉就回到上页。
 */
public class ScrollViewContainer extends RelativeLayout {
    /**
     * Duration of the page-snap animation, in milliseconds.
     */
    private static final int ANIM_DURATION = 250;

    /**
     * 翻到上页、下页的回调
     */
    public interface OnScrollTopOrDownListener {
        void onScrollTop();

        void onScrollDown();
    }

    private OnScrollTopOrDownListener onScrollTopOrDownListener;
    /** 0：显示上页，1：显示下页 */
    private int currentIndex = 0;
    /** 上页顶边的位置，0 到 -高度 */
    private float offset = 0;
    /**
     * downY is where the gesture started and is used for the touch-slop test; lastY is the
     * previous event's y and is used for incremental drag movement.
     */
    private float lastY, downY;
    /**
     * True while the container owns the current drag; while it is set, onLayout leaves offset
     * alone.
     */
    private boolean dragging;
    private final int touchSlop;
    /**
     * The running snap animation; it is kept so a new one can cancel it and so onLayout can tell
     * that one is running.
     */
    private ValueAnimator animator;

    public ScrollViewContainer(Context context) {
        this(context, null);
    }

    public ScrollViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnScrollTopOrDownListener(OnScrollTopOrDownListener onScrollTopOrDownListener) {
        this.onScrollTopOrDownListener = onScrollTopOrDownListener;
    }

    /**
     * 回到上页
     */
    public void BackToTop() {
        animateTo(0);
    }

    /**
     * 翻到下页
     */
    public void toBottom() {
        animateTo(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the first two children are forced to the container's exact width and height; any
        // further children keep the measurement from super.
        for (int i = 0; i < getChildCount() && i < 2; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        // Only when idle does offset snap to the current page's edge. During a drag or an
        // animation, offset is owned by those and must not be reset.
        if (!dragging && (animator == null || !animator.isRunning())) {
            offset = currentIndex == 0 ? 0 : -height;
        }
        for (int i = 0; i < getChildCount() && i < 2; i++) {
            // Child i is placed i heights below offset. For example, with a height of 1000 and
            // offset -300, the top page is at -300 and the bottom page is at 700.
            int top = (int) offset + i * height;
            getChildAt(i).layout(0, top, r - l, top + height);
        }
    }

    /**
     * On the top page, only an upward drag (dy < 0) counts, and only once the first child cannot
     * scroll further down. On the bottom page, only a downward drag counts, and only when the
     * second child is already at its top.
     */
    private boolean canPull(float dy) {
        if (getChildCount() < 2) return false;
        if (currentIndex == 0) return dy < 0 && !getChildAt(0).canScrollVertically(1);
        return dy > 0 && !getChildAt(1).canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop && canPull(dy)) {
                    dragging = true;
                    // Resetting lastY here makes the drag start from the point of interception, so
                    // the pages do not jump by the slop distance.
                    lastY = ev.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int height = getHeight();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging can also start here, for touches that reach this view directly because
                // no child consumed the DOWN.
                if (!dragging && Math.abs(ev.getY() - downY) > touchSlop && canPull(ev.getY() - downY)) {
                    dragging = true;
                }
                if (dragging) {
                    // offset is clamped to [-height, 0], so neither page can be pulled past its
                    // edge.
                    offset = Math.max(-height, Math.min(0, offset + (ev.getY() - lastY)));
                    requestLayout();
                }
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    float base = currentIndex == 0 ? 0 : -height;
                    // 拉过高度的1/6就翻页，否则弹回
                    boolean turn = Math.abs(offset - base) > height / 6f;
                    animateTo(turn ? 1 - currentIndex : currentIndex);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void animateTo(final int index) {
        // Cancels any running animation so two animators never write offset at the same time.
        if (animator != null) animator.cancel();
        final boolean changed = index != currentIndex;
        // currentIndex is updated before the animation runs, so a layout pass after the animation
        // ends snaps to the new page.
        currentIndex = index;
        float target = index == 0 ? 0 : -getHeight();
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                requestLayout();
            }
        });
        animator.start();
        dragging = false;
        // The callback fires when the page actually changes, and also every time the target is the
        // top page, even if the container was already there.
        if (changed || index == 0) onPageChanged(index);
    }

    /**
     * 翻页后的回调，子类可以改成自己的监听
     */
    protected void onPageChanged(int index) {
        if (onScrollTopOrDownListener == null) return;
        if (index == 0) onScrollTopOrDownListener.onScrollTop();
        else onScrollTopOrDownListener.onScrollDown();
    }
}
