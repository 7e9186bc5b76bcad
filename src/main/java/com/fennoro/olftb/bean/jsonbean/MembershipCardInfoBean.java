/*
 * Declares only nested classes. The innermost record holds a monetary amount, a rebate, a type
 * code and a long creation time.
 */
package com.fennoro.olftb.bean.jsonbean;

public class MembershipCardInfoBean {

    public static class DataBean {

        public static class ListBean {

            /**
             * monetary and rebate are doubles, so summing many records can pick up binary rounding
             * error.
             */
            private double monetary;
            private int type;
            private double rebate;
            private long createTime;

            public double getMonetary() {
                return monetary;
            }

            public int getType() {
                return type;
            }

            public double getRebate() {
                return rebate;
            }

            public long getCreateTime() {
                return createTime;
            }
        }
    }
}
