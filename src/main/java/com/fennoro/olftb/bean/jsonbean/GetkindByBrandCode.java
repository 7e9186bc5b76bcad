/*
 * Public-field holder for data.kinds, where each kind has its own id plus a plateId and a
 * plateName.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetkindByBrandCode extends BaseBean {
    public Data data;

    public static class Data {
        public List<Kind> kinds;
    }

    public static class Kind {
        public String id;
        public String plateId;
        public String plateName;
    }
}
