/*
 * Holds a data object with a single code string, readable through its getter.
 */
package com.fennoro.olftb.bean.jsonbean;

public class TipOffForumPostBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String code;

        public String getCode() {
            return code;
        }
    }
}
