/*
 * Holds a data object with a list of industry entries, each made of an id and a name.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetAllIndustryByExistBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String industryId;
            private String industry;

            /**
             * Takes the name first and the id second, the reverse of the field order, so swapped
             * arguments at a call site still compile but mix up the two. Declaring this
             * constructor also removes the implicit no-argument one.
             */
            public ListBean(String industry, String industryId) {
                this.industry = industry;
                this.industryId = industryId;
            }

            public String getIndustryId() {
                return industryId;
            }

            public String getIndustry() {
                return industry;
            }
        }
    }
}
