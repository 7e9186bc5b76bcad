/*
 * Tracks one touched row per gesture. ACTION_DOWN records the row's position and front view,
 * onInterceptTouchEvent takes over once movement is mostly horizontal past the touch slop, and
 * onTouchEvent drags, opens or closes that front with translationX animations. openedFronts
 * decides whether a tap counts as a front or back click and whether a drag closes rather than
 * opens. Per-row modes come from the listener's onChangeSwipeMode, with SWIPE_MODE_DEFAULT falling
 * back to the list setting. A long press can open a row, and a touch scroll of the list can close
 * them all.
 */
package com.fennoro.olftb.view.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * 条目可以左右滑开的 ListView。条目是 FrameLayout 或 RelativeLayout 且有两个以上子view时，
 * 最后一个子view是前面的“前视图”，滑动只移动它，露出后面的；否则整行移动。
 * 滑开后前视图还露出 offsetLeft（左滑）或 offsetRight（右滑）像素。
 * 动作 SWIPE_ACTION_REVEAL 停在滑开的位置，SWIPE_ACTION_DISMISS 滑出后回调 onDismiss
 */
public class SwipeListView extends ListView {
    /**
     * DEFAULT defers to the list mode, NONE blocks swiping, and RIGHT or LEFT allow one direction,
     * as checked in canSwipe.
     */
    public static final int SWIPE_MODE_DEFAULT = -1;
    public static final int SWIPE_MODE_NONE = 0;
    public static final int SWIPE_MODE_BOTH = 1;
    public static final int SWIPE_MODE_RIGHT = 2;
    public static final int SWIPE_MODE_LEFT = 3;
    public static final int SWIPE_ACTION_REVEAL = 0;
    public static final int SWIPE_ACTION_DISMISS = 1;

    private SwipeListViewListener listener;
    private int swipeMode = SWIPE_MODE_BOTH;
    private int swipeActionLeft = SWIPE_ACTION_REVEAL;
    private int swipeActionRight = SWIPE_ACTION_REVEAL;
    private float offsetLeft = 0, offsetRight = 0;
    private long animationTime = 200;
    private boolean closeAllItemsWhenMoveList = true;
    private boolean openOnLongPress = true;

