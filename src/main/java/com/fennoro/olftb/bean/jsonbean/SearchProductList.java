/*
 * Holds one page of search results under data. Each Product carries price and priceretail as
 * doubles, outTotal and proRes as ints, and isFavor and isGroup as ints.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class SearchProductList extends BaseBean {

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
        public String pic;
        public String title;
        public double price;
        /**
         * A double here, while MyPersonList.Product keeps priceretail as a String.
         */
        public double priceretail;
        public int isFavor;
        public String specsize;
        public String speccolor;
        public int outTotal;
        public int proRes;
        public int isGroup;
    }
}
