/*
 * Holds a store-detail page: data carries a total as text, an int count and a list of products.
 * Each product has image, name, id, store, resource and book-stock values, all as strings.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetLookStoreDetail {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * total is a string while count is an int; nothing here ties either to the list's size.
         */
        private String total;
        private int count;
        private List<ListBean> list;

        public String getTotal() {
            return total;
        }

        public int getCount() {
            return count;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String proImgShow;
            private String proName;
            private String id;
            private String store;
            private String proRes;
            /**
             * bookStock is text, so any stock arithmetic needs parsing first.
             */
            private String bookStock;

            public String getProImgShow() {
                return proImgShow;
            }

            public String getProName() {
                return proName;
            }

            public String getId() {
                return id;
            }

            public String getStore() {
                return store;
            }

            public String getProRes() {
                return proRes;
            }

            public String getBookStock() {
                return bookStock;
            }
        }
    }
}
