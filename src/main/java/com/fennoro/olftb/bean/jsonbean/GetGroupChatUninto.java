/*
 * Wraps a list of users in Data, each User holding a name, two picture fields (header and head),
 * two identifiers (id and userId) and an isGroup marker. Callers read the fields directly or
 * through getters. Only userId, header and head can also be set through methods.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetGroupChatUninto extends BaseBean {
    public Data data;

    public static class Data {
        public List<User> users;

        public List<User> getUsers() {
            return users;
        }
    }

    /**
     * name, id and isGroup have getters but no setters, so outside code changes them only through
     * the public fields.
     */
    public static class User {
        public String name;
        public String header;
        public String id;//朋友id
        public String userId;//用户表id
        /**
         * head and header are separate values with separate accessors; neither getter falls back
         * to the other when one is empty.
         */
        public String head;
        /**
         * Kept as a string, so checks must compare text rather than a boolean or int.
         */
        public String isGroup;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getHeader() {
            return header;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public String getId() {
            return id;
        }

        public String getIsGroup() {
            return isGroup;
        }

        public String getName() {
            return name;
        }

        public String getHead() {
            return head;
        }
    }
}
