/*
 * Holds one page of Product records under data. Each Product mirrors MyProductList.Product but
 * replaces the int repertory with a brandName String, and the two remain distinct types.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class RecycleProductList extends BaseBean {
    public DataContent data;

    public static class DataContent {
        public PageContent page;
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
        public String brandName;
    }
}
