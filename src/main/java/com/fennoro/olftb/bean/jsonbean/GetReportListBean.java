/*
 * Holds one page of a report list: DataBean pairs a PageBean with paging counters and a list of
 * ListBean rows, each row carrying the summary fields of one report. The getters only read, so
 * values stay as filled, and unfilled ones are null or zero.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetReportListBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * page and list are independent; nothing checks that the list size agrees with the
         * counters in PageBean.
         */
        private PageBean page;
        private List<ListBean> list;

        public PageBean getPage() {
            return page;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private long reportDate;
            private String reportAddr;
            private String reportReason;
            private String reportRemark;
            /**
             * attachNum is a String, not a number, so callers must parse it before doing
             * arithmetic.
             */
            private String attachNum;
            private String id;

            public long getReportDate() {
                return reportDate;
            }

            public String getReportAddr() {
                return reportAddr;
            }

            public String getReportReason() {
                return reportReason;
            }

            public String getReportRemark() {
                return reportRemark;
            }

            public String getAttachNum() {
                return attachNum;
            }

            public String getId() {
                return id;
            }
        }

        public static class PageBean {

            /**
             * pagetotal and page are ints that default to 0 when missing, so an empty reply reads
             * as page 0 of 0.
             */
            private int pagetotal;
            private int page;

            public int getPagetotal() {
                return pagetotal;
            }

            public int getPage() {
                return page;
            }
        }
    }
}
