/*
 * Public-field holder for data.pros, a product list with no page cursor. Each product has a double
 * price, picture and spec strings, and int isGroup and isFavor flags.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class MatchProList extends BaseBean {

    public DataContent data;

    public static class DataContent {
        public List<Product> pros;
    }

    public static class Product {
        public String id;
        public int isGroup;
        public String pic;
        public String speccolor;
        public String specsize;
        public int isFavor;
        public double price;
        public String title;


    }


}
