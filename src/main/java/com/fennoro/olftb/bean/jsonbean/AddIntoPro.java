/*
 * Public-field holder whose data has a success string and one product with code, name, color,
 * size, an int store count and an int isgroup flag.
 */
package com.fennoro.olftb.bean.jsonbean;

public class AddIntoPro extends BaseBean {

    public DataContent data;

    public static class DataContent {
        public String success;
        public Product pro;
    }

    public static class Product {
        public String id;
        public String procode;
        public String proname;
        public String proSpecColor;
        public String proSpecSize;
        public int store;
        public int isgroup;
    }
}
