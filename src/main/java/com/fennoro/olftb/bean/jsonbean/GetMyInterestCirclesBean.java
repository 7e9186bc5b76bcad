/*
 * Holds the user's interest circles: data wraps a circles list whose entries carry an id, a share
 * title and a share image, all strings.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetMyInterestCirclesBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * circles is null, not empty, when the key is absent; callers must check before iterating.
         */
        private List<CirclesBean> circles;

        public List<CirclesBean> getCircles() {
            return circles;
        }

        public static class CirclesBean {

            private String id;
            private String shareTitle;
            private String shareImg;

            public String getId() {
                return id;
            }

            public String getShareTitle() {
                return shareTitle;
            }

            public String getShareImg() {
                return shareImg;
            }
        }
    }
}
