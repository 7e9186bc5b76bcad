/*
 * Nests four static classes down to a record of a time string and a context string. None of the
 * outer levels declares fields, so the only data lives in the innermost class.
 */
package com.fennoro.olftb.bean.jsonbean;

public class LogisticsDetailsBean {

    public static class DataBean {

        public static class ExpressInfoBean {

            public static class ShowapiResBodyBean {

                public static class ExpressInfoDataBean {

                    /**
                     * time is kept as a string and is not parsed into a date or a number.
                     */
                    private String time;
                    private String context;

                    public String getTime() {
                        return time;
                    }

                    public String getContext() {
                        return context;
                    }
                }
            }
        }
    }
}
