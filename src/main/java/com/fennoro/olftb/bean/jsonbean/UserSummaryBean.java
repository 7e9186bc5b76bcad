/*
 * Holds a data object with a head image string and a real-name string, both readable through
 * getters.
 */
package com.fennoro.olftb.bean.jsonbean;

public class UserSummaryBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String head;
        private String trueName;

        public String getHead() {
            return head;
        }

        public String getTrueName() {
            return trueName;
        }
    }
}
