/*
 * Extends BaseBean with a data object holding a record id, user name, head image and a creation
 * time.
 */
package com.fennoro.olftb.bean.jsonbean;

public class SubmitLookStoreBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String userName;
        private String head;
        /**
         * createTime is a long, so it can hold values beyond the int range; it reads as 0 when
         * unset.
         */
        private long createTime;

        public String getId() {
            return id;
        }

        public String getUserName() {
            return userName;
        }

        public String getHead() {
            return head;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
