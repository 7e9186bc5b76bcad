/*
 * Holds a data object with an order id and an order number, both strings that are readable through
 * getters.
 */
package com.fennoro.olftb.bean.jsonbean;

public class ShopOrderJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String orderId;
        private String orderNumber;

        public String getOrderId() {
            return orderId;
        }

        public String getOrderNumber() {
            return orderNumber;
        }
    }
}
