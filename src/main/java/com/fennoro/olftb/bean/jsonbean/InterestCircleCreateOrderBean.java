/*
 * Wraps an order result under data: cart entries, an order id and a double amount, on top of what
 * BaseBean supplies.
 */
package com.fennoro.olftb.bean.jsonbean;

import com.fennoro.olftb.bean.InterestCircleOrderProBean;

import java.util.ArrayList;

public class InterestCircleCreateOrderBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private ArrayList<InterestCircleOrderProBean> carts;
        private String orderId;
        private double monery;

        /**
         * Returns the stored list itself rather than a copy, so changes a caller makes to it show
         * up in this bean.
         */
        public ArrayList<InterestCircleOrderProBean> getCarts() {
            return carts;
        }

        public String getOrderId() {
            return orderId;
        }

        public double getMonery() {
            return monery;
        }
    }
}
