/*
 * Holds a group's member list with the group id and an isOwner flag; each user has ids, a
 * nickname, a remark name, a rank, a head, an index and an isSelf flag.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetCircleGropuPerson extends BaseBean{

    public Data data;

    public static class Data{
        public String groupId;
        public int isOwner;
        public List<User> users;
    }

    public static class User{
        public String userId;
        public String nickName;
        public String remarkName;
        public int rank;
        public String head;
        public String id;
        public int index;
        //当前人员显示
        public int isSelf;
    }

}
