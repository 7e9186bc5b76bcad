/*
 * Plain data holder for a paged order list. data holds a PageContent with page counters and a list
 * of Order, and each Order carries its own list of Product. All fields are public, with no
 * accessors or parceling.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class UnsureOrderList extends BaseBean {

    public DataContent data;

    public static class DataContent {
        public PageContent page;
        public List<Order> orders;
    }

    public static class PageContent {
        public int pagetotal;
        public int page;
    }

    public static class Order {
        public String id;
        public int type;
        public String ordNumber;
        public int isRecCheck;
        public double pricetotal;
        public List<Product> pros;
    }

    public static class Product {
        public String id;
        public String protitle;
        public String image;
        public int number;
        public double price;

    }
}
