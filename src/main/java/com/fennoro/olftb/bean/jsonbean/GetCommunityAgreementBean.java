/*
 * Wraps one agreement String under data, reached through getData().getAgreement(). An unset value
 * is null.
 */
package com.fennoro.olftb.bean.jsonbean;

public class GetCommunityAgreementBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String agreement;

        public String getAgreement() {
            return agreement;
        }
    }
}
