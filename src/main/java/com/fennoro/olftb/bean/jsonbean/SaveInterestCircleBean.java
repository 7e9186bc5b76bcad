/*
 * Extends BaseBean with a data object holding one group id string, which has a getter and no
 * setter.
 */
package com.fennoro.olftb.bean.jsonbean;

public class SaveInterestCircleBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String groupId;

        public String getGroupId() {
            return groupId;
        }
    }
}
