/*
 * Holds a page of approval work items, plus a page object with the total page count. One ItemsBean
 * type holds report fields, leave fields and a plan field side by side, with workItemType carried
 * as an int beside them. Nothing here enforces which fields are set for which type, so fields not
 * sent stay null or 0.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetPassedApprovalsBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ItemsBean> items;
        private PageBean page;

        public List<ItemsBean> getItems() {
            return items;
        }

        public PageBean getPage() {
            return page;
        }

        public static class ItemsBean {

            private int isWatched;
            private String id;
            private int state;
            private int workItemType;
            private String userHead;
            private long createTime;
            private String userName;
            private String reportAddr;
            private String reportReason;
            private String attachNum;
            /**
             * leaveType, state, isWatched and workItemType are raw ints; absent keys read as 0, so
             * 0 cannot be told apart from a missing value.
             */
            private int leaveType;
            /**
             * beginTime and endTime are longs that default to 0; nothing here checks that endTime
             * is not before beginTime.
             */
            private long beginTime;
            private long endTime;
            /**
             * leaveDays is text, so a fractional or empty value reaches callers unparsed.
             */
            private String leaveDays;
            private String leaveReason;
            private String planContent;

            public int getIsWatched() {
                return isWatched;
            }

            public String getId() {
                return id;
            }

            public int getState() {
                return state;
            }

            public int getWorkItemType() {
                return workItemType;
            }

            public String getUserHead() {
                return userHead;
            }

            public long getCreateTime() {
                return createTime;
            }

            public String getUserName() {
                return userName;
            }

            public String getReportAddr() {
                return reportAddr;
            }

            public String getReportReason() {
                return reportReason;
            }

            public String getAttachNum() {
                return attachNum;
            }

            public int getLeaveType() {
                return leaveType;
            }

            public long getBeginTime() {
                return beginTime;
            }

            public long getEndTime() {
                return endTime;
            }

            public String getLeaveDays() {
                return leaveDays;
            }

            public String getLeaveReason() {
                return leaveReason;
            }

            public String getPlanContent() {
                return planContent;
            }
        }

        public static class PageBean {

            /**
             * pagetotal is the only paging value here; with no page key, getPage returns null and
             * callers must check before reading it.
             */
            private int pagetotal;

            public int getPagetotal() {
                return pagetotal;
            }
        }
    }
}
