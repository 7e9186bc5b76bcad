/*
 * Nests products three levels deep: data holds one order, the order holds groups, and each group
 * holds products with a code, a supplier code and an image. Reaching all products means iterating
 * the groups and then each group's pros list.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class OrderCommentJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private OrderBean order;

        public OrderBean getOrder() {
            return order;
        }

        public static class OrderBean {

            private List<GroupsBean> groups;

            public List<GroupsBean> getGroups() {
                return groups;
            }

            public static class GroupsBean {

                private List<ProsBean> pros;

                public List<ProsBean> getPros() {
                    return pros;
                }

                /**
                 * This nested ProsBean is a different class from the top-level ProsBean in this
                 * package, which has more fields, so imports must pick the right one.
                 */
                public static class ProsBean {

                    private String proCode;
                    private String image;
                    private String supProCode;

                    public String getProCode() {
                        return proCode;
                    }

                    public String getImage() {
                        return image;
                    }

                    public String getSupProCode() {
                        return supProCode;
                    }
                }
            }
        }
    }
}
