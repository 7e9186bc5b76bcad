/*
 * Public-field holder for data.brands, a list of brands, each with id, name, brandname, brandcode
 * and phone.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class BrandList extends BaseBean{

    public DataContent data;

    public static class DataContent{
        public List<Brand> brands;
    }

    public static class Brand{
        public String id;
        public String name;
        public String brandname;
        public String brandcode;
        public String phone;
    }
}
