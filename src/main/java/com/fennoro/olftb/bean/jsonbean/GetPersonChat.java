/*
 * Members of one chat: Data holds the friend list with the owner id string, groupId and groupName,
 * and each Friend carries two picture fields, a name, an isSelf marker, an id, a rank, an isGroup
 * marker and a userId. Almost everything is read-only through getters; only owerPerson and
 * Friend.header have setters.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetPersonChat extends BaseBean {

    public Data data;

    public static class Data {
        public List<Friend> friends;
        /**
         * The spelling owerPerson is carried into its getter and setter; it is the only Data field
         * with a setter.
         */
        public String owerPerson;
        /**
         * groupId and groupName have getters only, so code elsewhere sets them through the public
         * fields.
         */
        public String groupId;
        public String groupName;

        public String getGroupId() {
            return groupId;
        }

        public String getOwerPerson() {
            return owerPerson;
        }

        public void setOwerPerson(String owerPerson) {
            this.owerPerson = owerPerson;
        }

        public String getGroupName() {
            return groupName;
        }

        public List<Friend> getFriends() {
            return friends;
        }
    }

    public static class Friend {
        /**
         * head and header are independent fields; getHead and getHeader each return only their own
         * value.
         */
        public String head;
        public String header;
        public String nickName;
        /**
         * A string marker, so the check is a text comparison against "1", not an int.
         */
        public String isSelf;//是否是自己 1 = 是
        public String id; //好友表id
        public String rank;
        /**
         * isGroup and userId are strings with getters only.
         */
        public String isGroup;
        public String userId;

        public String getHeader() {
            return header;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        public String getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        public String getRank() {
            return rank;
        }

        public String getHead() {
            return head;
        }

        public String getIsGroup() {
            return isGroup;
        }

        public String getUserId() {
            return userId;
        }

        public String getIsSelf() {
            return isSelf;
        }
    }
}
