/*
 * Immutable pair of a title and an int icon value, both set once in the constructor and read
 * through getters.
 */
package com.fennoro.olftb.bean;

public class MenuItemBean {

    private String title;
    private int ico;

    public MenuItemBean(String title, int ico) {
        this.title = title;
        this.ico = ico;
    }

    public String getTitle() {
        return title;
    }

    public int getIco() {
        return ico;
    }
}
