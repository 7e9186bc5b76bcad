/*
 * Holds one page of orders with nested product lists. Its Order has no int flag, unlike those in
 * OverOrderList and UnpayOrderList, which are separate classes despite the shared shape.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class PayedOrderList extends BaseBean {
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
