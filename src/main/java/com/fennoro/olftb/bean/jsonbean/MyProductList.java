/*
 * Holds one page of products together with a Brand record under data. Because page, brand and pros
 * are separate fields, any one of them can be null while the others are set.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class MyProductList extends BaseBean{
    public DataContent data;

    public static class DataContent {
        public PageContent page;
        public Brand brand;
        public List<Product> pros;
    }

    public static class PageContent {
        public int page;
        public int pagetotal;
    }

    public static class Product {
        public String id;
        public String proId;
        public String proCode;
        public String proName;
        public String proSpecColor;
        public String proSpecSize;
        public String proImg;
        /**
         * The only int in Product; the other fields are Strings.
         */
        public int repertory;
    }

    public static class Brand {
        public String brandCode;
        public String brandName;
        public String name;
        public String phone;
    }
}
