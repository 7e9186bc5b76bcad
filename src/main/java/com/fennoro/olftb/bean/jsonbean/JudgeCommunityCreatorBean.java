/*
 * Carries only an integer isCreate flag under data, which reads as 0 when never set.
 */
package com.fennoro.olftb.bean.jsonbean;

public class JudgeCommunityCreatorBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int isCreate;

        public int getIsCreate() {
            return isCreate;
        }
    }
}
