/*
 * Public-field holder for one brand under data.brand: contact and name strings, intro, main
 * business, head, and an int isAudit that stays 0 when unset.
 */
package com.fennoro.olftb.bean.jsonbean;

public class BrandManagerDetail extends BaseBean {

    public DataContent data;

    public static class DataContent{

        public Brand brand;
    }

    public static class Brand{

        public String id;
        public String name;
        public String phone;
        public String intro;
        public String trueName;
        public String mainBusiness;
        public String head;
        public int isAudit;
    }
}
