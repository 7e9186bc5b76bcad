/*
 * Callback passing the list position of an add-to-cart action.
 */
package com.fennoro.olftb.interfaces;

public interface OnAddCartListener {
    void onAddCart(int position);
}
