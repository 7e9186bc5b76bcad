/*
 * Wraps an unpaged product list where each entry has a count in num and an int type; nothing here
 * limits type's values.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class OutOrIntoList extends BaseBean {

    public DataContent data;

    public static class DataContent {
        public List<Product> pros;
    }

    public static class Product {
        public String id;
        public String proName;
        public String time;
        public int num;
        public String procode;
        public int type;

    }
}
