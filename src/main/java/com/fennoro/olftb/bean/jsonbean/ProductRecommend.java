/*
 * Recommended products reply: data.pros lists entries with id, picture, name and two prices, all
 * kept as strings.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class ProductRecommend extends BaseBean {

    public Data data;

    public static class Data {
        public List<Product> pros;
    }

    public static class Product {
        public String id;
        public String pic;
        public String name;
        public String price;
        public String retailPrice;
    }
}
