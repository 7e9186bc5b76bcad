/*
 * Holds one page of products under data, which wraps the page numbers and the pros list; every
 * field stays null or 0 until something assigns it.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class MyPersonList extends BaseBean{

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
        public int isFavor;
        public int isGroup;
        public String pic;
        public double price;
        /**
         * Kept as a String here, while price beside it is a double.
         */
        public String priceretail;
        public int proCheck;
        public String speccolor;
        public String specsize;
        public String title;
    }

}
