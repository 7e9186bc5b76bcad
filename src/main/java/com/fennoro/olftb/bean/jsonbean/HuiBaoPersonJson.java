/*
 * Holds a staff list with a total string. Each StaffBean carries a user id, name and head, a
 * choose flag with a setter, and an index that can only be written. A selection screen can mark
 * and number entries in place.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class HuiBaoPersonJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * total is a String and is not derived from the size of the staff list.
         */
        private String total;
        private List<StaffBean> staff;

        public String getTotal() {
            return total;
        }

        public List<StaffBean> getStaff() {
            return staff;
        }

        public static class StaffBean {

            /**
             * choose defaults to false and changes only through setChoose.
             */
            private boolean choose;
            private String userId;
            private String userName;
            /**
             * index has a setter but no getter, so nothing in this class reads it back.
             */
            private int index;
            private String userHead;

            public boolean isChoose() {
                return choose;
            }

            public void setChoose(boolean choose) {
                this.choose = choose;
            }

            public String getUserId() {
                return userId;
            }

            public String getUserName() {
                return userName;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public String getUserHead() {
                return userHead;
            }
        }
    }
}
