package com.fennoro.olftb.bean;

/**
 * Pairs a week label, set once in the constructor, with a selection flag that starts false and
 * changes only through setIsselected.
 */
public class WeekBean {

    private String week;
    private boolean isselected;

    public WeekBean(String week) {
        this.week = week;
    }

    public String getWeek() {
        return week;
    }

    public boolean isIsselected() {
        return isselected;
    }

    public void setIsselected(boolean isselected) {
        this.isselected = isselected;
    }
}
