/*
 * Links and balance for a personal page: DataBean holds four page URLs as strings and the balance
 * as a double, each with a plain getter and setter.
 */
package com.fennoro.olftb.bean.jsonbean;

public class GetPersonalBasicDataBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Same kind of link string as the three commented URLs below, read and written the same
         * way.
         */
        private String balanceUrl;
        /**
         * A primitive double, so an unset balance reads 0.0, and sums carry binary rounding (0.1 +
         * 0.2 gives 0.30000000000000004).
         */
        private double balance;
        private String memberUrl;//会员页面
        private String rechargeUrl;//充值页面
        private String walletUrl;//钱包页面

        public String getBalanceUrl() {
            return balanceUrl;
        }

        public void setBalanceUrl(String balanceUrl) {
            this.balanceUrl = balanceUrl;
        }

        public double getBalance() {
            return balance;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public String getRechargeUrl() {
            return rechargeUrl;
        }

        public void setRechargeUrl(String rechargeUrl) {
            this.rechargeUrl = rechargeUrl;
        }

        public String getMemberUrl() {
            return memberUrl;
        }

        public void setMemberUrl(String memberUrl) {
            this.memberUrl = memberUrl;
        }

        public String getWalletUrl() {
            return walletUrl;
        }

        public void setWalletUrl(String walletUrl) {
            this.walletUrl = walletUrl;
        }
    }
}
