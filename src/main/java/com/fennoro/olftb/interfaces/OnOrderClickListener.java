/*
 * Order click callback carrying the item position and an int type.
 */
package com.fennoro.olftb.interfaces;

public interface OnOrderClickListener {
    void onOrderClick(int position, int type);
}
