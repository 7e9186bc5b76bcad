/*
 * Maps a clock-in status response. The outer class wraps a DataBean, which groups the server's
 * currentTime with three nested objects: the last examiner, the exam rules and the clock-in and
 * clock-out record. Every type is a plain holder with getters and setters, so nothing is parsed,
 * checked or computed here. Any nested object the payload leaves out stays null.
 */
package com.fennoro.olftb.bean.jsonbean;

public class ClockInfoTodayBean extends BaseBean {

    /**
     * currentTime : 1522225105335
     * examInfo : {"range":200,"latitude":0,"isHoliday":0,"workBeginTime":"09:30","workEndTime":"18:30","longitude":0}
     * clockInfo : {"clockInState":0,"clockOutTime":"","clockOutState":0,"clockInTime":""}
     */

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Neither this DataBean nor its nested types extend anything, unlike
     * ActionRecordBean.DataBean, so they inherit nothing from JsonBaseBean.
     */
    public static class DataBean {
        /**
         * currentTime : 1522225105335
         * examInfo : {"range":200,"latitude":0,"isHoliday":0,"workBeginTime":"09:30","workEndTime":"18:30","longitude":0}
         * clockInfo : {"clockInState":0,"clockOutTime":"","clockOutState":0,"clockInTime":""}
         */

        private long currentTime;
        private LastExaminerBean lastExaminer;
        private ExamInfoBean examInfo;
        private ClockInfoBean clockInfo;

        /**
         * currentTime is returned as stored. No conversion between it and the workBeginTime or
         * workEndTime strings exists in this class, so any comparison of the two has to do its own
         * parsing.
         */
        public long getCurrentTime() {
            return currentTime;
        }

        public void setCurrentTime(long currentTime) {
            this.currentTime = currentTime;
        }

        /**
         * lastExaminer does not appear in the sample in the comment above, so code reading it
         * should expect null whenever the payload omits it.
         */
        public LastExaminerBean getLastExaminer() {
            return lastExaminer;
        }

        public void setLastExaminer(LastExaminerBean lastExaminer) {
            this.lastExaminer = lastExaminer;
        }

        public ExamInfoBean getExamInfo() {
            return examInfo;
        }

        public void setExamInfo(ExamInfoBean examInfo) {
            this.examInfo = examInfo;
        }

        public ClockInfoBean getClockInfo() {
            return clockInfo;
        }

        public void setClockInfo(ClockInfoBean clockInfo) {
            this.clockInfo = clockInfo;
        }

        /**
         * Holds examinerHead, examinerName and examinerId as plain strings with no checks.
         */
        public static class LastExaminerBean {
            private String examinerHead;
            private String examinerName;
            private String examinerId;

            public String getExaminerId() {
                return examinerId;
            }

            public void setExaminerId(String examinerId) {
                this.examinerId = examinerId;
            }

            public String getExaminerHead() {
                return examinerHead;
            }

            public void setExaminerHead(String examinerHead) {
                this.examinerHead = examinerHead;
            }

            public String getExaminerName() {
                return examinerName;
            }

            public void setExaminerName(String examinerName) {
                this.examinerName = examinerName;
            }
        }

        /**
         * Groups range, coordinates, a holiday marker and begin and end times. None of them is
         * validated, so a latitude and longitude of 0, as in the sample, is stored as-is.
         */
        public static class ExamInfoBean {
            /**
             * range : 200
             * latitude : 0
             * isHoliday : 0
             * workBeginTime : 09:30
             * workEndTime : 18:30
             * longitude : 0
             */

            private int range;
            /**
             * latitude and longitude are doubles while range is an int; nothing here relates range
             * to the coordinates or fixes its unit.
             */
            private double latitude;
            private int isHoliday;
            /**
             * Work times are strings such as "09:30" and are never parsed here, so a value in any
             * other format passes through unchanged.
             */
            private String workBeginTime;
            private String workEndTime;
            private double longitude;

            /**
             * isHoliday is an int, not a boolean, and whatever value arrives is returned without
             * being mapped.
             */
            public int getIsHoliday() {
                return isHoliday;
            }

            public void setIsHoliday(int isHoliday) {
                this.isHoliday = isHoliday;
            }

            public int getRange() {
                return range;
            }

            public void setRange(int range) {
                this.range = range;
            }

            public String getWorkBeginTime() {
                return workBeginTime;
            }

            public void setWorkBeginTime(String workBeginTime) {
                this.workBeginTime = workBeginTime;
            }

            public String getWorkEndTime() {
                return workEndTime;
            }

            public void setWorkEndTime(String workEndTime) {
                this.workEndTime = workEndTime;
            }

            public double getLongitude() {
                return longitude;
            }

            public void setLongitude(double longitude) {
                this.longitude = longitude;
            }

            public double getLatitude() {
                return latitude;
            }

            public void setLatitude(double latitude) {
                this.latitude = latitude;
            }
        }

        /**
         * Holds clock-in and clock-out, each as an int state plus a string time. The sample shows
         * empty times, so readers have to handle an empty string as well as null.
         */
        public static class ClockInfoBean {
            /**
             * clockInState : 0
             * clockOutTime :
             * clockOutState : 0
             * clockInTime :
             */

            private int clockInState;
            private String clockInTime;
            private int clockOutState;
            private String clockOutTime;

            public int getClockInState() {
                return clockInState;
            }

            public void setClockInState(int clockInState) {
                this.clockInState = clockInState;
            }

            public String getClockInTime() {
                return clockInTime;
            }

            public void setClockInTime(String clockInTime) {
                this.clockInTime = clockInTime;
            }

            public int getClockOutState() {
                return clockOutState;
            }

            public void setClockOutState(int clockOutState) {
                this.clockOutState = clockOutState;
            }

            public String getClockOutTime() {
                return clockOutTime;
            }

            public void setClockOutTime(String clockOutTime) {
                this.clockOutTime = clockOutTime;
            }
        }
    }
}
