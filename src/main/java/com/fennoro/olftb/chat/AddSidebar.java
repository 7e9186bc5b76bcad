/*
 * Draws a vertical strip of 28 labels and, while the strip is pressed or dragged, scrolls a linked
 * ListView to the group that matches the label under the finger. onDraw splits the view height
 * into equal slices. onTouchEvent maps the touch y to a slice and passes its label to
 * scrollToLetter. scrollToLetter unwraps a header adapter, searches the SectionIndexer sections
 * for that label and selects the section's first row, offset by the header rows. setListView must
 * be called first; until then touches only change the background.
 */
package com.fennoro.olftb.chat;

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

/**
 * 选人列表右边的字母条：按住某个字母，列表跳到这个字母分组的第一项。
 * 列表的适配器实现 SectionIndexer，getSections() 返回各分组的字母
 */
public class AddSidebar extends View {
    /**
     * The first entry and the trailing "#" take effect only if the adapter's sections contain
     * exactly the same strings.
     */
    private static final String[] LETTERS = {"搜", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView listView;

    public AddSidebar(Context context) {
        this(context, null);
    }

    public AddSidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#8C8C8C"));
        paint.setTextAlign(Paint.Align.CENTER);
        // Converts 11sp to pixels through the display metrics, so the label size follows the
        // user's font scale setting.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each label gets an equal slice, and the baseline sits three quarters of the way down it.
        // For example, a height of 560px gives 20px slices, which puts label 1 at y = 20 + 15 =
        // 35.
        float itemHeight = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * i + itemHeight * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(Color.parseColor("#22000000"));
                // Maps y to a slice: y = 105 on a 560px strip gives 105 / 560 × 28 = 5.25, which
                // truncates to index 5, the entry "E". The clamp keeps the index inside the array
                // when a drag reports a y above the top or below the bottom.
                int index = (int) (event.getY() / getHeight() * LETTERS.length);
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                scrollToLetter(LETTERS[index]);
                break;
            // UP, CANCEL and any other action clear the highlight.
            default:
                setBackgroundColor(Color.TRANSPARENT);
                break;
        }
        // Returning true for every action, including DOWN, keeps the rest of the gesture's MOVE
        // and UP events coming to this view.
        return true;
    }

    /**
     * 在适配器的分组里从后往前找这个字母，找到就跳到该分组
     */
    private void scrollToLetter(String letter) {
        // Without a ListView the touch still highlights the strip but scrolls nothing.
        if (listView == null) return;
        ListAdapter adapter = listView.getAdapter();
        // Once header or footer views are added, ListView hands back a HeaderViewListAdapter.
        // Unwrapping it reaches the adapter that may implement SectionIndexer.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (!(adapter instanceof SectionIndexer)) return;
        SectionIndexer indexer = (SectionIndexer) adapter;
        Object[] sections = indexer.getSections();
        if (sections == null) return;
        // Because the search runs backward, when two sections carry the same label the later one
        // is chosen. If nothing matches, the list stays where it is.
        for (int i = sections.length - 1; i >= 0; i--) {
            // String.valueOf lets sections of any object type be compared through their toString
            // text.
            if (letter.equals(String.valueOf(sections[i]))) {
                // getPositionForSection counts adapter rows without headers, but setSelection uses
                // ListView positions, which include header rows. For example, a section at row 10
                // with one header selects position 11.
                listView.setSelection(indexer.getPositionForSection(i) + listView.getHeaderViewsCount());
                return;
            }
        }
    }
}
