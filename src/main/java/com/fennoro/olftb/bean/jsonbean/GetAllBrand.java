/*
 * Holds a data object with a list of brands, each with a name, image, id and collect count, all
 * Strings read through getters.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetAllBrand {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<BrandsBean> brands;

        public List<BrandsBean> getBrands() {
            return brands;
        }

        public static class BrandsBean {

            private String name;
            private String showImg;
            private String id;
            /**
             * collectNum is a String, so arithmetic on it needs a parse first, and an absent value
             * reads as null rather than 0.
             */
            private String collectNum;

            public String getName() {
                return name;
            }

            public String getShowImg() {
                return showImg;
            }

            public String getId() {
                return id;
            }

            public String getCollectNum() {
                return collectNum;
            }
        }
    }
}
