/*
 * Callback to delete the entry at an index, check whether an index may be deleted, and handle a
 * back action.
 */
package com.fennoro.olftb.view.adeletewidget;

public interface OnDeleteListioner {

    public void onDelete(int index);

    public void onBack();

    public boolean isCandelete(int index);
}
