/*
 * Holds a single payment code string under data; it is null when the key is absent.
 */
package com.fennoro.olftb.bean.jsonbean;

public class GetReceiptCodeBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String paymentCode;

        public String getPaymentCode() {
            return paymentCode;
        }
    }
}
