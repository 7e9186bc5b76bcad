/*
 * Implements each SwipeListViewListener callback as a no-op, so a subclass overrides only the
 * events it needs. onChangeSwipeMode yields SWIPE_MODE_DEFAULT, which SwipeListView.modeFor
 * replaces with the list-wide mode, so rows follow that mode unless it is overridden.
 */
package com.fennoro.olftb.view.swipelistview;

/**
 * SwipeListViewListener 的空实现，子类只重写需要的回调
 */
public class BaseSwipeListViewListener implements SwipeListViewListener {
    @Override
    public void onOpened(int position, boolean toRight) {
    }

    @Override
    public void onClosed(int position, boolean fromRight) {
    }

    /**
     * 返回 -1 表示沿用列表的滑动模式
     */
    @Override
    public int onChangeSwipeMode(int position) {
        return SwipeListView.SWIPE_MODE_DEFAULT;
    }

    @Override
    public void onMove(int position, float x) {
    }

    @Override
    public void onStartOpen(int position, int action, boolean right) {
    }

    @Override
    public void onStartClose(int position, boolean right) {
    }

    @Override
    public void onChoiceChanged(int choiceCount, boolean selected) {
    }

    @Override
    public void onChoiceStarted() {
    }

    @Override
    public void onChoiceEnded() {
    }

    @Override
    public void onFirstListItem() {
    }

    @Override
    public void onLastListItem() {
    }

    @Override
    public void onListChanged() {
    }

    /**
     * SwipeListView passes a single-element array here, holding the dismissed row's position.
     */
    @Override
    public void onDismiss(int[] reverseSortedPositions) {
    }

    @Override
    public void onClickFrontView(int position) {
    }

    @Override
    public void onClickBackView(int position) {
    }
}
