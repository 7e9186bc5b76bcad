/*
 * Holds one data object with number3, number1, balance and url2, all Strings read through getters.
 */
package com.fennoro.olftb.bean.jsonbean;

public class GetCommunityManagementNumberBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String number3;
        private String number1;
        /**
         * balance is a String, so arithmetic on it needs a parse first, and an unset value is null
         * rather than 0.
         */
        private String balance;
        private String url2;

        public String getNumber3() {
            return number3;
        }

        public String getNumber1() {
            return number1;
        }

        public String getBalance() {
            return balance;
        }

        public String getUrl2() {
            return url2;
        }
    }
}
