/*
 * Callback with a single method for a tap-up on a list view.
 */
package com.fennoro.olftb.view.adeletewidget;

public interface ListViewonSingleTapUpListenner {

    public void onSingleTapUp();
}
