/*
 * Holds a single int privacy setting under data; a missing key reads as 0.
 */
package com.fennoro.olftb.bean.jsonbean;

public class GetPhonePrivacyBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int privacy;

        public int getPrivacy() {
            return privacy;
        }
    }
}
