/*
 * Holds a list of classifications with id, name and code; isChoose starts at 0, the same as the
 * int default.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetClassifyList extends BaseBean {
    public Data data;

    public static class Data {
        public List<Classify> classifys;
    }

    public static class Classify {
        public String id;
        public String name;
        public String code;
        public int isChoose = 0;
    }
}
