/*
 * Holds three display strings for one statistics entry. They are set only through the constructor,
 * whose argument order is title, amount, percentage, and read through getters.
 */
package com.fennoro.olftb.adapter;

public class StatisticalDataBean {

    private String amount;
    private String title;
    private String percentage;

    public StatisticalDataBean(String title, String amount, String percentage) {
        this.title = title;
        this.amount = amount;
        this.percentage = percentage;
    }

    public String getAmount() {
        return amount;
    }

    public String getTitle() {
        return title;
    }

    public String getPercentage() {
        return percentage;
    }
}
