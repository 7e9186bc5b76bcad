/*
 * Wraps a flat list of Plate entries, each an id and a name String.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class ShopType extends BaseBean {
    public DataContent data;

    public static class DataContent {
        public List<Plate> plates;
    }

    public static class Plate {
        public String id;
        public String name;
    }
}
