/*
 * Public-field holder for a paged product list. Besides the title, price, spec, picture and flag
 * fields found in sibling lists, each product adds phone, intro and two int counts, outTotal and
 * proRes.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetPersonalPro extends BaseBean {
    public Data data;

    public static class Data {
        public Page page;
        public List<Pro> pros;
    }

    public static class Page {
        public int page;
        public int pagetotal;
    }

    public static class Pro {
        public String id;
        public String title;
        public String phone;
        public int isGroup;
        public double price;
        public String specsize;
        public String speccolor;
        public String pic;
        public int outTotal;
        public String intro;
        public int proRes;
        public int isFavor;
    }
}
