/*
 * Parameterless click callback that carries no position or other data.
 */
package com.fennoro.olftb.interfaces;

public interface OnItemClickListener {
    void onItemClick();
}
