/*
 * Holds a poster QR response: data carries a URL and a group head image string, both null when
 * absent.
 */
package com.fennoro.olftb.bean.jsonbean;

public class GetPosterQrCodeBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String url;
        private String groupHead;

        public String getUrl() {
            return url;
        }

        public String getGroupHead() {
            return groupHead;
        }
    }
}
