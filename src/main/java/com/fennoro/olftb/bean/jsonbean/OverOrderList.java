/*
 * Holds one page of orders, each with its own product list, a double total and an int isAppraise.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class OverOrderList extends BaseBean {

    public DataContent data;

    public static class DataContent {
        public PageContent page;
        public List<Order> orders;
    }

    public static class PageContent {
        public int page;
        public int pagetotal;
    }

    /**
     * Order and Product are nested here, so they are separate types from the same-named classes in
     * the other order lists.
     */
    public static class Order {
        public String id;
        public String ordNumber;
        public double pricetotal;
        public int isAppraise;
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
