/*
 * Read-only response whose data holds one group's id, head and name strings and two prices as
 * doubles, price and ultimatePrice; only getters are defined.
 */
package com.fennoro.olftb.bean;

import com.fennoro.olftb.bean.jsonbean.BaseBean;

public class GroupInfo extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private double price;
        private String groupId;
        private String groupHead;
        private String groupName;
        /**
         * Stored beside price; nothing here derives one from the other.
         */
        private double ultimatePrice;

        public double getPrice() {
            return price;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getGroupHead() {
            return groupHead;
        }

        public String getGroupName() {
            return groupName;
        }

        public double getUltimatePrice() {
            return ultimatePrice;
        }
    }
}
