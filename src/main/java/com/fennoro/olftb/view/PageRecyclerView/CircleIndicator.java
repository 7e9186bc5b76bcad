/*
 * Draws one dot per page for a PagingScrollHelper, with the current page dark and the others
 * light. setViewPager installs this view as the helper's one page-change listener to track the
 * current page. notifyDataSetChanged reads the page count and current page from the helper again
 * and asks for a new measure. Nothing is drawn for zero or one page.
 */
package com.fennoro.olftb.view.PageRecyclerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 分页指示的小圆点：每页一个点，当前页的点是深色。只有一页时不画
 */
public class CircleIndicator extends View {
    private PagingScrollHelper helper;
    private int pageCount = 0;
    private int currentPage = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        // Dot centres sit four radii apart, which leaves a gap of two radii between dots.
        spacing = radius * 4;
    }

    public void setViewPager(PagingScrollHelper helper) {
        this.helper = helper;
        helper.setOnPageChangeListener(new PagingScrollHelper.onPageChangeListener() {
            @Override
            public void onPageChange(int index) {
                currentPage = index;
                invalidate();
            }
        });
        notifyDataSetChanged();
    }

    /**
     * 页数变了之后重画
     */
    public void notifyDataSetChanged() {
        if (helper != null) {
            pageCount = helper.getPageCount();
            // Clamps the current page into 0..pageCount-1, e.g. page 3 with 2 pages becomes 1.
            currentPage = Math.min(helper.getCurrentPage(), Math.max(0, pageCount - 1));
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width gives each dot one spacing step, e.g. 3 pages at a 9 px radius make 108 px plus
        // padding.
        int width = (int) (pageCount * spacing + getPaddingLeft() + getPaddingRight());
        int height = (int) (radius * 2 + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount <= 1) return;
        // Centres the row of dots: the span from the first centre to the last is
        // (pageCount-1)*spacing, so start is half of the width left over.
        float start = (getWidth() - (pageCount - 1) * spacing) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < pageCount; i++) {
            paint.setColor(i == currentPage ? Color.parseColor("#666666") : Color.parseColor("#D8D8D8"));
            canvas.drawCircle(start + i * spacing, cy, radius, paint);
        }
    }
}
