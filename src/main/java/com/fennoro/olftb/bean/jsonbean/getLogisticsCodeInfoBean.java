/*
 * Extends BaseBean with a list of logistics entries, each pairing a code with a name, all reached
 * through getters.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class getLogisticsCodeInfoBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The list is returned as stored and is null when never written, so check it before
         * filling a picker.
         */
        private List<LogisticsBean> logistics;

        public List<LogisticsBean> getLogistics() {
            return logistics;
        }

        public static class LogisticsBean {

            private String logisticCode;
            private String logisticsName;

            public String getLogisticCode() {
                return logisticCode;
            }

            public String getLogisticsName() {
                return logisticsName;
            }
        }
    }
}
