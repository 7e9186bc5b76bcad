package com.fennoro.olftb.view.swipelistview;

/**
 * Listener for swipe list events
 * 
 */
public interface SwipeListViewListener {

	/**
	 * This method is invoked when a row is opened
	 * 
	 * @param position
	 *            Position of opened row in list
	 * @param toRight
	 *            True if it was opened to the right
	 */
	public void onOpened(int position, boolean toRight);

	/**
	 * This method is invoked when a row is closed
	 * 
	 * @param position
	 *            Position of closed row in list
	 * @param fromRight
	 *            True if it was open from the right
	 */
	public void onClosed(int position, boolean fromRight);

	/**
	 * Callback that allows to set the swipe mode for a row at position
	 * 
	 * @param position
	 *            Position of the row in list
	 * @return the swipe mode to use for the row
	 */
	public int onChangeSwipeMode(int position);

	/**
	 * Called while the user is moving/opening/closing a front view.
	 * 
	 * @param position
	 *            Position of the front view
	 * @param x
	 *            Delta position from original position
	 */
	public void onMove(int position, float x);

	/**
	 * Called when the user starts the opening process of a row
	 * 
	 * @param position
	 *            Position of the row
	 * @param action
	 *            The current action
	 * @param right
	 *            True if the user is opening to the right
	 */
	public void onStartOpen(int position, int action, boolean right);

	/**
	 * Called when the user starts the close process of a row
	 * 
	 * @param position
	 *            Position of the row
	 * @param right
	 * 			  True if it was open from the right
	 */
	public void onStartClose(int position, boolean right);

	/**
	 * Called when the choice of items changes
	 */
	public void onChoiceChanged(int choiceCount, boolean selected);

	/**
	 * Called when the user starts a choice
	 */
	public void onChoiceStarted();

	/**
	 * Called when the user ends a choice
	 */
	public void onChoiceEnded();

	/**
	 * Called when the first list item is reached
	 */
	public void onFirstListItem();

	/**
	 * Called when the last list item is reached
	 */
	public void onLastListItem();

	/**
	 * Called when the list changes
	 */
	public void onListChanged();

	/**
	 * Called when rows are dismissed
	 * 
	 * @param reverseSortedPositions
	 *            Positions of the dismissed rows
	 */
	public void onDismiss(int[] reverseSortedPositions);

	/**
	 * Called when the user clicks on a front view
	 * 
	 * @param position
	 *            Position of the clicked item
	 */
	public void onClickFrontView(int position);

	/**
	 * Called when the user clicks on a back view
	 * 
	 * @param position
	 *            Position of the clicked item
	 */
	public void onClickBackView(int position);
}
