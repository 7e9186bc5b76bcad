/*
 * Public-field holder for a paged order list. data.page has the page number and page total. Each
 * order has its number, a double total and products with image, title, a double price and an int
 * quantity.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class CancleOrderList extends BaseBean {

    public DataContent data;

    public static class DataContent{
        public PageContent page;
        public List<Order> orders;
    }
    public static class PageContent{
        public int page;
        public int pagetotal;
    }

    public static class Order{
        public String id;
        public String ordNumber;
        public double pricetotal;
        public List<Product> pros;
    }

    public static class Product{
        public String id;
        public String image;
        public String protitle;
        public double price;
        public int number;
    }

}
