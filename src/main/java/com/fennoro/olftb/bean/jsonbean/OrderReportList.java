/*
 * Wraps an unpaged list of orders, each with an id, an order number, a double price and a time
 * kept as a String.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class OrderReportList extends BaseBean {

    public DataContent data;

    public static class DataContent {
        public List<Order> orders;
    }

    public static class Order {
        public String id;
        public String orderNumber;
        public double orderPrice;
        public String time;
    }

}
