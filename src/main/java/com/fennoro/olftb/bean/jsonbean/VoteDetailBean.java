/*
 * Models one post under two wrappers, reached by getData().getFourmPost(). The post has a title, a
 * share name, two address strings, double coordinates, a list of picture entries and the content
 * text.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class VoteDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private FourmPostBean fourmPost;

        public FourmPostBean getFourmPost() {
            return fourmPost;
        }

        public static class FourmPostBean {

            private String title;
            private String shareName;
            private String address;
            private String detailAddress;
            /**
             * Coordinates are doubles that default to 0.0, so a missing location reads as 0,0
             * rather than null and cannot be told apart from a real point at those values.
             */
            private double latitude;
            private double longitude;
            /**
             * Each picture entry is an object holding only a url, so display code calls getUrl()
             * on every element.
             */
            private List<PicsBean> pics;
            private String content;

            public String getTitle() {
                return title;
            }

            public String getShareName() {
                return shareName;
            }

            public String getAddress() {
                return address;
            }

            public String getDetailAddress() {
                return detailAddress;
            }

            public double getLatitude() {
                return latitude;
            }

            public double getLongitude() {
                return longitude;
            }

            public List<PicsBean> getPics() {
                return pics;
            }

            public String getContent() {
                return content;
            }

            public static class PicsBean {

                private String url;

                public String getUrl() {
                    return url;
                }
            }
        }
    }
}
