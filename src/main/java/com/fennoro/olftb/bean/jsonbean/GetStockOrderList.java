/*
 * Holds a list of stock orders behind two levels named data: the outer data is a DataBeanX whose
 * own data field is the list of DataBean orders, each with its product lines. Callers go through
 * getData().getData() to reach the list, and either level may be null if not filled.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetStockOrderList {

    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {

        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {

            private String ordNumber;
            /**
             * state is a raw int order status; no values are defined here.
             */
            private int state;
            private String ordMoney;
            private String id;
            private List<OrderProsBean> orderPros;

            public String getOrdNumber() {
                return ordNumber;
            }

            public int getState() {
                return state;
            }

            public String getOrdMoney() {
                return ordMoney;
            }

            public String getId() {
                return id;
            }

            public List<OrderProsBean> getOrderPros() {
                return orderPros;
            }

            public static class OrderProsBean {

                private String proName;
                private String proNumber;
                /**
                 * proPrice is a double here while ordMoney is a String, so mixing the two needs a
                 * conversion.
                 */
                private double proPrice;
                private String proImgShow;

                public String getProName() {
                    return proName;
                }

                public String getProNumber() {
                    return proNumber;
                }

                public double getProPrice() {
                    return proPrice;
                }

                public String getProImgShow() {
                    return proImgShow;
                }
            }
        }
    }
}
