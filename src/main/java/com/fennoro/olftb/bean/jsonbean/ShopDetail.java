/*
 * Holds one shop's record under data.shopInfo. It has descriptive and contact Strings, six
 * numbered picture fields, the recProv, recCity and recArea Strings, and a creation time kept as a
 * String.
 */
package com.fennoro.olftb.bean.jsonbean;

public class ShopDetail extends BaseBean {

    public Data data;

    public static class Data {
        public ShopInfo shopInfo;
    }

    public static class ShopInfo {
        public String id;
        public String name;
        public String kindName;
        public String kindId;
        public String details;
        public String contractName;
        public String phone;
        public String address;
        public String pic1;
        public String pic2;
        public String pic3;
        public String pic4;
        public String pic5;
        public String pic6;
        public String recArea;
        public String recCity;
        public String recProv;
        public String createTimeStr;
    }
}
