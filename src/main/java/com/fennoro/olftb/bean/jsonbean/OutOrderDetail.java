/*
 * Holds one out order's outnumber, outordernumber, remark and id, together with its product lines,
 * each giving colour, size and an int number.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class OutOrderDetail extends BaseBean {

    public DataContent data;

    public static class DataContent {
        public String outnumber;
        public String outordernumber;
        public String remark;
        public String id;
        public List<Product> pros;
    }

    public static class Product {
        public String id;
        public String proname;
        public String procode;
        public String proSpecColor;
        public String proSpecSize;
        public int number;
    }
}
