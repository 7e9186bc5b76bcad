/*
 * Holds a user list under data, where DataBeanX pairs the list with an int count. Each entry gives
 * a name, liveness, vipStr text, creation time, consumption, head image and id.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class DlsHyUserListBean {

    /**
     * The outer wrapper is DataBeanX and the entries are DataBean, so the list is reached as
     * getData().getData().
     */
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {

        private List<DataBean> data;
        private int count;

        public List<DataBean> getData() {
            return data;
        }

        public int getCount() {
            return count;
        }

        public static class DataBean {

            private String userName;
            private String liveness;
            private String vipStr;
            private long createTime;
            /**
             * consumption and liveness are Strings, so numeric sorting or totals need parsing
             * first.
             */
            private String consumption;
            private String head;
            private String id;

            public String getUserName() {
                return userName;
            }

            public String getLiveness() {
                return liveness;
            }

            public String getVipStr() {
                return vipStr;
            }

            public long getCreateTime() {
                return createTime;
            }

            public String getConsumption() {
                return consumption;
            }

            public String getHead() {
                return head;
            }

            public String getId() {
                return id;
            }
        }
    }
}
