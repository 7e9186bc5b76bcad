/*
 * Holds a page of orders. data carries a count and a list of ListBean, each an order with number,
 * id, recipient name and phone, postage, made count, out date and a list of FwsOrderProsBean.
 * Access goes through getters and setters. Only getOutDate does any work: it turns the stored date
 * string into a number.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class ShipedOrderBean extends BaseBean {


    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * getCount returns this stored value and does not derive it from the list's size, so the
         * two can differ.
         */
        private int count;
        private List<ListBean> list;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private String ordId;
            /**
             * 制作件数
             */
            private double madeCount;
            private String recName;

            public String getRecName() {
                return recName;
            }

            public void setRecName(String recName) {
                this.recName = recName;
            }

            public String getRectelPhone() {
                return rectelPhone;
            }

            public void setRectelPhone(String rectelPhone) {
                this.rectelPhone = rectelPhone;
            }

            public double getExpMoney() {
                return expMoney;
            }

            public void setExpMoney(double expMoney) {
                this.expMoney = expMoney;
            }

            private String rectelPhone;
            /**
             * 订单总邮费
             */
            private double expMoney;
            private String outDate;
            private List<FwsOrderProsBean> orderPros;
            private String ordNumber;

            public String getOrdNumber() {
                return ordNumber;
            }

            public void setOrdNumber(String ordNumber) {
                this.ordNumber = ordNumber;
            }

            public String getOrdId() {
                return ordId;
            }

            public void setOrdId(String ordId) {
                this.ordId = ordId;
            }

            public double getMadeCount() {
                return madeCount;
            }

            public void setMadeCount(double madeCount) {
                this.madeCount = madeCount;
            }

            /**
             * Parses outDate as a long, and any exception, including a null or non-numeric value,
             * returns 0 instead of reaching the caller. For example, "1500" gives 1500 and "abc"
             * gives 0, so a result of 0 cannot be told apart from a stored zero. The field has no
             * setter.
             */
            public long getOutDate() {
                try {
                    return Long.valueOf(outDate);
                } catch (Exception e) {
                    return 0;
                }
            }

            public List<FwsOrderProsBean> getOrderPros() {
                return orderPros;
            }

            public void setOrderPros(List<FwsOrderProsBean> orderPros) {
                this.orderPros = orderPros;
            }


        }
    }
}
