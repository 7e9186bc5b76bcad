/*
 * Carries one integer count, set at construction and read through getCout.
 */
package com.fennoro.olftb.eventbus;

public class SortMessageCountEvent {

    private int cout;

    public  SortMessageCountEvent(int cout){
        this.cout = cout;
    }

    public int getCout(){
        return cout;
    }
}
