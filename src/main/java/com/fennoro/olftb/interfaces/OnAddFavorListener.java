/*
 * Callback passing the list position of an add-to-favourites action.
 */
package com.fennoro.olftb.interfaces;

public interface OnAddFavorListener {
    void onAddFavor(int position);
}
