/*
 * Holds payment options for a promotion on top of BaseBean: a balance as a double, int flags for
 * two pay channels, and a URL.
 */
package com.fennoro.olftb.bean.jsonbean;

public class GetPromotionPayMethodBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * balance defaults to 0.0 when absent.
         */
        private double balance;
        private int isWxPay;
        private int isAliPay;
        private String url;

        public double getBalance() {
            return balance;
        }

        public int getIsWxPay() {
            return isWxPay;
        }

        public int getIsAliPay() {
            return isAliPay;
        }

        public String getUrl() {
            return url;
        }
    }
}
