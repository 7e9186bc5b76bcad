/*
 * Holds an operator id and a list of entries under data, each entry being a picture and a product
 * id.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class BProductCategoryListBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String operatorId;
        private List<ListBean> list;

        public String getOperatorId() {
            return operatorId;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * This is not the type used by CommunityProductDetailBean.categorys, which takes its
         * element type from GetBProductCategoryListBean instead.
         */
        public static class ListBean {

            private String pic;
            private String proId;

            public String getPic() {
                return pic;
            }

            public String getProId() {
                return proId;
            }
        }
    }
}
