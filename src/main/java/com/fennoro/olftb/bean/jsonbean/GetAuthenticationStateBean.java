/*
 * Holds a data object with two int states, one for a person and one for a company. An unset state
 * reads as 0.
 */
package com.fennoro.olftb.bean.jsonbean;

public class GetAuthenticationStateBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int personState;
        private int companyState;

        public int getPersonState() {
            return personState;
        }

        public int getCompanyState() {
            return companyState;
        }
    }
}
