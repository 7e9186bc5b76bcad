/*
 * Lays out up to nine adapter-made image views as a grid inside the largest centred square of the
 * view. setImagesData rebuilds the children through the adapter, onMeasure sizes each cell from
 * the square and the gap, and onLayout places the cells. Any leftover cells go in a shorter,
 * centred first row, and the whole block of rows is centred vertically. The adapter must be set
 * before data is passed in, or nothing is shown.
 */
package com.fennoro.olftb.view.SynthesizedImageView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennoro.olftb.adapter.NineGridImageViewAdapter;

import java.util.List;

/**
 * 合成头像：把最多9张图排在一个正方形里（像群头像）。1张占满，2到4张排两列，5到9张排三列；
 * 不满的第一行居中，各行整体上下居中
 */
public class SynthesizedImageView extends ViewGroup {
    private static final int MAX_COUNT = 9;
    private NineGridImageViewAdapter adapter;
    /**
     * The spacing between cells and around the grid: 2dp in pixels.
     */
    private final int gap;

    public SynthesizedImageView(Context context) {
        this(context, null);
    }

    public SynthesizedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        setBackgroundColor(Color.parseColor("#DDDDDD"));
    }

    public void setAdapter(NineGridImageViewAdapter adapter) {
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    public void setImagesData(List list) {
        // Old images are always removed first, so passing null or calling without an adapter
        // leaves the view empty.
        removeAllViews();
        if (list == null || adapter == null) return;
        // Only the first nine entries are shown; the rest are ignored.
        int count = Math.min(MAX_COUNT, list.size());
        for (int i = 0; i < count; i++) {
            ImageView imageView = adapter.generateImageView(getContext());
            addView(imageView);
            adapter.onDisplayImage(getContext(), imageView, list.get(i));
        }
        requestLayout();
    }

    /**
     * With 1 image there is a single cell, with 2 to 4 a two-column grid, and with 5 to 9 a
     * three-column grid.
     */
    private int getColumns(int count) {
        if (count <= 1) return 1;
        if (count <= 4) return 2;
        return 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // An unspecified dimension falls back to the other one, so the view becomes square.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) height = width;
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) width = height;
        int size = Math.min(width, height);
        int columns = getColumns(getChildCount());
        // Each cell is (size - gap * (columns + 1)) / columns. For example, size 200 with a gap of
        // 4 and 3 columns gives (200 - 16) / 3 = 61.
        int cell = Math.max(0, (size - gap * (columns + 1)) / columns);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) return;
        int width = r - l, height = b - t;
        int size = Math.min(width, height);
        int columns = getColumns(count);
        int rows = (count + columns - 1) / columns;
        int cell = Math.max(0, (size - gap * (columns + 1)) / columns);
        // Horizontal offset that centres the square when the view is wider than it is tall.
        int left0 = (width - size) / 2;
        // Vertical offset that centres the block of rows, which may be shorter than the square.
        int top0 = (height - (rows * cell + (rows - 1) * gap)) / 2;
        // The first row takes what is left after filling the other rows. For example, 5 images
        // gives 3 columns, 2 rows and a first row of 2; 7 images gives 3 rows and a first row of
        // 1.
        int firstRowCount = count - (rows - 1) * columns;
        for (int i = 0; i < count; i++) {
            int row, column, rowCount;
            if (i < firstRowCount) {
                row = 0;
                column = i;
                rowCount = firstRowCount;
            } else {
                row = (i - firstRowCount) / columns + 1;
                column = (i - firstRowCount) % columns;
                rowCount = columns;
            }
            int rowWidth = rowCount * cell + (rowCount - 1) * gap;
            // Each row is centred within the square, so a short first row sits in the middle.
            int left = left0 + (size - rowWidth) / 2 + column * (cell + gap);
            int top = top0 + row * (cell + gap);
            View child = getChildAt(i);
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
