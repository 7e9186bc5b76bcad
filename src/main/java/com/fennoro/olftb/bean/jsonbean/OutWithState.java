/*
 * Pairs an OutList.Out with an int flag that starts at 0.
 */
package com.fennoro.olftb.bean.jsonbean;

public class OutWithState{
    public OutList.Out out;
    public int isChose = 0;
}
