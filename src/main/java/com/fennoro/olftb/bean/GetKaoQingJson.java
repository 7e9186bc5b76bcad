/*
 * Read-only result whose data holds one exam object of schedule settings: an int per weekday, and
 * strings for a holiday value, coordinates, clock-in and clock-out times, a place name, an address
 * and a range. Only getters are defined, and nothing here parses or checks the values.
 */
package com.fennoro.olftb.bean;

import com.fennoro.olftb.bean.jsonbean.BaseBean;

public class GetKaoQingJson extends BaseBean {

    private DataBean data;

    /**
     * Exposes the result field inherited from BaseBean, which this class does not declare itself.
     */
    public int getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private ExamBean exam;

        public ExamBean getExam() {
            return exam;
        }

        public static class ExamBean {

            private int monday;
            private int tuesday;
            private int wednesday;
            private int thursday;
            private int friday;
            private int saturday;
            private int sunday;
            private String legalHoliday;
            /**
             * Coordinates are kept as text, so a caller doing distance math must parse them and
             * handle values that are not numbers.
             */
            private String longitude;
            private String latitude;
            /**
             * Times are strings in whatever format they arrived in; nothing here converts or
             * validates them.
             */
            private String clockInTime;
            private String clockOutTime;
            private String placeName;
            private String address;
            /**
             * Also text rather than a number, so it needs parsing before any comparison.
             */
            private String range;

            public int getMonday() {
                return monday;
            }

            public int getTuesday() {
                return tuesday;
            }

            public int getWednesday() {
                return wednesday;
            }

            public int getThursday() {
                return thursday;
            }

            public int getFriday() {
                return friday;
            }

            public int getSaturday() {
                return saturday;
            }

            public int getSunday() {
                return sunday;
            }

            public String getLegalHoliday() {
                return legalHoliday;
            }

            public String getLongitude() {
                return longitude;
            }

            public String getLatitude() {
                return latitude;
            }

            public String getClockInTime() {
                return clockInTime;
            }

            public String getClockOutTime() {
                return clockOutTime;
            }

            public String getPlaceName() {
                return placeName;
            }

            public String getAddress() {
                return address;
            }

            public String getRange() {
                return range;
            }
        }
    }
}
