/*
 * Pairs a MyGroupList.Group with an int flag that starts at 0.
 */
package com.fennoro.olftb.bean.jsonbean;

public class MyGroupWithState {
    public MyGroupList.Group group;
    public int isChose = 0;
}
