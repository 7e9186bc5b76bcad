/*
 * Holds recommended merchants: data wraps a list of brands, each with a name, show image, code and
 * an int isFws flag.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetMallRecommendMerchantBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * brands is null when the key is missing.
         */
        private List<BrandsBean> brands;

        public List<BrandsBean> getBrands() {
            return brands;
        }

        public static class BrandsBean {

            private String name;
            private String showImg;
            /**
             * isFws is an int rather than a boolean; an absent key leaves 0.
             */
            private int isFws;
            private String code;

            public String getName() {
                return name;
            }

            public String getShowImg() {
                return showImg;
            }

            public int getIsFws() {
                return isFws;
            }

            public String getCode() {
                return code;
            }
        }
    }
}
