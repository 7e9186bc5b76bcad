/*
 * Public-field holder for one order's detail under data.order. It carries customer, address and
 * phone strings, date strings, demand and remark text, and a list of products with code, spec, a
 * double price and an int quantity.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class AcceptDetail extends BaseBean {

    public DataContent data;

    public static class DataContent {
        public Order order;
    }

    public static class Order {
        public String id;
        public String ordNumber;
        public String recName;
        public String bname;
        public String baddress;
        public String userName;
        public String btel;
        public String requireFinishDateStr;
        public String forecastFinishDateStr;
        public String demand;
        public String remark;
        public String ordTitle;
        public List<Product> pros;
    }

    /**
     * This Product is a separate type from AcceptList.Product even though the fields match, so
     * values must be copied field by field between them.
     */
    public static class Product {
        public String id;
        public String proCode;
        public String protitle;
        public String proSpecColor;
        public String proSpecSize;
        public double price;
        public int number;
        public String image;
    }
}
