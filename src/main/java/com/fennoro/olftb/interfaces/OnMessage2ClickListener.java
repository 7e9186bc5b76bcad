/*
 * Parameterless click callback, separate from OnItemClickListener, carrying no data.
 */
package com.fennoro.olftb.interfaces;

public interface OnMessage2ClickListener {
    void onItem2Click();
}
