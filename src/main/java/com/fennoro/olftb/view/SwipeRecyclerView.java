/*
 * Wraps every item view in a SwipeItemLayout whose delete button sits just past the right edge and
 * is revealed by scrolling the item horizontally. A DOWN records the touched item and closes any
 * other item left open. A horizontal move beyond the touch slop is intercepted and drives the
 * item's scrollX. Release either opens the item fully or closes it. Clicks on the content or the
 * delete button go back through the parent to onContentClick or onDeleteClick, which keep
 * openedItem current before calling the listener with the adapter position.
 */
package com.fennoro.olftb.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 条目可以左滑删除的 RecyclerView。适配器的 ViewHolder 继承 SwipeRecyclerView.ViewHolder，
 * 条目右边会多出一个“删除”按钮：向左滑出，点它回调 onDeleteClick，点条目回调 onItemClick
 */
public class SwipeRecyclerView extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onDeleteClick(int position);
    }

    /**
     * 把条目布局包进可左滑的容器
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Passes the wrapper to RecyclerView, so holder.itemView is the SwipeItemLayout and the
         * adapter's own view becomes its content child.
         */
        public ViewHolder(View itemView) {
            super(new SwipeItemLayout(itemView));
        }
    }

    private OnItemClickListener onItemClickListener;
    /**
     * The item under the finger at the last DOWN, or null if the touch did not land on a wrapped
     * item.
     */
    private SwipeItemLayout touchedItem;
    /**
     * The item currently left open. Only one is tracked, and a DOWN on another item closes it.
     */
    private SwipeItemLayout openedItem;
    private float downX, downY, lastX;
    /**
     * True once a horizontal swipe has been intercepted; until it is set, onTouchEvent falls back
     * to normal RecyclerView scrolling.
     */
    private boolean swiping;
    private final int touchSlop;

    public SwipeRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = e.getY();
                swiping = false;
                View child = findChildViewUnder(e.getX(), e.getY());
                touchedItem = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                // 按到别的条目时先收起已打开的
                if (openedItem != null && openedItem != touchedItem) {
                    // Closes the open item with an animation, so only one delete button is visible
                    // at a time.
                    openedItem.smoothScrollTo(0);
                    openedItem = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - downX;
                float dy = e.getY() - downY;
                // Intercepts only when the finger has moved past the slop horizontally and more
                // horizontally than vertically; vertical moves stay with RecyclerView.
                if (touchedItem != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    swiping = true;
                    lastX = e.getX();
                    return true;
                }
                break;
        }
        // Otherwise the base class decides, which keeps vertical list scrolling working.
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!swiping || touchedItem == null) return super.onTouchEvent(e);
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left increases scrollX. For example, with scrollX 0 and the
                // finger moving from x = 300 to 260, x = 0 - (-40) = 40. The result is then
                // clamped to [0, deleteWidth].
                int x = (int) (touchedItem.getScrollX() - (e.getX() - lastX));
                touchedItem.scrollTo(Math.max(0, Math.min(touchedItem.getDeleteWidth(), x)), 0);
                lastX = e.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 滑出一半以上就打开，否则收回
                if (touchedItem.getScrollX() > touchedItem.getDeleteWidth() / 2) {
                    touchedItem.smoothScrollTo(touchedItem.getDeleteWidth());
                    openedItem = touchedItem;
                } else {
                    touchedItem.smoothScrollTo(0);
                    if (openedItem == touchedItem) openedItem = null;
                }
                swiping = false;
                break;
        }
        // Consumes every event of the swipe so the list does not scroll at the same time.
        return true;
    }

    /**
     * A tap on an item that is even partly open closes it instead of reporting a click.
     */
    void onContentClick(SwipeItemLayout item, View content) {
        if (item.getScrollX() != 0) {
            item.smoothScrollTo(0);
            if (openedItem == item) openedItem = null;
            return;
        }
        // getChildAdapterPosition returns NO_POSITION when the item has no adapter position; no
        // callback is made in that case.
        int position = getChildAdapterPosition(item);
        if (onItemClickListener != null && position != NO_POSITION) {
            onItemClickListener.onItemClick(content, position);
        }
    }

    void onDeleteClick(SwipeItemLayout item) {
        // The position is read first, then the item is reset instantly, without animation, before
        // the listener is told.
        int position = getChildAdapterPosition(item);
        item.scrollTo(0, 0);
        if (openedItem == item) openedItem = null;
        if (onItemClickListener != null && position != NO_POSITION) {
            onItemClickListener.onDeleteClick(position);
        }
    }

    /**
     * 条目容器：内容占满宽度，删除按钮在右边屏幕外，横向滚动露出来
     */
    static class SwipeItemLayout extends ViewGroup {
        /**
         * content is the adapter's item view; delete is the button created here; deleteWidth is
         * 80dp in pixels.
         */
        private final View content;
        private final TextView delete;
        private final int deleteWidth;

        SwipeItemLayout(View content) {
            super(content.getContext());
            this.content = content;
            deleteWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
            // Match-parent width with wrap-content height as RecyclerView layout params, so the
            // list accepts the wrapper as an item view.
            setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            addView(content);
            delete = new TextView(getContext());
            delete.setText("删除");
            delete.setTextColor(Color.WHITE);
            delete.setGravity(Gravity.CENTER);
            delete.setBackgroundColor(Color.parseColor("#F04142"));
            addView(delete);
            // Clicks are routed through the parent so the list can first close an open item or
            // look up the position; outside a SwipeRecyclerView they do nothing.
            content.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getParent() instanceof SwipeRecyclerView) {
                        ((SwipeRecyclerView) getParent()).onContentClick(SwipeItemLayout.this, v);
                    }
                }
            });
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getParent() instanceof SwipeRecyclerView) {
                        ((SwipeRecyclerView) getParent()).onDeleteClick(SwipeItemLayout.this);
                    }
                }
            });
        }

        int getDeleteWidth() {
            return deleteWidth;
        }

        void smoothScrollTo(int x) {
            // Animates the view's scrollX property (setScrollX) from its current value to x over
            // 200ms.
            ObjectAnimator.ofInt(this, "scrollX", getScrollX(), x).setDuration(200).start();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            // A positive fixed height in the content's layout params is honoured exactly.
            // Otherwise, including match_parent and wrap_content, the content measures with an
            // unspecified height and chooses its own.
            int heightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
            int height = content.getMeasuredHeight();
            // The delete button gets the fixed width and exactly the content's height.
            delete.measure(MeasureSpec.makeMeasureSpec(deleteWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            content.layout(0, 0, width, content.getMeasuredHeight());
            // The delete button starts at the right edge, off-screen, and shows only when scrollX
            // is above 0.
            delete.layout(width, 0, width + deleteWidth, content.getMeasuredHeight());
        }
    }
}
