/*
 * Models one page of a product listing. The data object carries a page counter pair, a total count
 * kept as a string, and the list of product records. Each product has ids, picture and title
 * strings, a double price, int flags and category and name fields. Everything is read through
 * getters except proIntro, which is a public field.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class ShopInfoJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private PageBean page;
        /**
         * total is a string, unlike the int page counters, so it must be parsed before any
         * arithmetic or comparison with them.
         */
        private String total;
        private List<ProductsBean> products;

        public PageBean getPage() {
            return page;
        }

        public String getTotal() {
            return total;
        }

        public List<ProductsBean> getProducts() {
            return products;
        }

        public static class PageBean {

            /**
             * Both counters default to 0 when unset, so a "more pages" test such as page <
             * pagetotal is false for an empty object.
             */
            private int page;
            private int pagetotal;

            public int getPage() {
                return page;
            }

            public int getPagetotal() {
                return pagetotal;
            }
        }

        public static class ProductsBean {

            private int isEdit;
            private String id;
            private String proId;
            private String pic;
            private String title;
            /**
             * proIntro has no getter, so callers read the public field directly.
             */
            public String proIntro;
            /**
             * price is a double, so a value like 19.9 may print with extra digits unless it is
             * formatted for display.
             */
            private double price;
            private int isFace;
            private String category;
            private String proImgOne;
            private String proName;

            public int getIsEdit() {
                return isEdit;
            }

            public String getId() {
                return id;
            }

            public String getProId() {
                return proId;
            }

            public String getPic() {
                return pic;
            }

            public String getTitle() {
                return title;
            }

            public double getPrice() {
                return price;
            }

            public int getIsFace() {
                return isFace;
            }

            public String getCategory() {
                return category;
            }

            public String getProImgOne() {
                return proImgOne;
            }

            public String getProName() {
                return proName;
            }
        }
    }
}
