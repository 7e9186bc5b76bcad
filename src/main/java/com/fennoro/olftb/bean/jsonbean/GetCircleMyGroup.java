/*
 * Holds the user's id, name, head and shop id plus four lists of the same Group type; each Group
 * has an id, a name, a picture array, a state, a creator flag, two counts and a shop id.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetCircleMyGroup extends BaseBean {
    public Data data;


    public static class Group{
        public String id;
        public String name;
        public String[] pics;
        public int state;   // 1 职务 2 废弃
        public int isSelf;  // 0 不是 1 创建者
        public int userCount;
        public int num;
        public String shopId;
    }
    public static class Data{
        public String userid;
        public String name;
        public String head;
        public String shopId;
        public List<Group> workGroups;
        public List<Group> workGrouping;
        public List<Group> workGrouped;
        public List<Group> workGroupwaste;
    }

}
