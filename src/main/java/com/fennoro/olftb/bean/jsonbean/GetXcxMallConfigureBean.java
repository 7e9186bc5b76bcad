/*
 * Holds one mall configuration record as a flat DataBean of strings: a mall name, identity fields,
 * an industry id and name, and three image strings. The getters only read, and any field is null
 * when not filled.
 */
package com.fennoro.olftb.bean.jsonbean;

public class GetXcxMallConfigureBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String mallName;
        private String idCard;
        private String fullName;
        private String idCardUpImg;
        /**
         * industryId and industry are stored apart; nothing here checks that they match.
         */
        private String industryId;
        private String industry;
        private String idCardDownImg;
        private String handIdCardImg;

        public String getMallName() {
            return mallName;
        }

        public String getIdCard() {
            return idCard;
        }

        public String getFullName() {
            return fullName;
        }

        public String getIdCardUpImg() {
            return idCardUpImg;
        }

        public String getIndustryId() {
            return industryId;
        }

        public String getIndustry() {
            return industry;
        }

        public String getIdCardDownImg() {
            return idCardDownImg;
        }

        public String getHandIdCardImg() {
            return handIdCardImg;
        }
    }
}
