/*
 * Public-field holder for a paged product list plus plates, and it does not extend BaseBean. Its
 * nested types match GetDesignArt and LocalMerchants field for field, but they are separate
 * classes and cannot be assigned to one another.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GardenHousekeeper {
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
