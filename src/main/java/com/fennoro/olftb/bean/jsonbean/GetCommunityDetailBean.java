/*
 * Holds one data object with a group id, a group head image, a group name and a person field, all
 * Strings read through getters.
 */
package com.fennoro.olftb.bean.jsonbean;

public class GetCommunityDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String groupId;
        private String groupHead;
        private String groupName;
        private String person;

        public String getGroupId() {
            return groupId;
        }

        public String getGroupHead() {
            return groupHead;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getPerson() {
            return person;
        }
    }
}
