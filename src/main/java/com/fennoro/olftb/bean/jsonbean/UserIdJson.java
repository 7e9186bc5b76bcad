/*
 * Holds a data object with one id string, readable through its getter.
 */
package com.fennoro.olftb.bean.jsonbean;

public class UserIdJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String id;

        public String getId() {
            return id;
        }
    }
}
