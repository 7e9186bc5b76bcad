/*
 * Public-field holder for a paged list of intos. Each into has id, intoaddr, intonumber and
 * intoperson, with both intotimeStr and intotime kept as strings.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class IntoList extends BaseBean {

    public DataContent data;

    public static class DataContent {
        public PageContent page;
        public List<Into> intos;
    }

    public static class PageContent {
        public int page;
        public int pagetotal;
    }

    public static class Into {
        public String id;
        public String intoaddr;
        public String intonumber;
        public String intoperson;
        public String intotimeStr;
        public String intotime;
    }
}
