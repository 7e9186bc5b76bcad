/*
 * Holds a data object with a list of industries, each made of a name and an id.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetCommunityIndustryBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String name;
            private String id;

            public String getName() {
                return name;
            }

            /**
             * name has a setter while id does not, so a label can be replaced in place without
             * changing which industry the entry refers to.
             */
            public void setName(String name) {
                this.name = name;
            }

            public String getId() {
                return id;
            }
        }
    }
}
