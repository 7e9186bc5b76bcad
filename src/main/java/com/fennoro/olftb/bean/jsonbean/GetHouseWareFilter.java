/*
 * Public-field holder for a paged product list plus categories instead of plates, and it does not
 * extend BaseBean. Its Pro has the same fields as GetHouseWare.Pro but is a separate type.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetHouseWareFilter {
    public Data data;

    public static class Data {
        public Page page;
        public List<Pro> pros;
        public List<Category> categorys;
    }

    public static class Page {
        public int page;
        public int pagetotal;
    }

    public static class Pro {
        public String id;
        public String title;
        public int isGroup;
        public double price;
        public String specsize;
        public String speccolor;
        public String pic;
        public int isFavor;
    }

    public static class Category {
        public String id;
        public String name;
    }

}
