/*
 * Holds one page of Brand records under data; each Brand keeps name, code, username and tel as
 * Strings, all null until assigned.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class OwnBrandsList extends BaseBean {

    public DataContent data;

    public static class DataContent {
        public PageContent page;
        public List<Brand> brands;
    }

    public static class PageContent {
        public int page;
        public int pagetotal;
    }

    public static class Brand {
        public String id;
        public String brandname;
        public String brandcode;
        public String username;
        public String tel;
    }
}
