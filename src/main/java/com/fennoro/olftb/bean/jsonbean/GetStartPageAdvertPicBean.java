/*
 * Wraps a DataBean of three strings, advertUrl, bigAdvert and smallAdvert, set and read through
 * plain accessors with no checks.
 */
package com.fennoro.olftb.bean.jsonbean;

public class GetStartPageAdvertPicBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * All three stay null until set, and the setters accept null or empty text, so callers
         * must check before using any of them.
         */
        private String advertUrl;
        private String bigAdvert;
        private String smallAdvert;

        public String getAdvertUrl() {
            return advertUrl;
        }

        public void setAdvertUrl(String advertUrl) {
            this.advertUrl = advertUrl;
        }

        public String getBigAdvert() {
            return bigAdvert;
        }

        public void setBigAdvert(String bigAdvert) {
            this.bigAdvert = bigAdvert;
        }

        public String getSmallAdvert() {
            return smallAdvert;
        }

        public void setSmallAdvert(String smallAdvert) {
            this.smallAdvert = smallAdvert;
        }
    }
}
