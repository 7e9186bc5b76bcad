/*
 * Public-field holder for a page cursor, a product list and a plate list, and it does not extend
 * BaseBean. Pro's price is a double, and isGroup and isFavor are ints that read 0 when unset.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetDesignArt {
    public Data data;

    public static class Data {
        public Page page;
        public List<Pro> pros;
        public List<Plate> plates;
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

    public static class Plate {
        public String id;
        public String name;
    }
}
