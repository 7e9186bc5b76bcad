/*
 * Holds a response whose payload is a set of counters. The outer class extends BaseBean and wraps
 * one DataBean reached through getData. DataBean keeps six int counts with plain getters and
 * setters. No value is computed or checked here, and every getter returns exactly what was last
 * stored.
 */
package com.fennoro.olftb.bean.jsonbean;

public class ActionRecordBean extends BaseBean {

    /**
     * data : {"totalBProductCount":1,"newBProductCount":1,"postCount":4,"inviteUserCount":100,"hasShop":100,"activeNum":3}
     */

    private DataBean data;

    /**
     * Returns null until the field is set, because no default DataBean instance is created.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Extends JsonBaseBean directly rather than BaseBean, so it does not inherit the msg and
     * result fields that BaseBean declares.
     */
    public static class DataBean extends JsonBaseBean {
        /**
         * totalBProductCount : 1
         * newBProductCount : 1
         * postCount : 4
         * inviteUserCount : 100
         * hasShop : 100
         * activeNum : 3
         */

        private int totalBProductCount;
        /**
         * Each count is a primitive int, so a count that is never set reads as 0 and cannot be
         * told apart from an explicit zero.
         */
        private int newBProductCount;
        private int postCount;
        private int inviteUserCount;
        /**
         * hasShop is an int like the other fields and is returned unchanged; nothing here limits
         * it to 0 or 1.
         */
        private int hasShop;
        private int activeNum;

        public int getTotalBProductCount() {
            return totalBProductCount;
        }

        public void setTotalBProductCount(int totalBProductCount) {
            this.totalBProductCount = totalBProductCount;
        }

        public int getNewBProductCount() {
            return newBProductCount;
        }

        public void setNewBProductCount(int newBProductCount) {
            this.newBProductCount = newBProductCount;
        }

        public int getPostCount() {
            return postCount;
        }

        public void setPostCount(int postCount) {
            this.postCount = postCount;
        }

        public int getInviteUserCount() {
            return inviteUserCount;
        }

        public void setInviteUserCount(int inviteUserCount) {
            this.inviteUserCount = inviteUserCount;
        }

        public int getHasShop() {
            return hasShop;
        }

        public void setHasShop(int hasShop) {
            this.hasShop = hasShop;
        }

        public int getActiveNum() {
            return activeNum;
        }

        public void setActiveNum(int activeNum) {
            this.activeNum = activeNum;
        }
    }
}
