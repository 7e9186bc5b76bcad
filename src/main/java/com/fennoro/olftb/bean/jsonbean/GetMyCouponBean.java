/*
 * Holds a coupon list under data; each coupon has a number, money and id as strings and a creation
 * time as a long.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetMyCouponBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String number;
            private String money;
            private String id;
            /**
             * createTime defaults to 0 when absent; treated as epoch milliseconds, that is the
             * epoch itself.
             */
            private long createTime;

            public String getNumber() {
                return number;
            }

            public String getMoney() {
                return money;
            }

            public String getId() {
                return id;
            }

            public long getCreateTime() {
                return createTime;
            }
        }
    }
}
