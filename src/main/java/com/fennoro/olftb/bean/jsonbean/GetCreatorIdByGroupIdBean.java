/*
 * Holds one data object with an id and a name, both Strings read through getters.
 */
package com.fennoro.olftb.bean.jsonbean;

public class GetCreatorIdByGroupIdBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
