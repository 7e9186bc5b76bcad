/*
 * Lists group chats: Data holds the groups, and each Group carries a picture, two identifiers
 * (groupId and tribeId) and a name, all exposed through getters.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.io.Serializable;
import java.util.List;

public class GetMyGroupChat extends BaseBean {


    public Data data;

    public static class Data {
        /**
         * Package-private with no setter, so code outside this package can only read it through
         * getGroups.
         */
        List<Group> groups;

        public List<Group> getGroups() {
            return groups;
        }
    }

    public static class Group implements Serializable {
        /**
         * A fixed serialVersionUID keeps serialized Group objects readable across compatible field
         * changes; changing it makes older serialized forms fail to load.
         */
        private static final long serialVersionUID = 1L;
        public String head;
        public String groupId;
        public String tribeId;
        public String groupName;

        public String getHead() {
            return head;
        }

        public String getTribeId() {
            return tribeId;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getGroupId() {
            return groupId;
        }
    }
}
