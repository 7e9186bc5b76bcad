/*
 * Holds a list response whose data is itself a JSON array, so getData returns the list directly
 * rather than a wrapper object.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetLookStoreListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String head;
        private String state;
        /**
         * createTime is a long; when absent it is 0.
         */
        private long createTime;
        private String userName;
        private String id;

        public String getHead() {
            return head;
        }

        public String getState() {
            return state;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getUserName() {
            return userName;
        }

        public String getId() {
            return id;
        }
    }
}
