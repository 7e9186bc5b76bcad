/*
 * Callback reporting a checked state together with the affected item position.
 */
package com.fennoro.olftb.interfaces;

public interface OnCheckedChangeSelectListener {
    void onCheckedChangeSelectListener(boolean change,int position);
}
