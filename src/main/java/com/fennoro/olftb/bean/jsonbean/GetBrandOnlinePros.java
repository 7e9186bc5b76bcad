/*
 * Holds a list of products with ids, names, an image, numeric prices and totals, a phone and an
 * int isFavor, plus paging in pageMap.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetBrandOnlinePros extends BaseBean {
    public Data data;

    public static class Data {
        public List<Pro> pros;
        public PageMap pageMap;
    }

    public static class Pro {
        public String id;
        public String proCode;
        public String proName;
        public String proImg;
        public double proPrice;
        public double retailPrice;
        public double proRes;
        public String proSpecColor;
        public double outTotal;
        public String phone;
        public int isFavor;
    }

    /**
     * Pairs the current page with pagetotal; both read 0 when not set.
     */
    public static class PageMap {
        public int page;
        public int pagetotal;
    }
}
