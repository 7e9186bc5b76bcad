/*
 * Wraps a list of production records inside two levels of data. Reaching the records takes
 * getData().getData(). Each record carries a number, a person, an address, a FwsOrderProsBean item
 * list, a modifier, an order number and a long date.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class UnIntoProductBean {

    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    /**
     * Named DataBeanX so that it can nest a class called DataBean. Its own field is also named
     * data, which gives the doubled getter chain.
     */
    public static class DataBeanX {

        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {

            private String produceNumber;
            private String producePerson;
            private String produceAddress;
            private List<FwsOrderProsBean> pros;
            private String modifyPerson;
            private String intoOrdNumber;
            /**
             * produceDate is a long and reads 0 when unset. Any conversion to a date has to be
             * done by the caller.
             */
            private long produceDate;

            public String getProduceNumber() {
                return produceNumber;
            }

            public String getProducePerson() {
                return producePerson;
            }

            public String getProduceAddress() {
                return produceAddress;
            }

            public List<FwsOrderProsBean> getPros() {
                return pros;
            }

            public String getModifyPerson() {
                return modifyPerson;
            }

            public String getIntoOrdNumber() {
                return intoOrdNumber;
            }

            public long getProduceDate() {
                return produceDate;
            }
        }
    }
}
