/*
 * Draws the 27 index entries (A to Z, then #) stacked in equal-height cells and turns a finger's
 * vertical position into one of them. Touch handling sets touchIndex and calls the listener;
 * onDraw reads touchIndex to colour the touched entry. The listener gets one update per change of
 * entry and a hide call when the gesture ends.
 */
package com.fennoro.olftb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 快速索引条：竖排 A-Z 和 #，手指按到哪个字母就报告哪个字母，抬起时通知隐藏提示
 */
public class QuickIndexBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /**
     * 字母变化的回调
     */
    public interface OnLetterUpdateListener {
        void onLetterUpdate(String letter);

        void onHiddenLetter();
    }

    private OnLetterUpdateListener onLetterUpdateListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the entry under the finger, or -1 when nothing is touched; onDraw uses it for the
     * highlight colour.
     */
    private int touchIndex = -1;

    public QuickIndexBar(Context context) {
        this(context, null);
    }

    public QuickIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // The text size is 12sp converted to pixels, so the letters scale with the user's font
        // setting.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setOnLetterUpdateListener(OnLetterUpdateListener onLetterUpdateListener) {
        this.onLetterUpdateListener = onLetterUpdateListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellHeight = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == touchIndex ? Color.parseColor("#FF8A00") : Color.parseColor("#666666"));
            // Each letter is centred horizontally, and its baseline sits 3/4 of the way down its
            // cell. For example, with a 540px height each cell is 20px, so "B" (i = 1) has its
            // baseline at y = 35.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cellHeight * i + cellHeight * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Maps y proportionally onto the 27 cells. For example, with a 540px height, y =
                // 100 gives 100 / 540 * 27 = 5.0, which is index 5, "F". A y past the bottom is
                // clamped to 26 on the next line.
                int index = (int) (event.getY() / getHeight() * LETTERS.length);
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                // 同一个字母只报告一次
                if (index != touchIndex) {
                    touchIndex = index;
                    if (onLetterUpdateListener != null) onLetterUpdateListener.onLetterUpdate(LETTERS[index]);
                    invalidate();
                }
                break;
            // Any other action, such as UP or CANCEL, clears the highlight and asks the listener
            // to hide its letter hint.
            default:
                touchIndex = -1;
                if (onLetterUpdateListener != null) onLetterUpdateListener.onHiddenLetter();
                invalidate();
                break;
        }
        // Always returns true, so the bar keeps getting the MOVE and UP events of any gesture that
        // starts on it.
        return true;
    }
}
