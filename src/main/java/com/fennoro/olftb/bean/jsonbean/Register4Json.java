/*
 * Holds account data under data: a token, identity fields, several flags and a password string,
 * all read-only.
 */
package com.fennoro.olftb.bean.jsonbean;

public class Register4Json {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int state;
        private String token;
        private String name;
        private String head;
        private String id;
        /**
         * haveShop is a String read through isHaveShop, whose is prefix here still returns the raw
         * text rather than a boolean.
         */
        private String haveShop;
        private String fourmUserId;
        /**
         * isHavePassword, isB, vip and state are ints defaulting to 0, while isOpenColumn and
         * newUserRed are strings, so the flags have to be tested in two different ways.
         */
        private int isHavePassword;
        private String isOpenColumn;
        private String psd;
        private int isB;
        private int vip;
        private String newUserRed;

        public int getState() {
            return state;
        }

        public String getToken() {
            return token;
        }

        public String getName() {
            return name;
        }

        public String getHead() {
            return head;
        }

        public String getId() {
            return id;
        }

        public String isHaveShop() {
            return haveShop;
        }

        public String getFourmUserId() {
            return fourmUserId;
        }

        public int getIsHavePassword() {
            return isHavePassword;
        }

        public String getIsOpenColumn() {
            return isOpenColumn;
        }

        public String getPsd() {
            return psd;
        }

        public int getIsB() {
            return isB;
        }

        public int getVip() {
            return vip;
        }

        public String getNewUserRed() {
            return newUserRed;
        }
    }
}
