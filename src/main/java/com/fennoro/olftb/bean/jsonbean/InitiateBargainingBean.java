/*
 * Adds one nested result, a money amount and an id string, to what BaseBean supplies. There is no
 * setter, so getData returns null until data is filled by other means.
 */
package com.fennoro.olftb.bean.jsonbean;

public class InitiateBargainingBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private double money;
        private String barId;

        public double getMoney() {
            return money;
        }

        public String getBarId() {
            return barId;
        }
    }
}
