/*
 * Holds a single leave detail nested two levels down, first data and then detail. Readers go
 * through getData().getDetail() and must allow for either step returning null.
 */
package com.fennoro.olftb.bean.jsonbean;

public class LeaveInfoJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private DetailBean detail;

        public DetailBean getDetail() {
            return detail;
        }

        public static class DetailBean {

            private String userHead;
            private String userName;
            private long createTime;
            private int leaveType;
            /**
             * beginTime and endTime are raw longs while leaveDays is a separate string, so nothing
             * in this class computes the day count from the two times.
             */
            private long beginTime;
            private long endTime;
            private String leaveDays;
            private String leaveReason;

            public String getUserHead() {
                return userHead;
            }

            public String getUserName() {
                return userName;
            }

            public long getCreateTime() {
                return createTime;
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
        }
    }
}
