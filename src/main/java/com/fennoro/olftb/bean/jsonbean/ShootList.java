/*
 * Holds one page of products shaped like SearchProductList.Product, but without priceretail and
 * with an added int proCheck. The two Product classes are distinct types.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class ShootList extends BaseBean {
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
        public int isFavor;
        public String specsize;
        public String speccolor;
        public int proCheck;
        public int outTotal;
        public int proRes;
        public int isGroup;
    }
}
