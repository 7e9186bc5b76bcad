/*
 * Wraps a flat list of Color entries, each with id, name and code Strings and an int dflag.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class SingleClassifyColor extends BaseBean {

    public DataContent data;

    public static class DataContent {
        public List<Color> colors;
    }

    public static class Color {
        public String id;
        public String name;
        public String code;
        public int dflag;
    }
}
