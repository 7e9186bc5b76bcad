/*
 * Public-field holder for a paged group list plus one brand record with name, phone, brandName and
 * brandCode. Each group carries an id and a separate groupId string, code, name, image and spec
 * strings, and an int repertory that reads 0 when unset.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class MyGroupList extends BaseBean {

    public DataContent data;

    public static class DataContent {
        public PageContent page;
        public Brand brand;
        public List<Group> groups;
    }

    public static class PageContent {
        public int page;
        public int pagetotal;
    }

    public static class Brand {
        public String name;
        public String phone;
        public String brandName;
        public String brandCode;
    }

    public static class Group {
        public String id;
        public String groupCode;
        public String groupName;
        public String groupImg;
        public String groupSpecColor;
        public String groupSpecSize;
        public String groupId;
        public int repertory;
    }

}
