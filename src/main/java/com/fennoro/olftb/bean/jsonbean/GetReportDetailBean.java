/*
 * Holds one report's detail as a nested object tree: the outer object wraps DataBean, which pairs
 * a DetailBean of scalar report fields with a list of picture strings. Nothing here assigns any
 * field, so each getter returns whatever filled the object. A value that was never set reads as
 * null for objects and zero for numbers.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.ArrayList;

public class GetReportDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private DetailBean detail;
        /**
         * Declared as ArrayList rather than List, so whatever fills it must supply an ArrayList;
         * getPics hands out this same list, not a copy.
         */
        private ArrayList<String> pics;

        public DetailBean getDetail() {
            return detail;
        }

        public ArrayList<String> getPics() {
            return pics;
        }

        public static class DetailBean {

            private String userHead;
            private String userName;
            /**
             * reportDate and createTime are kept as raw long values; this class does not fix their
             * unit.
             */
            private long reportDate;
            private long createTime;
            private String reportReason;
            private String reportRemark;
            private String reportAddr;
            /**
             * Coordinates default to 0.0 when absent, which cannot be told apart from a real zero.
             */
            private double latitude;
            private double longitude;

            public String getUserHead() {
                return userHead;
            }

            public String getUserName() {
                return userName;
            }

            public long getReportDate() {
                return reportDate;
            }

            public long getCreateTime() {
                return createTime;
            }

            public String getReportReason() {
                return reportReason;
            }

            public String getReportRemark() {
                return reportRemark;
            }

            public String getReportAddr() {
                return reportAddr;
            }

            public double getLatitude() {
                return latitude;
            }

            public double getLongitude() {
                return longitude;
            }
        }
    }
}
