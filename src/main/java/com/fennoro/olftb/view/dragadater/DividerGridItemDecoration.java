/*
 * Draws 1px light-grey grid lines. getItemOffsets reserves one pixel on each item's right and
 * bottom, and onDraw fills exactly that gap for every attached child.
 */
package com.fennoro.olftb.view.dragadater;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格的分隔线：每个条目的右边和下边画一条1px的浅灰线
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int size = 1;

    public DividerGridItemDecoration(Context context) {
        paint.setColor(Color.parseColor("#E5E5E5"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the right and bottom are reserved, so the first row and the first column get no top
        // or left line.
        outRect.set(0, 0, size, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Adding the translation keeps the lines attached to items while they are animated or
            // dragged.
            float left = child.getLeft() + child.getTranslationX();
            float top = child.getTop() + child.getTranslationY();
            float right = child.getRight() + child.getTranslationX();
            float bottom = child.getBottom() + child.getTranslationY();
            c.drawRect(left, bottom, right + size, bottom + size, paint);
            // The vertical line runs size pixels past bottom, so it also fills the corner pixel
            // where the bottom gap and the right gap meet.
            c.drawRect(right, top, right + size, bottom + size, paint);
        }
    }
}
