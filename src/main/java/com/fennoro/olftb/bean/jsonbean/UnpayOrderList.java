/*
 * Holds one page of orders with nested product lists, and its Order adds an int isReciveMoney. As
 * in the other order lists, these nested classes cannot be used in place of same-named ones
 * elsewhere.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class UnpayOrderList extends BaseBean {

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
        public double pricetotal;
        public int isReciveMoney;
        public List<Product> pros;
    }

    public static class Product {
        public String id;
        public String image;
        public String protitle;
        public int number;
        public double price;
    }
}
