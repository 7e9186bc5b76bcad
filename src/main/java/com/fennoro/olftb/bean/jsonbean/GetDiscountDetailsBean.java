/*
 * Extends BaseBean, but here data is a list of entries rather than a single object. Each entry has
 * a nickname, a long creation time, a discount coupon String and a head image.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetDiscountDetailsBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String nickName;
        private long createTime;
        private String discountCoupon;
        private String head;

        public String getNickName() {
            return nickName;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getDiscountCoupon() {
            return discountCoupon;
        }

        public String getHead() {
            return head;
        }
    }
}
