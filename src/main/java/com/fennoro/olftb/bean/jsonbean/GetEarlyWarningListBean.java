/*
 * Holds a data object with a list of products and a totalCart int. Each product has a name, an
 * image, a list price, proResLow, proResOrder and proRes, a cart count and an id.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetEarlyWarningListBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;
        /**
         * totalCart is a primitive int and reads as 0 when absent, unlike cartNum on each entry,
         * which is a String that reads as null.
         */
        private int totalCart;

        public List<ListBean> getList() {
            return list;
        }

        public int getTotalCart() {
            return totalCart;
        }

        public static class ListBean {

            private String proName;
            private String proImgShow;
            /**
             * Every quantity and price in ListBean is a String, so comparing proRes with proResLow
             * requires parsing both, and either may be null.
             */
            private String listPrice;
            private String proResLow;
            private String proResOrder;
            private String proRes;
            private String cartNum;
            private String id;

            public String getProName() {
                return proName;
            }

            public String getProImgShow() {
                return proImgShow;
            }

            public String getListPrice() {
                return listPrice;
            }

            public String getProResLow() {
                return proResLow;
            }

            public String getProResOrder() {
                return proResOrder;
            }

            public String getProRes() {
                return proRes;
            }

            public String getCartNum() {
                return cartNum;
            }

            public String getId() {
                return id;
            }
        }
    }
}
