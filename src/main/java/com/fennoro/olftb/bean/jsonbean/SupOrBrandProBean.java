/*
 * Holds a data object with picture, code and name strings, each readable through a getter and with
 * no setters.
 */
package com.fennoro.olftb.bean.jsonbean;

public class SupOrBrandProBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String pic;
        private String code;
        private String name;

        public String getPic() {
            return pic;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
