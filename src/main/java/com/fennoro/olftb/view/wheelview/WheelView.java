/*
 * Draws a vertical picker of adapter rows around a current index, and scrollingOffset shifts every
 * row while a drag or an animation runs. Touch moves feed scrollBy, which steps currentItem each
 * time the offset passes half a row and keeps the remainder. Releasing the finger animates that
 * remainder back to zero. A tap off the centre works out the tapped row from its distance to the
 * centre band and scrolls there with the same animation. The adapter observer clamps currentItem
 * and clears the cached row height, so measure, draw and touch all share the height getItemHeight
 * recomputes.
 */
package com.fennoro.olftb.view.wheelview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮：竖直显示 visibleItems 项，中间一项是当前项。手指上下拖动换项，松手后对齐到最近的一项；
 * 点击某一项就滚到那一项。当前项变化时通知 OnWheelChangedListener，拖动开始和结束时通知 OnWheelScrollListener。
 */
public class WheelView extends View {
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    /**
     * Duration in milliseconds of both the snap-back animation and the tap-to-scroll animation.
     */
    private static final int SCROLL_DURATION = 200;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean isCyclic = false;
    /**
     * Cached row height in pixels, where 0 means not computed yet. Changing the adapter or its
     * data resets it to 0, so getItemHeight measures again.
     */
    private int itemHeight = 0;
    /** 拖动中偏离当前项的距离，向下为正 */
    private float scrollingOffset = 0;
    /**
     * Set once a drag passes the threshold or a tap starts a scroll, and cleared when the snap
     * animation ends. It decides whether scroll-finished is sent.
     */
    private boolean isScrollingPerformed;
    /**
     * downY is the press point, used for the drag threshold. lastTouchY is the previous move
     * point, so each move scrolls only by the new delta.
     */
    private float lastTouchY, downY;
    private ValueAnimator scrollAnimator;
    /**
     * Row views kept one per drawn slot and passed back to the adapter as convertView. The array
     * is emptied on each setViewAdapter, so views from another adapter are not reused.
     */
    private View[] itemViews = new View[0];

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint();
    private final List<OnWheelChangedListener> changingListeners = new LinkedList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<>();
    private final List<OnWheelClickedListener> clickingListeners = new LinkedList<>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // If the data shrank below the current index, the index moves to the last item, or to
            // 0 when the data is empty. For example, current 7 with 5 items becomes 4. Changing
            // listeners are not told of this move.
            if (viewAdapter != null && currentItem >= viewAdapter.getItemsCount()) {
                currentItem = Math.max(0, viewAdapter.getItemsCount() - 1);
            }
            // Makes getItemHeight measure the new first row on the next measure or draw.
            itemHeight = 0;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        linePaint.setStrokeWidth(dp(1));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        // Unregisters from the old adapter, so that its data changes no longer lay out this view
        // again.
        if (this.viewAdapter != null) this.viewAdapter.unregisterDataSetObserver(dataObserver);
        this.viewAdapter = viewAdapter;
        if (viewAdapter != null) viewAdapter.registerDataSetObserver(dataObserver);
        itemViews = new View[0];
        itemHeight = 0;
        if (viewAdapter != null && currentItem >= viewAdapter.getItemsCount()) {
            currentItem = Math.max(0, viewAdapter.getItemsCount() - 1);
        }
        // Any leftover drag offset belongs to the old data, so drawing starts aligned.
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setVisibleItems(int count) {
        // There is no bounds check. onDraw draws visibleItems / 2 + 1 rows on each side of the
        // centre, so counts 4 and 5 both draw 7 slots, while onMeasure asks for exactly count rows
        // of height.
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setCyclic(boolean isCyclic) {
        // This only redraws and leaves currentItem unchanged, so the current index stays in range
        // either way.
        this.isCyclic = isCyclic;
        invalidate();
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * 设置当前项；animated 为 true 时滚过去
     */
    public void setCurrentItem(int index, boolean animated) {
        // Does nothing without an adapter or without rows, so calls made before setViewAdapter are
        // dropped.
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) return;
        int count = viewAdapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!isCyclic) return;
            // Wraps negative and oversized indexes into range. For example, -1 with 10 items gives
            // ((-1 % 10) + 10) % 10 = 9.
            index = ((index % count) + count) % count;
        }
        if (index == currentItem) return;
        if (animated) {
            // The current item switches at once and listeners hear about it now. The offset is
            // then set so the rows still appear where they were, and it animates to zero. For
            // example, going from 2 to 5 with 40px rows sets an offset of 120, so item 2 stays
            // centred and then slides up out of the way.
            int distance = index - currentItem;
            changeCurrentItem(index);
            scrollingOffset = distance * itemHeight;
            animateOffsetToZero();
        } else {
            // Clears any leftover drag offset before jumping straight to the new index.
            scrollingOffset = 0;
            changeCurrentItem(index);
            invalidate();
        }
    }

    /**
     * Every index change, whether from a drag, a tap or a call from code, goes through here, so
     * listeners get both the old and the new index. It does not check that they differ.
     */
    private void changeCurrentItem(int index) {
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    /**
     * Height of one row: at least 36dp, or the first row's natural height if that is taller. It is
     * measured with no constraints and cached until reset.
     */
    private int getItemHeight() {
        if (itemHeight != 0) return itemHeight;
        int height = dp(36);
        if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
            // A null convertView and a null parent let the adapter build a fresh view that is used
            // only for measuring.
            View view = viewAdapter.getItem(0, null, null);
            if (view != null) {
                view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, view.getMeasuredHeight());
            }
        }
        itemHeight = height;
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for exactly visibleItems rows plus vertical padding. For example, 5 rows of 40px
        // with no padding ask for 200px, which resolveSize may still change to fit the parent's
        // spec.
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // If the parent sets no width limit, the width falls back to 100dp.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) width = dp(100);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * 第 index 项，循环时取模；没有这一项返回 -1
     */
    private int realIndex(int index) {
        if (viewAdapter == null) return -1;
        int count = viewAdapter.getItemsCount();
        if (count == 0) return -1;
        // In cyclic mode any integer maps into range, so -2 with 5 items gives 3. Otherwise an
        // index out of range returns -1, and callers then draw an empty slot or ignore the tap.
        if (isCyclic) return ((index % count) + count) % count;
        return index >= 0 && index < count ? index : -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getItemHeight();
        int width = getWidth();
        // Top of the centre band, where the current row sits when the offset is 0.
        int centerTop = (getHeight() - h) / 2;
        if (viewAdapter != null) {
            // One extra row is drawn on each side beyond the visible half, so a row sliding in
            // from an edge is already drawn during a drag. For example, 5 visible items give half
            // = 3, 7 slots and i running from -3 to 3.
            int half = visibleItems / 2 + 1;
            if (itemViews.length != half * 2 + 1) itemViews = new View[half * 2 + 1];
            for (int i = -half; i <= half; i++) {
                int slot = i + half;
                int index = realIndex(currentItem + i);
                // Slots with no item, such as those past either end when not cyclic, get the
                // adapter's empty view so they are drawn blank.
                View view = index >= 0 ? viewAdapter.getItem(index, itemViews[slot], null)
                        : viewAdapter.getEmptyItem(itemViews[slot], null);
                if (view == null) continue;
                itemViews[slot] = view;
                // Each row is forced to the view's full width and the shared row height and laid
                // out at the origin, and the canvas translation then puts it in place.
                view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                view.layout(0, 0, width, h);
                canvas.save();
                // Row i sits i rows away from the centre band, shifted by the current drag or
                // animation offset.
                canvas.translate(0, centerTop + i * h + scrollingOffset);
                view.draw(canvas);
                canvas.restore();
            }
        }
        // 当前项上下的分隔线
        canvas.drawLine(0, centerTop, width, centerTop, linePaint);
        canvas.drawLine(0, centerTop + h, width, centerTop + h, linePaint);
        // 上下两端渐隐
        int shadowHeight = Math.max(0, centerTop);
        if (shadowHeight > 0) {
            shadowPaint.setShader(new LinearGradient(0, 0, 0, shadowHeight, 0xCCFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, width, shadowHeight, shadowPaint);
            shadowPaint.setShader(new LinearGradient(0, getHeight() - shadowHeight, 0, getHeight(), 0x00FFFFFF, 0xCCFFFFFF, Shader.TileMode.CLAMP));
            canvas.drawRect(0, getHeight() - shadowHeight, width, getHeight(), shadowPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true even when it does nothing, so touches never reach the views beneath.
        if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0) return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops parents such as scrolling containers from taking over the vertical drag.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // Cancelling also runs the animator's end listener. That listener zeroes the
                // offset and, if a scroll was in progress, reports it finished before a new drag
                // begins.
                if (scrollAnimator != null) scrollAnimator.cancel();
                lastTouchY = downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only after the finger moves more than 4dp from the press point. A
                // smaller movement still counts as a tap on release.
                if (!isScrollingPerformed && Math.abs(event.getY() - downY) > dp(4)) {
                    isScrollingPerformed = true;
                    for (OnWheelScrollListener listener : scrollingListeners) listener.onScrollingStarted(this);
                }
                if (isScrollingPerformed) {
                    // Scrolls by the change since the previous event, so the 4dp moved before the
                    // threshold is not applied.
                    scrollBy(event.getY() - lastTouchY);
                }
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isScrollingPerformed) {
                    // After a drag, either up or cancel snaps the leftover offset back to zero.
                    // Scroll-finished is sent when that animation ends.
                    animateOffsetToZero();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 点击：算出点到的是第几项
                    int h = getItemHeight();
                    int centerTop = (getHeight() - h) / 2;
                    // Floor gives negative values for rows above the band. For example, with 40px
                    // rows and centerTop = 80, y = 30 gives floor(-50 / 40) = -2, which is two
                    // rows above the current one.
                    int distance = (int) Math.floor((event.getY() - centerTop) / h);
                    int index = realIndex(currentItem + distance);
                    // Taps on blank slots, which have no item, are ignored.
                    if (index >= 0) {
                        for (OnWheelClickedListener listener : clickingListeners) listener.onItemClicked(this, index);
                        if (distance != 0) {
                            isScrollingPerformed = true;
                            for (OnWheelScrollListener listener : scrollingListeners) listener.onScrollingStarted(this);
                            // Marking a scroll in progress makes the animation's end send
                            // scroll-finished, pairing with the started call above. In cyclic
                            // mode, setCurrentItem wraps the target index.
                            setCurrentItem(currentItem + distance, true);
                        }
                    }
                }
                break;
        }
        return true;
    }

    /**
     * 拖动 dy，越过半项时换当前项；不循环时两端拖不过去
     */
    private void scrollBy(float dy) {
        // A positive dy, from the finger moving down, brings earlier items to the centre. Each
        // time the offset passes half a row it gives up one row height and currentItem steps by
        // one. For example, with 40px rows an offset of 50 becomes 10 and the previous item
        // becomes current.
        int h = getItemHeight();
        scrollingOffset += dy;
        int count = viewAdapter.getItemsCount();
        while (scrollingOffset > h / 2f) {
            // When not cyclic, the first item holds the offset at exactly half a row, so the wheel
            // stops there.
            if (!isCyclic && currentItem <= 0) {
                scrollingOffset = Math.min(scrollingOffset, h / 2f);
                break;
            }
            scrollingOffset -= h;
            // When cyclic, realIndex wraps, so stepping back from 0 lands on the last item.
            changeCurrentItem(realIndex(currentItem - 1));
        }
        while (scrollingOffset < -h / 2f) {
            // The same half-row limit applies at the last item.
            if (!isCyclic && currentItem >= count - 1) {
                scrollingOffset = Math.max(scrollingOffset, -h / 2f);
                break;
            }
            scrollingOffset += h;
            changeCurrentItem(realIndex(currentItem + 1));
        }
        invalidate();
    }

    /**
     * 对齐到当前项，结束后通知滚动结束
     */
    private void animateOffsetToZero() {
        // Only one snap animation runs at a time, and cancelling the old one runs its end listener
        // first.
        if (scrollAnimator != null) scrollAnimator.cancel();
        // Animates from wherever the rows are now down to the aligned position.
        scrollAnimator = ValueAnimator.ofFloat(scrollingOffset, 0);
        scrollAnimator.setDuration(SCROLL_DURATION);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollingOffset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        scrollAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Sets the offset to exactly 0 because the last frame may stop short. This also
                // runs on cancel, since cancel calls this listener too.
                scrollingOffset = 0;
                invalidate();
                if (isScrollingPerformed) {
                    isScrollingPerformed = false;
                    for (OnWheelScrollListener listener : scrollingListeners) listener.onScrollingFinished(WheelView.this);
                }
            }
        });
        scrollAnimator.start();
    }
}
