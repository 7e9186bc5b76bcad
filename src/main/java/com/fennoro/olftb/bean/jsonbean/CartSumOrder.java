/*
 * Holds a cart summary under data: one rec holding a name, a phone and an address split into
 * provice, city, area and detail, plus a list of pros and a list of groups.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class CartSumOrder {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * rec is a single object, not a list, so one address goes with the whole summary.
         */
        private RecBean rec;
        private List<ProsBean> pros;
        private List<GroupsBean> groups;

        public RecBean getRec() {
            return rec;
        }

        public List<ProsBean> getPros() {
            return pros;
        }

        public List<GroupsBean> getGroups() {
            return groups;
        }

        public static class RecBean {

            private String id;
            private String name;
            private String phone;
            /**
             * The field is spelled provice and getProvice matches that spelling. Renaming the
             * field changes the key that any name-based mapping looks for.
             */
            private String provice;
            private String city;
            private String area;
            private String address;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPhone() {
                return phone;
            }

            public String getProvice() {
                return provice;
            }

            public String getCity() {
                return city;
            }

            public String getArea() {
                return area;
            }

            public String getAddress() {
                return address;
            }
        }
    }
}
