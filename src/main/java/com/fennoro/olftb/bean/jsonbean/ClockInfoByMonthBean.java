/*
 * Holds a list of day entries under data. Each entry has clock-in and clock-out states, a holiday
 * flag, and clock-in, clock-out and work times as strings.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class ClockInfoByMonthBean {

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

            /**
             * The three int fields are flags or states taken from the response, and this class
             * assigns no meaning to their values.
             */
            private int clockInState;
            private int clockOutState;
            private int isHoliday;
            /**
             * The times stay as Strings, so any duration arithmetic needs parsing first.
             */
            private String clockInTime;
            private String clockOutTime;
            private String workTime;

            public int getClockInState() {
                return clockInState;
            }

            public int getClockOutState() {
                return clockOutState;
            }

            public int getIsHoliday() {
                return isHoliday;
            }

            public String getClockInTime() {
                return clockInTime;
            }

            public String getClockOutTime() {
                return clockOutTime;
            }

            public String getWorkTime() {
                return workTime;
            }
        }
    }
}
