/*
 * Holds a three-level reimbursement listing. data has an int count and a list of groups, and each
 * group has an id, a total money string and its own reimbursements list. Each reimbursement
 * carries a creation time as a long, plus a summary, invoice number and amount as strings.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetMyReimbursementsBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * count is separate from list and is not checked against its size.
         */
        private int count;
        private List<ListBean> list;

        public int getCount() {
            return count;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private List<ReimbursementsBean> reimbursements;
            /**
             * totalMoney comes as text from the response; nothing here sums the nested
             * reimburseMoney values or checks that they match it.
             */
            private String totalMoney;
            private String id;

            public List<ReimbursementsBean> getReimbursements() {
                return reimbursements;
            }

            public String getTotalMoney() {
                return totalMoney;
            }

            public String getId() {
                return id;
            }

            public static class ReimbursementsBean {

                private long createTime;
                private String summary;
                private String invoiceNum;
                private String reimburseMoney;

                public long getCreateTime() {
                    return createTime;
                }

                public String getSummary() {
                    return summary;
                }

                public String getInvoiceNum() {
                    return invoiceNum;
                }

                public String getReimburseMoney() {
                    return reimburseMoney;
                }
            }
        }
    }
}
