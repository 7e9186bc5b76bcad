/*
 * Holds one product as a UserPostBean, its list of ProductSpec specs and its categories, all under
 * data.
 */
package com.fennoro.olftb.bean.jsonbean;

import com.fennoro.olftb.bean.ProductSpec;
import com.fennoro.olftb.bean.UserPostBean;

import java.util.List;

public class CommunityProductDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private UserPostBean pro;
        private List<ProductSpec> specs;
        /**
         * The element type comes from GetBProductCategoryListBean.DataBean.ListBean, not from the
         * BProductCategoryListBean in the same package.
         */
        private List<GetBProductCategoryListBean.DataBean.ListBean> categorys;

        public UserPostBean getPro() {
            return pro;
        }

        public List<ProductSpec> getSpecs() {
            return specs;
        }

        public List<GetBProductCategoryListBean.DataBean.ListBean> getCategorys() {
            return categorys;
        }
    }
}