    /**
     * Keyed by front view; positions are found again from the visible rows when closing.
     */
    private final Set<View> openedFronts = new HashSet<>();
    private final int touchSlop;
    private float downX, downY;
    /**
     * Set on each ACTION_DOWN; INVALID_POSITION when the touch is outside any row, which also
     * leaves downFront null and disables swiping.
     */
    private int downPosition = INVALID_POSITION;
    private View downFront;
    private boolean swiping;
    /**
     * Set by a long-press open so the following ACTION_UP is not reported as a click.
     */
    private boolean longPressed;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // When enabled, closes every open row as soon as the user starts dragging the list.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (closeAllItemsWhenMoveList && scrollState == SCROLL_STATE_TOUCH_SCROLL) closeOpenedItems();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // The direction is right unless the row allows only left; with SWIPE_MODE_NONE
                // canSwipe fails and the long press is left to the list.
                boolean toRight = modeFor(position) != SWIPE_MODE_LEFT;
                if (!openOnLongPress || !canSwipe(position, toRight)) return false;
                longPressed = true;
                openFront(position, getFront(view), toRight);
                return true;
            }
        });
    }

    public void setSwipeListViewListener(SwipeListViewListener listener) {
        this.listener = listener;
    }

    public void setSwipeMode(int swipeMode) {
        this.swipeMode = swipeMode;
    }

    public void setSwipeActionLeft(int swipeActionLeft) {
        this.swipeActionLeft = swipeActionLeft;
    }

    public void setSwipeActionRight(int swipeActionRight) {
        this.swipeActionRight = swipeActionRight;
    }

    public void setOffsetLeft(float offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    public void setOffsetRight(float offsetRight) {
        this.offsetRight = offsetRight;
    }

    /**
     * 动画时长，0 用默认的 200 毫秒
     */
    public void setAnimationTime(long animationTime) {
        // Values of zero or below fall back to 200 ms.
        this.animationTime = animationTime > 0 ? animationTime : 200;
    }

    public void setSwipeCloseAllItemsWhenMoveList(boolean close) {
        this.closeAllItemsWhenMoveList = close;
    }

    public void setSwipeOpenOnLongPress(boolean openOnLongPress) {
        this.openOnLongPress = openOnLongPress;
    }

    /**
     * 收起所有滑开的条目
     */
    public void closeOpenedItems() {
        // Iterates over a copy because closeFront removes each view from openedFronts.
        for (View front : new HashSet<>(openedFronts)) {
            closeFront(front, positionOf(front));
        }
    }

    private View getFront(View row) {
        if ((row instanceof FrameLayout || row instanceof RelativeLayout) && ((ViewGroup) row).getChildCount() > 1) {
            ViewGroup group = (ViewGroup) row;
            return group.getChildAt(group.getChildCount() - 1);
        }
        return row;
    }

    private int positionOf(View front) {
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            // Returns INVALID_POSITION once the row is scrolled out of view.
            if (row == front || getFront(row) == front) return getFirstVisiblePosition() + i;
        }
        return INVALID_POSITION;
    }

    private int modeFor(int position) {
        int mode = listener != null ? listener.onChangeSwipeMode(position) : SWIPE_MODE_DEFAULT;
        return mode == SWIPE_MODE_DEFAULT ? swipeMode : mode;
    }

    private boolean canSwipe(int position, boolean toRight) {
        int mode = modeFor(position);
        // Example: RIGHT allows only a positive drag, BOTH allows either, and NONE allows none.
        return mode == SWIPE_MODE_BOTH || (toRight ? mode == SWIPE_MODE_RIGHT : mode == SWIPE_MODE_LEFT);
    }

    private void openFront(final int position, final View front, final boolean toRight) {
        // Listeners get onStartOpen before any animation, with the action chosen for this
        // direction.
        if (listener != null) listener.onStartOpen(position, toRight ? swipeActionRight : swipeActionLeft, toRight);
        int action = toRight ? swipeActionRight : swipeActionLeft;
        float width = front.getWidth();
        if (action == SWIPE_ACTION_DISMISS) {
            // Dismiss slides the front one full width off the row, then resets translationX to 0
            // and reports the position; the row is not added to openedFronts.
            front.animate().translationX(toRight ? width : -width).setDuration(animationTime).withEndAction(new Runnable() {
                @Override
                public void run() {
                    front.setTranslationX(0);
                    if (listener != null) listener.onDismiss(new int[]{position});
                }
            }).start();
            return;
        }
        // Example: width 300 and offsetRight 60 give translation 240, leaving 60 px of the front
        // in view; a left open with offsetLeft 60 gives -240.
        float target = toRight ? width - offsetRight : -(width - offsetLeft);
        front.animate().translationX(target).setDuration(animationTime).start();
        openedFronts.add(front);
        // onOpened is called right after the animation starts, not when it ends.
        if (listener != null) listener.onOpened(position, toRight);
    }

    private void closeFront(View front, int position) {
        // The direction comes from the sign of the current translation, with positive meaning the
        // front was opened to the right.
        boolean fromRight = front.getTranslationX() > 0;
        if (listener != null) listener.onStartClose(position, fromRight);
        front.animate().translationX(0).setDuration(animationTime).start();
        openedFronts.remove(front);
        if (listener != null) listener.onClosed(position, fromRight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                longPressed = false;
                // pointToPosition gives an adapter position; subtracting the first visible
                // position gives the child index.
                downPosition = pointToPosition((int) downX, (int) downY);
                downFront = downPosition == INVALID_POSITION ? null
                        : getFront(getChildAt(downPosition - getFirstVisiblePosition()));
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Intercepts only when the horizontal distance exceeds both the slop and the
                // vertical distance, and the row is open (to close it) or allows that direction;
                // other moves stay with the list.
                if (downFront != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
                        && (openedFronts.contains(downFront) || canSwipe(downPosition, dx > 0))) {
                    swiping = true;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swiping) {
            // A tap is an UP within the slop on both axes and not after a long-press open; an open
            // row reports a back-view click, a closed one a front-view click.
            if (ev.getAction() == MotionEvent.ACTION_UP && downFront != null && !longPressed
                    && Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
                if (openedFronts.contains(downFront)) {
                    if (listener != null) listener.onClickBackView(downPosition);
                } else if (listener != null) {
                    listener.onClickFrontView(downPosition);
                }
            }
            return super.onTouchEvent(ev);
        }
        float dx = ev.getX() - downX;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // An open row is not dragged; releasing it closes it instead.
                if (!openedFronts.contains(downFront)) {
                    downFront.setTranslationX(dx);
                    if (listener != null) listener.onMove(downPosition, dx);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL ends the swipe the same way as UP.
                swiping = false;
                // Otherwise opening needs a drag beyond a quarter of the front's width, such as
                // more than 100 px on a 400 px row, in an allowed direction; shorter drags animate
                // back to 0.
                if (openedFronts.contains(downFront)) {
                    closeFront(downFront, downPosition);
                } else if (Math.abs(dx) > downFront.getWidth() / 4f && canSwipe(downPosition, dx > 0)) {
                    openFront(downPosition, downFront, dx > 0);
                } else {
                    downFront.animate().translationX(0).setDuration(animationTime).start();
                }
                break;
        }
        // Consumes every event of a swipe so the list does not scroll during it.
        return true;
    }
}
