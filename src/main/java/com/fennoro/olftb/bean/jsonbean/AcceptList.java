/*
 * Public-field holder for a paged order list. data.page holds the current page and the page total,
 * and each order carries names, a date string, a title, a double pricetotal and its products.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class AcceptList extends BaseBean {

    public DataContent data;

    public static class DataContent {
        public PageContent page;
        public List<Order> orders;
    }

    public static class PageContent {
        public int page;
        public int pagetotal;
    }

    public static class Order {
        public String id;
        public String ordNumber;
        public String recName;
        public String userName;
        public String requireFinishDateStr;
        public String ordTitle;
        public double pricetotal;
        /**
         * Unset list fields stay null and unset numbers stay 0, so pros must be checked before
         * iterating.
         */
        public List<Product> pros;
    }

    public static class Product {
        public String id;
        public String proCode;
        public String protitle;
        public String proSpecColor;
        public String proSpecSize;
        public double price;
        public int number;
        public String image;
    }
}
