/*
 * Holds a monthly bill listing: data carries a list of entries (om, od and month, all strings) and
 * a totalNumber, with getters only.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetFwsBillListBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;
        /**
         * totalNumber is text, not a number; callers needing arithmetic must parse it and handle
         * null.
         */
        private String totalNumber;

        public List<ListBean> getList() {
            return list;
        }

        public String getTotalNumber() {
            return totalNumber;
        }

        public static class ListBean {

            private String om;
            private String od;
            private String month;

            public String getmonth() {
                return month;
            }

            public String getOm() {
                return om;
            }

            public String getOd() {
                return od;
            }
        }
    }
}
