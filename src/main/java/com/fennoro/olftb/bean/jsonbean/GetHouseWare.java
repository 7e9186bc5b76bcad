/*
 * Public-field holder for a paged product list plus plates, nested under a type named
 * DataHouseWare rather than Data. Its Page, Pro and Plate repeat GardenHousekeeper's fields but
 * are distinct classes.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetHouseWare extends BaseBean {
    public DataHouseWare data;

    public static class DataHouseWare {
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
