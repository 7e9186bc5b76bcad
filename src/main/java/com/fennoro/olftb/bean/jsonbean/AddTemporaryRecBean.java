/*
 * Adds to BaseBean a data object that carries one recId string.
 */
package com.fennoro.olftb.bean.jsonbean;

public class AddTemporaryRecBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String recId;

        public String getRecId() {
            return recId;
        }
    }
}
