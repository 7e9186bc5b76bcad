/*
 * Extends BaseBean and adds a data object holding one info record. The record has a state, a
 * reason, industry fields, a group name, image fields for a business license and the front and
 * back of a card, and a list of other pictures. PicBean is declared directly in this class rather
 * than inside InfoBean, so code refers to it as GetAuthenticationInfoBean.PicBean.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetAuthenticationInfoBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private InfoBean info;

        public InfoBean getInfo() {
            return info;
        }

        public static class InfoBean {

            /**
             * state and reason are both Strings, and nothing here ties a reason to a particular
             * state, so callers decide when reason applies.
             */
            private String state;
            private String reason;
            private String industryLabel;
            private String industry;
            private String industryId;
            private String groupName;
            private String businessLicense;
            private String frontCard;
            private String backCard;
            /**
             * Each entry of others is a PicBean wrapping one pic String, unlike the single-String
             * image fields above.
             */
            private List<PicBean> others;

            public String getState() {
                return state;
            }

            public String getReason() {
                return reason;
            }

            public String getIndustryLabel() {
                return industryLabel;
            }

            public String getIndustry() {
                return industry;
            }

            public String getIndustryId() {
                return industryId;
            }

            public String getGroupName() {
                return groupName;
            }

            public String getBusinessLicense() {
                return businessLicense;
            }

            public String getFrontCard() {
                return frontCard;
            }

            public String getBackCard() {
                return backCard;
            }

            public List<PicBean> getOthers() {
                return others;
            }
        }
    }

    public static class PicBean {

        private String pic;

        public String getPic() {
            return pic;
        }
    }
}
