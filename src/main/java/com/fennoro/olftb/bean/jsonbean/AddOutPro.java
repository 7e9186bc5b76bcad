/*
 * Exposes its response through public fields with no getters. data holds a success string and a
 * Product with code, name, spec size and store.
 */
package com.fennoro.olftb.bean.jsonbean;

public class AddOutPro {

    public DataBean data;

    public static class DataBean {

        public String success;
        public Product pro;
    }

    public static class Product {

        public String procode;
        public String proname;
        public String proSpecSize;
        public String store;
    }
}
