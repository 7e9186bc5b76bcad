/*
 * Holds a list of orders under a data wrapper. Each order has a number, a list of FwsOrderProsBean
 * items, a recipient name and phone, and two further strings.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class UnShipOrderBean {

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

            private String ordNumber;
            private List<FwsOrderProsBean> orderPros;
            private String recName;
            private String rectelPhone;
            /**
             * madeCount is a string, so it must be parsed before it is counted or compared.
             */
            private String madeCount;
            /**
             * outData is also a string, and nothing here parses or validates it.
             */
            private String outData;

            public String getOrdNumber() {
                return ordNumber;
            }

            public List<FwsOrderProsBean> getOrderPros() {
                return orderPros;
            }

            public String getRecName() {
                return recName;
            }

            public String getRectelPhone() {
                return rectelPhone;
            }

            public String getMadeCount() {
                return madeCount;
            }

            public String getOutData() {
                return outData;
            }
        }
    }
}
