/*
 * A response type that extends BaseBean with a data payload of four doubles: price, ultimatePrice,
 * rebate and ultimateRebate. data has no setter here and stays null until the private field is
 * populated from outside.
 */
package com.fennoro.olftb.bean;

import com.fennoro.olftb.bean.jsonbean.BaseBean;

public class InviteFriendsInfo extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Static, so it can be created without an InviteFriendsInfo instance, and each value has its
     * own getter and setter.
     */
    public static class DataBean {

        private double price;
        private double ultimatePrice;
        private double rebate;
        private double ultimateRebate;

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getUltimatePrice() {
            return ultimatePrice;
        }

        public void setUltimatePrice(double ultimatePrice) {
            this.ultimatePrice = ultimatePrice;
        }

        public double getRebate() {
            return rebate;
        }

        public void setRebate(double rebate) {
            this.rebate = rebate;
        }

        public double getUltimateRebate() {
            return ultimateRebate;
        }

        public void setUltimateRebate(double ultimateRebate) {
            this.ultimateRebate = ultimateRebate;
        }
    }
}
