/*
 * Extends BaseBean and adds a data object holding a single userId String.
 */
package com.fennoro.olftb.bean.jsonbean;

public class GetForumUserByTrueName extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String userId;

        public String getUserId() {
            return userId;
        }
    }
}
