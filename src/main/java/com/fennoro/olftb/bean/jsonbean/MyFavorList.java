/*
 * Public-field holder for a paged product list. Each product has two double prices, price and
 * priceRetail, int detailType and isGroup fields, spec and color strings, and an int number.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class MyFavorList extends BaseBean {

    public DataContent data;

    public static class DataContent {
        public PageContent page;
        public List<Product> pros;
    }

    public static class PageContent {
        public int page;
        public int pagetotal;
    }

    public static class Product {
        public String id;
        public String image;
        public int detailType;
        public int isGroup;
        public String spec;
        public String protitle;
        public String speccolor;
        public double price;
        public double priceRetail;
        public int number;
    }
}
