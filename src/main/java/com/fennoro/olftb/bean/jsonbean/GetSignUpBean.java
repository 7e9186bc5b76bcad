/*
 * Holds a list of sign-up entries, each a flat DataBean of strings plus an int status and a long
 * createTime; the outer object only exposes the list, which is null if never filled.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetSignUpBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String contactName;
        private String productName;
        private String specialPrice;
        private String remark;
        /**
         * pics is held as one String rather than a list.
         */
        private String pics;
        /**
         * status is a raw int with no meaning defined here; it defaults to 0 when absent.
         */
        private int status;
        private String rejection;
        private long createTime;

        public String getContactName() {
            return contactName;
        }

        public String getProductName() {
            return productName;
        }

        public String getSpecialPrice() {
            return specialPrice;
        }

        public String getRemark() {
            return remark;
        }

        public String getPics() {
            return pics;
        }

        public int getStatus() {
            return status;
        }

        public String getRejection() {
            return rejection;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
