/*
 * Holds reimbursement requests seen by an auditor. data has an int count and a list of requests,
 * each with the submitter's name and head image, a long createTime plus a preformatted
 * createTimeStr, a total money string, an int state and an id. Each request also has a list of
 * reimbursement lines that carry only a summary and a sorting value.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetReimbursementsByAuditorBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int count;
        private List<ListBean> list;

        public int getCount() {
            return count;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String userHead;
            private long createTime;
            private String userName;
            /**
             * createTimeStr sits beside createTime, and nothing here keeps the two in step;
             * formatting one does not update the other.
             */
            private String createTimeStr;
            private List<ReimbursementsBean> reimbursements;
            private String totalMoney;
            private int state;
            private String id;

            public String getUserHead() {
                return userHead;
            }

            public long getCreateTime() {
                return createTime;
            }

            public String getUserName() {
                return userName;
            }

            public String getCreateTimeStr() {
                return createTimeStr;
            }

            public List<ReimbursementsBean> getReimbursements() {
                return reimbursements;
            }

            public String getTotalMoney() {
                return totalMoney;
            }

            public int getState() {
                return state;
            }

            public String getId() {
                return id;
            }

            public static class ReimbursementsBean {

                private String summary;
                /**
                 * sorting is a string, so ordering by it is lexical unless parsed: "10" sorts
                 * before "9".
                 */
                private String sorting;

                public String getSummary() {
                    return summary;
                }

                public String getSorting() {
                    return sorting;
                }
            }
        }
    }
}
