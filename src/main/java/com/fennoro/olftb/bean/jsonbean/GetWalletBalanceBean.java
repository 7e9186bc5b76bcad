/*
 * Holds wallet figures as three double balances and three int flags, read through getters only.
 */
package com.fennoro.olftb.bean.jsonbean;

public class GetWalletBalanceBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Balances are doubles, so sums may show binary rounding error, such as 0.1 + 0.2 giving
         * 0.30000000000000004.
         */
        private double balance;
        private double fxsBalance;
        private int isFxs;
        private double supplyBalance;
        /**
         * isAliPay and isWxPay are int flags that default to 0 when absent.
         */
        private int isAliPay;
        private int isWxPay;

        public double getBalance() {
            return balance;
        }

        public double getFxsBalance() {
            return fxsBalance;
        }

        public int getIsFxs() {
            return isFxs;
        }

        public double getSupplyBalance() {
            return supplyBalance;
        }

        public int getIsAliPay() {
            return isAliPay;
        }

        public int getIsWxPay() {
            return isWxPay;
        }
    }
}
