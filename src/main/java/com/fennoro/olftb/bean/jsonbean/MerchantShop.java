/*
 * Public-field holder for one shop under data.merchantShop, with id, name, the creation time as
 * two strings and an int workday.
 */
package com.fennoro.olftb.bean.jsonbean;

public class MerchantShop extends BaseBean {

    public DataContent data;

    public static class DataContent {
        public Shop merchantShop;
    }

    public static class Shop {
        public String id;
        public String name;
        public String createTimeStr;
        public String createTime;
        public int workday;
    }
}
