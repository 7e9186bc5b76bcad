/*
 * Holds a list of DiscountCouponBean items under data, with no count or paging fields beside it.
 */
package com.fennoro.olftb.bean.jsonbean;

import com.fennoro.olftb.bean.DiscountCouponBean;

import java.util.List;

public class DiscountCouponListBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<DiscountCouponBean> list;

        public List<DiscountCouponBean> getList() {
            return list;
        }
    }
}
