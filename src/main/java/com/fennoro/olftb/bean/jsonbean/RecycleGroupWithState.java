/*
 * Pairs a RecycleGroupList.Group with an int flag that starts at 0.
 */
package com.fennoro.olftb.bean.jsonbean;

public class RecycleGroupWithState {
    public RecycleGroupList.Group group;
    public int isChose = 0;
}
