/*
 * Public-field holder for data.brands, where each brand carries only a code and a name.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class BrandStreet extends BaseBean {

    public DataContent data;
    public static class DataContent{
        public List<Brand> brands;
    }
    public static class Brand{

        public String code;
        public String name;
    }
}
