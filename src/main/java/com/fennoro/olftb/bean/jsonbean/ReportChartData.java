/*
 * Holds a double total and a list of categories, each pairing a name with a double rate; nothing
 * here checks the rates.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class ReportChartData extends BaseBean {
    public DataContent data;

    public static class DataContent {
        public double totalMoney;
        public List<Category> categorys;
    }

    public static class Category {
        public String categoryName;
        public double categoryRate;

    }
}
