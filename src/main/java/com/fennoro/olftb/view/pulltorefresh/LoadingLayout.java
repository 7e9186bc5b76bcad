/*
 * Builds the pull-to-refresh header or footer in code: a fixed-height row with a small spinner and
 * hint text, plus an update-time line for the header. setState sets the hint and the spinner for
 * each refresh state. onPull fades the row while it is dragged out. PullToRefreshBase reads
 * getContentSize as the height that must be exceeded to trigger a refresh.
 */
package com.fennoro.olftb.view.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新的头部和加载更多的底部：一个转圈的进度条、提示文字，头部还有最后更新时间。
 * 内容高度固定，外层的高度由 PullToRefreshBase 随手指改变，露出的部分就是拉出来的距离。
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {
    /**
     * Decides the hint texts, whether the time line can show, and which edge the row is pinned to.
     */
    private final boolean isHeader;
    private final int contentSize;
    private final LinearLayout contentLayout;
    private final ProgressBar progressBar;
    private final TextView hintView;
    private final TextView timeView;
    private State mCurState = State.NONE;

    public LoadingLayout(Context context, boolean isHeader) {
        super(context);
        this.isHeader = isHeader;
        // 60dp, for example 180px at density 3. It stays fixed while the outer frame's height
        // changes.
        contentSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER);
        // The header pins the row to its bottom, so while the outer frame grows from zero the
        // row's lower part shows first and it slides in from above. The footer pins to the top for
        // the mirror effect.
        addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, contentSize,
                isHeader ? Gravity.BOTTOM : Gravity.TOP));

        // A third of the row: 20dp for the spinner, with a 10dp gap before the text.
        int progressSize = contentSize / 3;
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(View.GONE);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(progressSize, progressSize);
        progressParams.rightMargin = progressSize / 2;
        contentLayout.addView(progressBar, progressParams);

        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayout.addView(textLayout);
        hintView = new TextView(context);
        hintView.setTextColor(Color.parseColor("#666666"));
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textLayout.addView(hintView);
        timeView = new TextView(context);
        timeView.setTextColor(Color.parseColor("#999999"));
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        timeView.setVisibility(View.GONE);
        textLayout.addView(timeView);
        // mCurState starts as NONE, so this call passes the equality guard and fills in the
        // initial hint.
        setState(State.RESET);
    }

    /**
     * 头部显示的最后更新时间
     */
    public void setLastUpdatedLabel(CharSequence label) {
        // Shows only on a header and only for a non-empty label; on a footer it stays hidden
        // whatever is passed.
        timeView.setVisibility(isHeader && !TextUtils.isEmpty(label) ? View.VISIBLE : View.GONE);
        timeView.setText("最后更新：" + label);
    }

    @Override
    public int getContentSize() {
        return contentSize;
    }

    /**
     * 拉出的比例，拉得越多内容越清楚
     */
    @Override
    public void onPull(float scaleOfLayout) {
        // Clamped to 0.3–1. Example: 30dp of 60dp gives 0.5, 9dp gives 0.15 raised to 0.3, and
        // over-pulling past 60dp stays at 1.
        contentLayout.setAlpha(Math.min(1f, Math.max(0.3f, scaleOfLayout)));
    }

    @Override
    public State getState() {
        return mCurState;
    }

    @Override
    public void setState(State state) {
        // Repeating the current state is ignored. pull calls setState on every move, and without
        // this guard the alpha set by onPull would be reset each time.
        if (mCurState == state) return;
        mCurState = state;
        // Only REFRESHING shows the spinner; LOADING gets the same text without it.
        progressBar.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.GONE);
        // Any state change restores full opacity, so the row jumps to opaque on the move where the
        // state flips.
        contentLayout.setAlpha(1f);
        switch (state) {
            case PULL_TO_REFRESH:
                hintView.setText(isHeader ? "下拉可以刷新" : "上拉可以加载更多");
                break;
            case RELEASE_TO_REFRESH:
                hintView.setText(isHeader ? "松开后刷新" : "松开后加载");
                break;
            case REFRESHING:
            case LOADING:
                hintView.setText("正在加载...");
                break;
            case NO_MORE_DATA:
                hintView.setText("没有更多数据了");
                break;
            // Covers RESET and every other state not listed above.
            default:
                hintView.setText(isHeader ? "下拉可以刷新" : "加载更多");
                break;
        }
    }
}
