/*
 * Holds day totals under data: total, normal, present, rest, late, absent, early and leave days,
 * plus the user's name and head image.
 */
package com.fennoro.olftb.bean.jsonbean;

public class ExamRecordBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Every day count is a String, so adding or comparing counts needs parsing, and an unset
         * count is null rather than 0.
         */
        private String totalDays;
        private String normalDays;
        private String presentDays;
        private String restDays;
        private String lateDays;
        private String absentDays;
        private String earlyDays;
        private String leaveDays;
        /**
         * userInfo is a nested object, so name and head are reached through getUserInfo(), which
         * returns null while it is unset.
         */
        private UserInfoBean userInfo;

        public String getTotalDays() {
            return totalDays;
        }

        public String getNormalDays() {
            return normalDays;
        }

        public String getPresentDays() {
            return presentDays;
        }

        public String getRestDays() {
            return restDays;
        }

        public String getLateDays() {
            return lateDays;
        }

        public String getAbsentDays() {
            return absentDays;
        }

        public String getEarlyDays() {
            return earlyDays;
        }

        public String getLeaveDays() {
            return leaveDays;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public static class UserInfoBean {

            private String name;
            private String head;

            public String getName() {
                return name;
            }

            public String getHead() {
                return head;
            }
        }
    }
}
