/*
 * Draws a vertical letter index of 27 equal slots, '#' then A to Z, and maps each touch to a slot.
 * While the finger is down or moving, the view tints its background, shows the letter in the
 * optional TextView, and scrolls the attached ListView to that letter's section position. Any
 * other action clears both. Scrolling needs a list whose adapter, or the adapter wrapped under its
 * headers, implements SectionIndexer; otherwise touches only show the letter.
 */
package com.fennoro.olftb.view.aCircleFriend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * 列表右边的字母索引条：按住某个字母时在 TextView 里提示这个字母，列表跳到这个字母开头的第一项
 * （列表的适配器要实现 SectionIndexer，getPositionForSection 的参数是字母的字符值）
 */
public class SideBar2 extends View {
    private static final char[] LETTERS = {'#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
            'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
    private ListView listView;
    private TextView textView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar2(Context context) {
        this(context, null);
    }

    public SideBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#595C61"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // E.g. height 540px and y = 100 give 100 / 540 * 27 = 5, which is 'E'; touches above or
        // below the view are clamped to the first or last slot.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        char letter = LETTERS[index];
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(Color.parseColor("#33000000"));
                if (textView != null) {
                    textView.setVisibility(VISIBLE);
                    textView.setText(String.valueOf(letter));
                }
                SectionIndexer indexer = getSectionIndexer();
                if (indexer != null) {
                    // The section passed is the char's code, e.g. 69 for 'E'.
                    int position = indexer.getPositionForSection(letter);
                    // -1 means no item for that letter; the header count is added because the
                    // indexer counts positions without the list's headers.
                    if (position != -1) listView.setSelection(position + listView.getHeaderViewsCount());
                }
                break;
            default:
                setBackgroundColor(Color.TRANSPARENT);
                if (textView != null) textView.setVisibility(INVISIBLE);
                break;
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }

    private SectionIndexer getSectionIndexer() {
        if (listView == null) return null;
        ListAdapter adapter = listView.getAdapter();
        // Lists with headers wrap the real adapter, so it is unwrapped before the SectionIndexer
        // check.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // The baseline sits at 3/4 of each slot, e.g. with 20px slots letter 2 is drawn at y =
            // 55.
            canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f, itemHeight * i + itemHeight * 0.75f, paint);
        }
    }
}
