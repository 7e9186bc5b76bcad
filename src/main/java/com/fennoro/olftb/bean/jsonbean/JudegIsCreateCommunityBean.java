/*
 * Carries an integer isCreate flag with a group id and a url string; when they are not set,
 * isCreate reads as 0 and both strings as null.
 */
package com.fennoro.olftb.bean.jsonbean;

public class JudegIsCreateCommunityBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int isCreate;
        private String groupId;
        private String url;

        public int getIsCreate() {
            return isCreate;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getUrl() {
            return url;
        }
    }
}
