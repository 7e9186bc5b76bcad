/*
 * Vertical LinearLayout holding a header LoadingLayout, the refreshable view in a weighted
 * wrapper, and a footer LoadingLayout. The header and footer start at height 0.
 * onInterceptTouchEvent takes over a drag once the child reports it is at the matching edge.
 * onTouchEvent turns finger movement into header or footer height through pull. On release,
 * startRefreshing or startLoading holds the layout open and calls the listener, or else the layout
 * collapses. Refresh state lives in the LoadingLayouts themselves, and heights are changed through
 * LayoutParams. Callers end a refresh with onPullDownRefreshComplete or onPullUpRefreshComplete.
 */
package com.fennoro.olftb.view.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fennoro.olftb.view.pulltorefresh.ILoadingLayout.State;

/**
 * 下拉刷新、上拉加载的基类。竖直排列：头部 LoadingLayout、可刷新的view、底部 LoadingLayout。
 * 头部和底部平时高度为0，拉动时高度跟着手指变化，超过内容高度后松手开始刷新（加载）。
 *
 * @param <T> 可刷新的view，如 ListView、GridView
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * 刷新和加载更多的回调
     */
    public interface OnRefreshListener<V extends View> {
        /**
         * 下拉松手后刷新
         */
        void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

        /**
         * 上拉松手后或滑到底部时加载更多
         */
        void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
    }

    /** 手指移动距离与拉出距离的比例 */
    private static final float OFFSET_RADIO = 2.5f;
    /** 回弹动画的时长 */
    private static final int SCROLL_DURATION = 150;

    private OnRefreshListener<T> mRefreshListener;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    private FrameLayout mRefreshableViewWrapper;
    T mRefreshableView;

    /**
     * Defaults: pull-down refresh on, pull-up load off, scroll-to-bottom load off.
     */
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = false;
    private boolean mScrollLoadEnabled = false;
    private boolean mHasMoreData = true;
    /**
     * Cleared for the length of the collapse animation after a refresh completes, so touches
     * during the collapse go to the child.
     */
    private boolean mInterceptEventEnable = true;
    /**
     * True once this layout has claimed the current gesture. Interception returns it, and a
     * release only triggers refresh or collapse when it is set.
     */
    private boolean mIsHandledTouchEvent = false;
    /**
     * Y of the last event used for deltas; -1 until the first DOWN.
     */
    private float mLastMotionY = -1;
    /**
     * Minimum finger travel, in pixels, before a move can start a pull.
     */
    private int mTouchSlop;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);
        // Runs inside this constructor, so an override must not rely on its subclass's own fields,
        // which are not yet initialised at that point.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Height 0 with weight 1 gives the wrapper all remaining space. As the header or footer
        // grows, the refreshable view shrinks instead of scrolling.
        addView(mRefreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /**
     * 创建可刷新的view
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 可刷新的view是否已滚到顶部，可以下拉刷新
     */
    protected abstract boolean isReadyForPullDown();

    /**
     * 可刷新的view是否已滚到底部，可以上拉加载
     */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    /**
     * 滑到底部时自动加载更多；开启后不再用上拉手势加载
     */
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
    }

    public boolean isPullRefreshEnabled() {
        return mPullRefreshEnabled && mHeaderLayout != null;
    }

    public boolean isPullLoadEnabled() {
        // Scroll loading overrides pull loading. Example: with both set true this returns false,
        // and upward pulls are ignored.
        return mPullLoadEnabled && !mScrollLoadEnabled;
    }

    public boolean isScrollLoadEnabled() {
        return mScrollLoadEnabled;
    }

    public boolean hasMoreData() {
        return mHasMoreData;
    }

    /**
     * 没有更多数据时底部显示“没有更多数据了”，也不再加载更多
     */
    public void setHasMoreData(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        // While the footer is loading its state is left alone. onPullUpRefreshComplete applies
        // mHasMoreData when loading ends.
        if (!isPullLoading()) {
            mFooterLayout.setState(hasMoreData ? State.RESET : State.NO_MORE_DATA);
        }
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mHeaderLayout.setLastUpdatedLabel(label);
    }

    public boolean isPullRefreshing() {
        // Refresh state is read from the header's own state, not from a separate flag.
        return mHeaderLayout.getState() == State.REFRESHING;
    }

    public boolean isPullLoading() {
        // Loading is marked by the footer's REFRESHING state; startLoading sets that state, not
        // LOADING.
        return mFooterLayout.getState() == State.REFRESHING;
    }

    protected LoadingLayout getFooterLoadingLayout() {
        return mFooterLayout;
    }

    protected OnRefreshListener<T> getRefreshListener() {
        return mRefreshListener;
    }

    /**
     * 下拉刷新结束，收起头部
     */
    public void onPullDownRefreshComplete() {
        if (isPullRefreshing()) {
            mHeaderLayout.setState(State.RESET);
            // The state is set to RESET before collapsing, so the hint text changes back at the
            // start of the animation.
            animateHeight(mHeaderLayout, 0);
            // 收起的过程中不拦截触摸
            setInterceptTouchEventEnabled(false);
            // The delay equals the animation length, so interception resumes exactly as the
            // collapse ends.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setInterceptTouchEventEnabled(true);
                }
            }, SCROLL_DURATION);
        }
    }

    /**
     * 加载更多结束，收起底部
     */
    public void onPullUpRefreshComplete() {
        if (isPullLoading()) {
            // If setHasMoreData(false) came during loading, the footer ends here in NO_MORE_DATA.
            mFooterLayout.setState(mHasMoreData ? State.RESET : State.NO_MORE_DATA);
            animateHeight(mFooterLayout, 0);
        }
    }

    /**
     * 在 delayMillis 后由代码开始一次下拉刷新，和用户下拉松手一样会回调 onPullDownToRefresh
     */
    public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
        // The check runs when the runnable fires, not when it is scheduled. Example:
        // doPullRefreshing(true, 300) opens the header over 150 ms after 300 ms and then calls
        // onPullDownToRefresh.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isPullRefreshing()) return;
                mHeaderLayout.setState(State.REFRESHING);
                if (smoothScroll) {
                    animateHeight(mHeaderLayout, mHeaderLayout.getContentSize());
                } else {
                    // Opens the header at once, with no animation.
                    setLayoutHeight(mHeaderLayout, mHeaderLayout.getContentSize());
                }
                if (mRefreshListener != null) {
                    mRefreshListener.onPullDownToRefresh(PullToRefreshBase.this);
                }
            }
        }, delayMillis);
    }

    /**
     * 开始下拉刷新
     */
    protected void startRefreshing() {
        // Prevents a second release during a refresh from calling the listener again.
        if (isPullRefreshing()) return;
        mHeaderLayout.setState(State.REFRESHING);
        animateHeight(mHeaderLayout, mHeaderLayout.getContentSize());
        if (mRefreshListener != null) {
            mRefreshListener.onPullDownToRefresh(this);
        }
    }

    /**
     * 开始加载更多（上拉松手）；子类可换成列表底部的加载
     */
    protected void startLoading() {
        // Same pattern as startRefreshing, but on the footer and calling onPullUpToRefresh.
        if (isPullLoading()) return;
        mFooterLayout.setState(State.REFRESHING);
        animateHeight(mFooterLayout, mFooterLayout.getContentSize());
        if (mRefreshListener != null) {
            mRefreshListener.onPullUpToRefresh(this);
        }
    }

    public void setInterceptTouchEventEnabled(boolean enabled) {
        mInterceptEventEnable = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mInterceptEventEnable) return false;
        // With both pull modes off, every event goes to the child untouched.
        if (!isPullLoadEnabled() && !isPullRefreshEnabled()) return false;
        int action = event.getAction();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            // A release ends any claim; onTouchEvent handles the release when this layout already
            // owns the gesture.
            mIsHandledTouchEvent = false;
            return false;
        }
        // Once claimed, every later event of the gesture is intercepted without re-checking.
        if (action != MotionEvent.ACTION_DOWN && mIsHandledTouchEvent) return true;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                mIsHandledTouchEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - mLastMotionY;
                int headerHeight = mHeaderLayout.getLayoutParams().height;
                int footerHeight = mFooterLayout.getLayoutParams().height;
                // mLastMotionY is updated only past the slop, so small moves add up against the
                // DOWN point. Example: with a 24px slop, a 10px move is ignored and a 30px total
                // move qualifies. An already open header or footer qualifies at once.
                if (Math.abs(deltaY) > mTouchSlop || headerHeight > 0 || footerHeight > 0) {
                    mLastMotionY = event.getY();
                    if (isPullRefreshEnabled() && isReadyForPullDown()) {
                        // The header branch is checked first. It claims when the header is already
                        // open or the finger moves down, which lets a drag on an open header also
                        // shrink it.
                        mIsHandledTouchEvent = headerHeight > 0 || deltaY > 0.5f;
                    } else if (isPullLoadEnabled() && isReadyForPullUp()) {
                        mIsHandledTouchEvent = footerHeight > 0 || deltaY < -0.5f;
                    }
                }
                break;
        }
        // Returning true makes the framework send CANCEL to the child and route the rest of the
        // gesture to onTouchEvent.
        return mIsHandledTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN reaches this view only when no child consumed it, for example an empty
                // area.
                mLastMotionY = ev.getY();
                mIsHandledTouchEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getY() - mLastMotionY;
                mLastMotionY = ev.getY();
                if (isPullRefreshEnabled() && isReadyForPullDown()) {
                    // The finger distance is divided by 2.5. Example: a 50px move changes the
                    // header by 20px, and moving back up shrinks it toward 0.
                    pull(mHeaderLayout, deltaY / OFFSET_RADIO);
                    handled = true;
                } else if (isPullLoadEnabled() && isReadyForPullUp()) {
                    // The delta is negated, so an upward finger move grows the footer.
                    pull(mFooterLayout, -deltaY / OFFSET_RADIO);
                    handled = true;
                } else {
                    // Neither edge is ready, so the claim is dropped and the coming release does
                    // nothing.
                    mIsHandledTouchEvent = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mIsHandledTouchEvent) {
                    mIsHandledTouchEvent = false;
                    // When the child is at both ends at once, the header branch in the MOVE case
                    // wins, so normally only one of the two layouts is open here.
                    if (mHeaderLayout.getLayoutParams().height > 0) {
                        if (isPullRefreshEnabled() && mHeaderLayout.getState() == State.RELEASE_TO_REFRESH) {
                            startRefreshing();
                            handled = true;
                        }
                        // After startRefreshing the state is REFRESHING, so resetLayout holds the
                        // header at content height; otherwise it collapses.
                        resetLayout(mHeaderLayout);
                    } else if (mFooterLayout.getLayoutParams().height > 0) {
                        if (isPullLoadEnabled() && mFooterLayout.getState() == State.RELEASE_TO_REFRESH) {
                            startLoading();
                            handled = true;
                        }
                        resetLayout(mFooterLayout);
                    }
                }
                break;
        }
        return handled;
    }

    /**
     * 拉动头部或底部，改变它露出的高度和状态
     */
    private void pull(LoadingLayout layout, float delta) {
        // Rounded and clamped at zero. Example: height 100 with delta -7.6 gives 92, and 5 with
        // delta -9 gives 0.
        int height = Math.max(0, layout.getLayoutParams().height + Math.round(delta));
        setLayoutHeight(layout, height);
        // While refreshing or with no more data the height still follows the finger, but the hint
        // and alpha are left unchanged.
        if (layout.getState() == State.REFRESHING || layout.getState() == State.NO_MORE_DATA) return;
        int contentSize = layout.getContentSize();
        layout.onPull(contentSize == 0 ? 1f : (float) height / contentSize);
        // Strictly greater: with contentSize 180, height 180 stays PULL_TO_REFRESH and 181 becomes
        // RELEASE_TO_REFRESH.
        layout.setState(height > contentSize ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
    }

    /**
     * 松手后：正在刷新的停在内容高度，否则收起
     */
    private void resetLayout(LoadingLayout layout) {
        if (layout.getState() == State.REFRESHING) {
            animateHeight(layout, layout.getContentSize());
        } else {
            // NO_MORE_DATA is kept so the footer still shows its message after the collapse.
            if (layout.getState() != State.NO_MORE_DATA) layout.setState(State.RESET);
            animateHeight(layout, 0);
        }
    }

    private void setLayoutHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        // setLayoutParams requests a new layout, so the LinearLayout gives the wrapper the space
        // left over.
        view.setLayoutParams(params);
    }

    private void animateHeight(final View view, int target) {
        // 同一个view只保留最后一次动画
        if (view.getTag() instanceof ValueAnimator) ((ValueAnimator) view.getTag()).cancel();
        // The view's tag holds its animator, so header and footer tags must not be used for
        // anything else.
        int from = view.getLayoutParams().height;
        // Nothing to animate; any earlier animator has already been cancelled above.
        if (from == target) return;
        ValueAnimator animator = ValueAnimator.ofInt(from, target);
        view.setTag(animator);
        animator.setDuration(SCROLL_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the interpolated height, for example 0 to 180 over 150 ms.
                setLayoutHeight(view, (Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
