/*
 * Public-field holder for data.city, a list whose entries each hold one city string.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetCity extends BaseBean{

    public Data data;

    public static class Data{
        public List<City> city;
    }
    public static class City{
        public String city;
    }
}
