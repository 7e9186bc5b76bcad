/*
 * Holds one page of Shop summaries under data. Each Shop carries a subset of ShopDetail.ShopInfo's
 * fields, keeping only pic1 of its pictures plus the same recProv, recCity and recArea Strings.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class ShopList extends BaseBean{
    public DataContent data;

    public static class DataContent {
        public PageContent page;
        public List<Shop> shops;
    }

    public static class PageContent {
        public int page;
        public int pagetotal;
    }

    public static class Shop {
        public String id;
        public String name;
        public String phone;
        public String address;
        public String pic1;
        public String recArea;
        public String recCity;
        public String recProv;
    }
}
