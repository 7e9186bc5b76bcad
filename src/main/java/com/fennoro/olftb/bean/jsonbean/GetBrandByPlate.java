/*
 * Public-field holder for data.brands, where each brand holds just a name and a code.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetBrandByPlate extends BaseBean {

    public Data data;

    public static class Data {
        public List<Brand> brands;
    }

    public static class Brand {
        public String name;
        public String code;
    }

}
