/*
 * Wraps a list of accounts under a data object. Each account carries an id, an int activity flag
 * and a name, and exposes them through getters only, with no setters or constructors.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class FwsAccountBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<AccountsBean> accounts;

        public List<AccountsBean> getAccounts() {
            return accounts;
        }

        public static class AccountsBean {

            private String accountId;
            /**
             * isActive is an int rather than a boolean, so an unset value reads as 0.
             */
            private int isActive;
            private String supName;

            public String getAccountId() {
                return accountId;
            }

            public int getIsActive() {
                return isActive;
            }

            public String getSupName() {
                return supName;
            }
        }
    }
}
