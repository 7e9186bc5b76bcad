/*
 * A vertical index bar that draws its entries in equal bands down its height. When a touch goes
 * down, it scrolls a RecyclerView to the first city entry whose key matches the touched letter.
 * setRecycle supplies the RecyclerView and the list it mirrors. Until setRecycle gives a non-empty
 * list, touches do nothing.
 */
package com.fennoro.olftb.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.fennoro.olftb.bean.CityBean;

import java.util.List;

public class SideBar extends View {

    /**
     * Drawing and hit-testing both divide the height by this array's length, so any change to the
     * entries changes both.
     */
    public static String[] letters = {"热门", "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N",
            "P", "Q", "R", "S", "T", "W", "X", "Y", "Z"};
    private Paint mTextPaint;
    private RecyclerView mRecycle;
    List<CityBean.DataBean> mRefreshList;

    public SideBar(Context context) {
        super(context);
        init(context);
    }

    public SideBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SideBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setRecycle(RecyclerView recycle, List<CityBean.DataBean> refreshList) {
        mRecycle = recycle;
        mRefreshList = refreshList;
    }

    public void init(Context context) {
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(sp2px(context, 10f));
        mTextPaint.setColor(Color.parseColor("#666666"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each entry gets an equal band of whole pixels, with its baseline in the middle of the
        // band. For example, a height of 460 over 23 entries gives 20-pixel bands with baselines
        // at 10, 30, 50 and so on.
        int itemY = getHeight() / letters.length;
        int y;
        for (int i = 0; i < letters.length; i++) {
            int x = (int) (getWidth() / 2 - mTextPaint.measureText(letters[i]) / 2);
            y = itemY / 2 + itemY * i;
            canvas.drawText(letters[i], x, y, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is handled, so sliding a finger along the bar does not scroll further.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Maps the touch y to a band by proportion. For example, y 100 on a height of 460
            // gives 0.217 × 23, which truncates to 5, the letter E. The index check drops touches
            // at or below the bottom edge, where the index reaches 23.
            float scaleY = event.getY() / getHeight();
            int index = (int) (scaleY * letters.length);
            if (index < letters.length) {
                String scrollToChar = letters[index];
                if (mRefreshList != null && mRefreshList.size() != 0) {
                    for (int i = 0; i < mRefreshList.size(); i++) {
                        // The hot entry scrolls to the top on the first pass of the loop, whatever
                        // the list holds.
                        if (scrollToChar.equals("热门")) {
                            LinearLayoutManager manager = (LinearLayoutManager) mRecycle.getLayoutManager();
                            manager.scrollToPositionWithOffset(0, 0);
                            break;
                        }
                        if (mRefreshList.get(i).getKey().equals(scrollToChar)) {
                            LinearLayoutManager manager = (LinearLayoutManager) mRecycle.getLayoutManager();
                            // Scrolls to i + 1, one past the list index, and stops at the first
                            // key that equals the letter. If no key matches, nothing scrolls.
                            manager.scrollToPositionWithOffset(i + 1, 0);
                            break;
                        }
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Converts sp to pixels using the display metrics, truncating the result toward zero.
     */
    public static int sp2px(Context context, float spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
    }
}
