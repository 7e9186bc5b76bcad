/*
 * Holds a list of tickets, each a flat DataBean with name, picture, store, money strings, an int
 * type and a long endTime; only getters are exposed.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetTicketBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private String head;
        /**
         * endTime is a raw long, 0 when absent.
         */
        private long endTime;
        private int type;
        /**
         * leftMoney, rightMoney and money are separate Strings; this class neither computes nor
         * enforces any relation among them.
         */
        private String leftMoney;
        private String rightMoney;
        private String money;
        private String storeName;
        private String number;

        public String getName() {
            return name;
        }

        public String getHead() {
            return head;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getType() {
            return type;
        }

        public String getLeftMoney() {
            return leftMoney;
        }

        public String getRightMoney() {
            return rightMoney;
        }

        public String getMoney() {
            return money;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getNumber() {
            return number;
        }
    }
}
