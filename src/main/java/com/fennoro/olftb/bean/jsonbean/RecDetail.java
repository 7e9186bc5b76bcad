/*
 * Reply for one delivery address: data holds its id, recipient name and tel, a code, and the
 * province, city, area and address parts, all as strings.
 */
package com.fennoro.olftb.bean.jsonbean;

/**
 * 单条收货地址详情
 */

public class RecDetail extends BaseBean {

    public DataContent data;

    public static class DataContent {
        public String id;
        public String name;
        public String tel;
        public String code;
        public String recProv;
        public String recCity;
        public String recArea;
        public String address;
    }
}
