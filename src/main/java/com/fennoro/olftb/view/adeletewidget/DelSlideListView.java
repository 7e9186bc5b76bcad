/*
 * A ListView whose rows slide left to reveal the row's last child. onInterceptTouchEvent decides,
 * on down and move events, whether a horizontal drag on a row should be taken over. Once sliding,
 * onTouchEvent moves the row's content with scrollTo, and on release snaps it open (kept in
 * slidView) or closed. Touching a different row closes the open one first. A row that is not a
 * ViewGroup with at least two children has a slide width of 0 and does not move.
 */
package com.fennoro.olftb.view.adeletewidget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * 左滑出删除按钮的 ListView：在某一行上向左滑（OnDeleteListioner.isCandelete 允许时），
 * 这一行向左移出它最后一个子view（删除按钮）的宽度；向右滑或按到别处时收回并回调 onBack。
 * 删除完成后调用 deleteItem() 把滑开的行复原
 */
public class DelSlideListView extends ListView {
    private OnDeleteListioner deleteListioner;
    /**
     * The row currently slid open, or null.
     */
    private View slidView;
    /**
     * The visible child view under the last ACTION_DOWN, or null when the touch missed every row.
     */
    private View touchView;
    private int touchPosition = INVALID_POSITION;
    private float downX, downY;
    private boolean sliding;
    private final int touchSlop;

    public DelSlideListView(Context context) {
        this(context, null);
    }

    public DelSlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDeleteListioner(OnDeleteListioner deleteListioner) {
        this.deleteListioner = deleteListioner;
    }

    /**
     * 删除后把滑开的行复原
     */
    public void deleteItem() {
        if (slidView != null) {
            // Resets instantly, without animation and without calling onBack.
            slidView.scrollTo(0, 0);
            slidView = null;
        }
    }

    private int getSlideWidth(View row) {
        if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
            ViewGroup group = (ViewGroup) row;
            // E.g. a 720px row whose last child is 160px wide slides 160px; the result never
            // exceeds the row's width.
            return Math.min(row.getWidth(), group.getChildAt(group.getChildCount() - 1).getWidth());
        }
        return 0;
    }

    private void close() {
        if (slidView != null) {
            // Animates scrollX back to 0 over 200ms; onBack is called right after the animation
            // starts.
            ObjectAnimator.ofInt(slidView, "scrollX", slidView.getScrollX(), 0).setDuration(200).start();
            slidView = null;
            if (deleteListioner != null) deleteListioner.onBack();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                sliding = false;
                touchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                // pointToPosition gives an adapter position; subtracting the first visible
                // position turns it into a child index.
                touchView = touchPosition == INVALID_POSITION ? null : getChildAt(touchPosition - getFirstVisiblePosition());
                // 按到别的行时收回已滑开的行
                if (slidView != null && slidView != touchView) {
                    close();
                    // Returning true sends the rest of this gesture to onTouchEvent instead of the
                    // row's children.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Takes over only once the drag passes the touch slop and is more horizontal than
                // vertical.
                if (touchView != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    // A left drag is allowed when there is no listener or isCandelete approves
                    // this adapter position.
                    if (dx < 0 && (deleteListioner == null || deleteListioner.isCandelete(touchPosition))) {
                        sliding = true;
                        return true;
                    }
                    // A right drag is taken only on the open row, to close it.
                    if (dx > 0 && touchView == slidView) {
                        sliding = true;
                        return true;
                    }
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without an active slide the list handles the event normally.
        if (!sliding || touchView == null) return super.onTouchEvent(ev);
        int slideWidth = getSlideWidth(touchView);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // An open row starts from slideWidth, e.g. with width 160 a closed row dragged
                // 100px left scrolls to 100, and an open row dragged 60px right scrolls to 100.
                int start = touchView == slidView ? slideWidth : 0;
                int x = (int) (start - (ev.getX() - downX));
                // The scroll is clamped to 0..slideWidth, so the row can't over-slide either way.
                touchView.scrollTo(Math.max(0, Math.min(slideWidth, x)), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                sliding = false;
                // It snaps open past half the width, e.g. more than 80 for 160.
                if (touchView.getScrollX() > slideWidth / 2) {
                    ObjectAnimator.ofInt(touchView, "scrollX", touchView.getScrollX(), slideWidth).setDuration(200).start();
                    slidView = touchView;
                } else {
                    // Setting slidView first lets close() animate this row back; onBack then fires
                    // even for a row that never fully opened.
                    slidView = touchView;
                    close();
                }
                break;
        }
        // Every event of an active slide is consumed here.
        return true;
    }
}
