/*
 * Wraps a single RecruitBean under data, reached through getData().getRecruit().
 */
package com.fennoro.olftb.bean.jsonbean;

public class GetAppRecruitById {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private RecruitBean recruit;

        public RecruitBean getRecruit() {
            return recruit;
        }
    }
}
