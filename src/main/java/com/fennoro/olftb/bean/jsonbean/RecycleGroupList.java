/*
 * Holds one page of Group records under data. Each Group carries both id and groupId, plus code,
 * name, colour, size, image and brand name, all as Strings.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class RecycleGroupList extends BaseBean {
    public DataContent data;

    public static class DataContent {
        public PageContent page;
        public List<Group> groups;
    }

    public static class PageContent {
        public int page;
        public int pagetotal;
    }

    public static class Group {
        public String id;
        public String groupId;
        public String groupCode;
        public String groupName;
        public String groupSpecColor;
        public String groupSpecSize;
        public String groupImg;
        public String brandName;
    }
}
