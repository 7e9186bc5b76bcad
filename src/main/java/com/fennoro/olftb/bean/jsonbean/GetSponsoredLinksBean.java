/*
 * Wraps a single DataBean of three string fields, qrCode, url and download, read through getters
 * only; any of them is null if never filled.
 */
package com.fennoro.olftb.bean.jsonbean;

public class GetSponsoredLinksBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String qrCode;
        private String url;
        private String download;

        public String getQrCode() {
            return qrCode;
        }

        public String getUrl() {
            return url;
        }

        public String getDownload() {
            return download;
        }
    }
}
