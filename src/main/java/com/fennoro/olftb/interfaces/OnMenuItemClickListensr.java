/*
 * Two callbacks: a click on a child within a group, and a group state change.
 */
package com.fennoro.olftb.interfaces;

public interface OnMenuItemClickListensr {
    void onItemClick(int groupPosition,int childPosition);
    void changeState(int groupPosition);
    
}
