/*
 * Holds a shipment history: data wraps a list of orders, each with an order number, money,
 * receiver name and phone, and a produceList of products. Each product has a code, name, number
 * and image as strings, and proOut as an int.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetProduceHistoryListBean {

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
            private String ordMoney;
            private String recName;
            private String rectelPhone;
            /**
             * produceList is nested per order, so the same product code can appear under several
             * orders; nothing here merges them.
             */
            private List<ProduceListBean> produceList;

            public String getOrdNumber() {
                return ordNumber;
            }

            public String getOrdMoney() {
                return ordMoney;
            }

            public String getRecName() {
                return recName;
            }

            public String getRectelPhone() {
                return rectelPhone;
            }

            public List<ProduceListBean> getProduceList() {
                return produceList;
            }

            public static class ProduceListBean {

                private String proCode;
                private String proName;
                private String proNumber;
                /**
                 * proOut is an int while proNumber is a string, so comparing them needs proNumber
                 * parsed first; an absent proOut reads as 0.
                 */
                private int proOut;
                private String proImg;

                public String getProCode() {
                    return proCode;
                }

                public String getProName() {
                    return proName;
                }

                public String getProNumber() {
                    return proNumber;
                }

                public int getProOut() {
                    return proOut;
                }

                public String getProImg() {
                    return proImg;
                }
            }
        }
    }
}
