/*
 * Public-field holder for a product list and its page cursor. Each product has two double prices,
 * priceretail and price, a picture string, int counts outTotal and proRes, and isGroup and isFavor
 * ints that read 0 when unset.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class IndexProList extends BaseBean {

    public DataContent data;

    public static class DataContent {
        public List<Product> pros;
        public PageContent page;
    }

    public static class Product {
        public String id;
        public String title;
        public int isGroup;
        public double priceretail;
        public double price;
        public String pic;
        public int outTotal;
        public int proRes;
        public int isFavor;
    }

    public static class PageContent {
        public int page;
        public int pagetotal;
    }
}
