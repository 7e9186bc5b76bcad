/*
 * Wraps a flat list of Style entries shaped like the colour and material entries, plus an extra
 * comments String.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class SingleClassifyStyle extends BaseBean {

    public DataContent data;

    public static class DataContent {
        public List<Style> styles;
    }

    public static class Style {
        public String id;
        public String name;
        public String code;
        public String comments;
        public int dflag;
    }
}
