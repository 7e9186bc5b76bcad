/*
 * Wraps a list of Sort entries, each a name and a code String, under data.sorts.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class Sorting extends BaseBean {

    public Data data;

    public static class Data {
        public List<Sort> sorts;

    }

    public static class Sort {
        public String name;
        public String code;
    }

}
