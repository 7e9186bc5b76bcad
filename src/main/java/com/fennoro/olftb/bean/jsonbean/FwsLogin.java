/*
 * Holds a data object with a user id, QR code, sup code, sup id, sup name and token, all Strings
 * read through getters only.
 */
package com.fennoro.olftb.bean.jsonbean;

public class FwsLogin {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String userId;
        private String qrCode;
        private String supCode;
        private String supId;
        private String supName;
        /**
         * token has only a getter here, so where it is kept or sent is decided by the caller.
         */
        private String token;

        public String getUserId() {
            return userId;
        }

        public String getQrCode() {
            return qrCode;
        }

        public String getSupCode() {
            return supCode;
        }

        public String getSupId() {
            return supId;
        }

        public String getSupName() {
            return supName;
        }

        public String getToken() {
            return token;
        }
    }
}
