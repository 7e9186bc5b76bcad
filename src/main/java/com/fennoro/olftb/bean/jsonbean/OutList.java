/*
 * Holds one page of Out records under data. Unlike most classes in this package, it does not
 * extend BaseBean, so it inherits nothing from it.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class OutList{

    public DataContent data;

    public static class DataContent {
        public PageContent page;
        public List<Out> outs;
    }

    public static class PageContent {
        public int page;
        public int pagetotal;
    }

    public static class Out {
        public String id;
        public String outnumber;
        public String outperson;
        public String recperson;
        public String outtime;
        public String outtimeStr;
    }
}
