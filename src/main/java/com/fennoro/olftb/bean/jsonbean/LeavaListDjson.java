/*
 * Holds one page of leave entries along with two unread markers and paging numbers. Each entry
 * keeps a type code, a state code, begin and end times as long values, and an id. The page block
 * gives the current page and a total.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class LeavaListDjson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Both unread markers are strings rather than booleans or ints, so they have to be
         * compared as text.
         */
        private String isUnreadDisapproved;
        private String isUnreadApproved;
        private List<LeavesBean> leaves;
        private PageBean page;

        public String getIsUnreadDisapproved() {
            return isUnreadDisapproved;
        }

        public String getIsUnreadApproved() {
            return isUnreadApproved;
        }

        public List<LeavesBean> getLeaves() {
            return leaves;
        }

        public PageBean getPage() {
            return page;
        }

        public static class LeavesBean {

            private int leaveType;
            /**
             * Begin and end are raw long values, and this class does no conversion or ordering
             * check between them.
             */
            private long beginTime;
            private long endTime;
            private int state;
            private String id;

            public int getLeaveType() {
                return leaveType;
            }

            public long getBeginTime() {
                return beginTime;
            }

            public long getEndTime() {
                return endTime;
            }

            public int getState() {
                return state;
            }

            public String getId() {
                return id;
            }
        }

        public static class PageBean {

            private int page;
            /**
             * With both page and pagetotal left at their default of 0, a missing page block reads
             * as page 0 of 0.
             */
            private int pagetotal;

            public int getPage() {
                return page;
            }

            public int getPagetotal() {
                return pagetotal;
            }
        }
    }
}
