package com.fennoro.olftb.view.pulltorefresh;

public interface ILoadingLayout {
	public enum State {
		/**
		 * Initial state
		 */
		NONE,

		/**
		 * When the UI is in a state which means that user is not interacting
		 * with the Pull-to-Refresh.
		 */
		RESET,

		/**
		 * When the UI is in a state which means that user is interacting with
		 * Pull-to-Refresh by dragging, that the fingers is still touched the
		 * screen.
		 */
		PULL_TO_REFRESH,

		/**
		 * Released To Refresh.
		 * <p/>
		 * When the UI is in a state which means that user is interacting with
		 * Pull-to-Refresh by dragging and the scroll length is equals or larger
		 * than the mHeaderHeight.
		 */
		RELEASE_TO_REFRESH,

		/**
		 * Refreshing.
		 * <p/>
		 * When the UI is currently refreshing as a result of the user releasing
		 * when the state is RELEASE_TO_REFRESH.
		 */
		REFRESHING,

		/**
		 * LoadMore.
		 */
		@Deprecated
		LOADING,

		NO_MORE_DATA;
	}

	/**
	 * Get layout content size, this is used to calculate the Pull Offset.
	 * 
	 * @return Content Size
	 */
	public int getContentSize();

	/**
	 * Following methods can be used to alert the layout that something changed,
	 * so that the layout can change it's UI. You do not have to implement all
	 * of them, depending on your layout.
	 */
	public void onPull(float scaleOfLayout);

	public State getState();

	public void setState(State state);
}
