/*
 * Holds merchant slideshow data: a list of adverts, each with an icon, an isSale value and an id,
 * all as strings.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetMerchantSlideShowBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<AdvertsBean> adverts;

        public List<AdvertsBean> getAdverts() {
            return adverts;
        }

        public static class AdvertsBean {

            private String icon;
            /**
             * isSale is a string, not an int flag, so any check against it compares text.
             */
            private String isSale;
            private String yyjlId;

            public String getIcon() {
                return icon;
            }

            public String getIsSale() {
                return isSale;
            }

            public String getYyjlId() {
                return yyjlId;
            }
        }
    }
}
