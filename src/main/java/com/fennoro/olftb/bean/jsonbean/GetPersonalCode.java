/*
 * Holds a personal code response: two URL strings for the QR and code images, and an int vip value
 * that defaults to 0 when absent.
 */
package com.fennoro.olftb.bean.jsonbean;

public class GetPersonalCode {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String qrCodeUrl;
        private String codeUrl;
        private int vip;

        public String getQrCodeUrl() {
            return qrCodeUrl;
        }

        public String getCodeUrl() {
            return codeUrl;
        }

        public int getVip() {
            return vip;
        }
    }
}
