/*
 * Holds a notice with a title and a content string, reached through getData().getInfo(), where
 * either step can return null.
 */
package com.fennoro.olftb.bean.jsonbean;

public class MallNoticeBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private InfoBean info;

        public InfoBean getInfo() {
            return info;
        }

        public static class InfoBean {

            private String content;
            private String title;

            public String getContent() {
                return content;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
