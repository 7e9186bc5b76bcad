/*
 * Holds a data object with balance records plus a count. Each record has a project text, a
 * formatted creation time, an int project type and a double amount.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetBankTransactionInfoBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<BalanceRecordsBean> balanceRecords;
        /**
         * count is a separate field and is not derived from balanceRecords, so it need not equal
         * the list size.
         */
        private int count;

        public List<BalanceRecordsBean> getBalanceRecords() {
            return balanceRecords;
        }

        public int getCount() {
            return count;
        }

        public static class BalanceRecordsBean {

            private String project;
            private String createTimeStr;
            private int projectType;
            private double money;

            public String getProject() {
                return project;
            }

            public String getCreateTimeStr() {
                return createTimeStr;
            }

            public int getProjectType() {
                return projectType;
            }

            public double getMoney() {
                return money;
            }
        }
    }
}
