/*
 * Holds one stock order's detail: DataBean combines a total string, an OrderInfoBean and a
 * LogisticsInformationBean. OrderInfoBean carries recipient, money, remarks and the list of
 * ordered products, while LogisticsInformationBean carries shipping data. Every class here has
 * getters only; unset objects are null and unset numbers zero. Callers must therefore check
 * orderInfo, logisticsInformation and orderPros before walking into them.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetStockOrderDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * total is a String rather than a number; this class never derives it from the order
         * lines.
         */
        private String total;
        private OrderInfoBean orderInfo;
        private LogisticsInformationBean logisticsInformation;

        public String getTotal() {
            return total;
        }

        public OrderInfoBean getOrderInfo() {
            return orderInfo;
        }

        public LogisticsInformationBean getLogisticsInformation() {
            return logisticsInformation;
        }

        public static class LogisticsInformationBean {

            private String outAddress;
            private String logisticsName;
            private String logisticsNumber;
            private String id;
            /**
             * The field is named getType, so its getter reads getGetType.
             */
            private String getType;
            private String payType;

            public String getOutAddress() {
                return outAddress;
            }

            public String getLogisticsName() {
                return logisticsName;
            }

            public String getLogisticsNumber() {
                return logisticsNumber;
            }

            public String getId() {
                return id;
            }

            public String getGetType() {
                return getType;
            }

            public String getPayType() {
                return payType;
            }
        }

        public static class OrderInfoBean {

            /**
             * isDel is an int flag held as given; its values are not checked here.
             */
            private int isDel;
            private String recPerson;
            private String rectelPhone;
            private String remarks;
            /**
             * ordMoney and otherMoney are both Strings; adding them requires parsing each one
             * first.
             */
            private String ordMoney;
            private String otherMoney;
            private String ordNumber;
            /**
             * Kept as a raw long, and 0 when the value was absent.
             */
            private long requireFinishDate;
            /**
             * Each OrderProsBean is one product line of this order.
             */
            private List<OrderProsBean> orderPros;

            public int getIsDel() {
                return isDel;
            }

            public String getRecPerson() {
                return recPerson;
            }

            public String getRectelPhone() {
                return rectelPhone;
            }

            public String getRemarks() {
                return remarks;
            }

            public String getOrdMoney() {
                return ordMoney;
            }

            public String getOtherMoney() {
                return otherMoney;
            }

            public String getOrdNumber() {
                return ordNumber;
            }

            public long getRequireFinishDate() {
                return requireFinishDate;
            }

            public List<OrderProsBean> getOrderPros() {
                return orderPros;
            }

            public static class OrderProsBean {

                private String proBrand;
                private String proName;
                /**
                 * proNumber is a String, so quantities must be parsed before summing.
                 */
                private String proNumber;
                private String proSpec;
                private String proImgShow;
                private String proCode;

                public String getProBrand() {
                    return proBrand;
                }

                public String getProName() {
                    return proName;
                }

                public String getProNumber() {
                    return proNumber;
                }

                public String getProSpec() {
                    return proSpec;
                }

                public String getProImgShow() {
                    return proImgShow;
                }

                public String getProCode() {
                    return proCode;
                }
            }
        }
    }
}
