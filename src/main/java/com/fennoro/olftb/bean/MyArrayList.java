/*
 * Wraps an ArrayList of Bitmaps. The constructor and setter store the given list itself, so
 * changes made through either reference are shared.
 */
package com.fennoro.olftb.bean;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class MyArrayList {

    public MyArrayList(ArrayList<Bitmap> list) {
        this.list = list;
    }

    private ArrayList<Bitmap> list;

    public ArrayList<Bitmap> getList() {
        return list;
    }

    public void setList(ArrayList<Bitmap> list) {
        this.list = list;
    }


}
