// Stand-in for TUIKit's ConversationIconView: a square icon made of up to nine avatars in a grid.
package com.tencent.qcloud.tim.uikit.modules.conversation.base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ConversationIconView extends ViewGroup {
    private static final int MAX_ICONS = 9;
    private static final int PLACEHOLDER_COLOR = 0xFFDDDDDD;

    private int defaultImageResId;

    public ConversationIconView(Context context) {
        super(context);
        showDefault();
    }

    public ConversationIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showDefault();
    }

    public ConversationIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showDefault();
    }

    /** Shows this picture alone, and again whenever an empty URL list is set. */
    public void setDefaultImageResId(int resId) {
        defaultImageResId = resId;
        showDefault();
    }

    /** One cell per URL (the first nine); the list is copied, so callers may reuse it. */
    public void setIconUrls(List<String> urls) {
        List<String> icons = new ArrayList<>();
        if (urls != null) {
            icons.addAll(urls.subList(0, Math.min(MAX_ICONS, urls.size())));
        }
        if (icons.isEmpty()) {
            showDefault();
            return;
        }
        removeAllViews();
        for (String url : icons) {
            ImageView cell = newCell();
            if (url == null || url.isEmpty()) {
                cell.setImageDrawable(new ColorDrawable(PLACEHOLDER_COLOR));
            } else {
                Glide.with(getContext()).load(url).placeholder(new ColorDrawable(PLACEHOLDER_COLOR)).into(cell);
            }
            addView(cell);
        }
        requestLayout();
    }

    private void showDefault() {
        removeAllViews();
        ImageView cell = newCell();
        if (defaultImageResId != 0) {
            cell.setImageResource(defaultImageResId);
        } else {
            cell.setImageDrawable(new ColorDrawable(PLACEHOLDER_COLOR));
        }
        addView(cell);
        requestLayout();
    }

    private ImageView newCell() {
        ImageView cell = new ImageView(getContext());
        cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return cell;
    }

    /** 1 icon: 1 column, 2-4: 2 columns, 5-9: 3 columns. */
    private int columns() {
        int n = getChildCount();
        return n <= 1 ? 1 : n <= 4 ? 2 : 3;
    }

    private int gap() {
        return getChildCount() <= 1 ? 0 : Math.max(1, Math.round(getResources().getDisplayMetrics().density));
    }

    private int cellSize(int width, int height) {
        int cols = columns();
        return Math.max(0, (Math.min(width, height) - gap() * (cols - 1)) / cols);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int preferred = Math.round(48 * getResources().getDisplayMetrics().density);
        int width = resolveSize(preferred, widthMeasureSpec);
        int height = resolveSize(preferred, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int cell = MeasureSpec.makeMeasureSpec(cellSize(width, height), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cell, cell);
        }
    }

    /** Rows are filled from the top; each row, the last one included, is centred. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int n = getChildCount();
        int cols = columns();
        int rows = (n + cols - 1) / cols;
        int gap = gap();
        int cell = cellSize(width, height);
        int top = (height - rows * cell - (rows - 1) * gap) / 2;
        for (int i = 0; i < n; i++) {
            int row = i / cols;
            int inRow = Math.min(cols, n - row * cols);
            int left = (width - inRow * cell - (inRow - 1) * gap) / 2;
            int x = left + (i % cols) * (cell + gap);
            int y = top + row * (cell + gap);
            View child = getChildAt(i);
            child.layout(x, y, x + cell, y + cell);
        }
    }
}
