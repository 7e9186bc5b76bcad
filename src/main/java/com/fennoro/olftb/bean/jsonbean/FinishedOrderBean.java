/*
 * Maps a list of orders. The outer class wraps a DataBean holding a count and a list of ListBean
 * orders. Each order carries money figures, name, phone and refund strings, an out date and its
 * product lines as FwsOrderProsBean items. Only outDate is converted on read; every other getter
 * returns the stored value.
 */
package com.fennoro.olftb.bean.jsonbean;

import com.fennoro.olftb.utils.NumberUtils;

import java.util.List;

public class FinishedOrderBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * count is stored separately from list, and nothing here keeps it equal to list.size(), so
         * the two can differ.
         */
        private int count;
        private List<ListBean> list;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        /**
         * Returns the stored list reference itself, or null if it was never set.
         */
        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            private double expMoney;
            private int state;
            private String ordNumber;
            /**
             * madeCount is a double, unlike count in DataBean, so it can hold fractional values.
             */
            private double madeCount;
            private String ordId;
            private String recName;
            private String rectelPhone;
            private String refundExplain;
            private String outDate;

            public String getRefundExplain() {
                return refundExplain;
            }

            public void setRefundExplain(String refundExplain) {
                this.refundExplain = refundExplain;
            }

            /**
             * Converts the stored outDate string through NumberUtils.strToLong on each call; the
             * setter takes the raw String.
             */
            public long getOutDate() {
                return NumberUtils.strToLong(outDate);
            }

            public void setOutDate(String outDate) {
                this.outDate = outDate;
            }

            public double getExpMoney() {
                return expMoney;
            }

            public void setExpMoney(double expMoney) {
                this.expMoney = expMoney;
            }

            /**
             * orderPros is declared between the methods but is an ordinary field; each element
             * applies FwsOrderProsBean's fallbacks for price and quantity.
             */
            private List<FwsOrderProsBean> orderPros;

            public String getOrdNumber() {
                return ordNumber;
            }

            public void setOrdNumber(String ordNumber) {
                this.ordNumber = ordNumber;
            }

            public double getMadeCount() {
                return madeCount;
            }

            public void setMadeCount(double madeCount) {
                this.madeCount = madeCount;
            }

            public String getRectelPhone() {
                return rectelPhone;
            }

            public void setRectelPhone(String rectelPhone) {
                this.rectelPhone = rectelPhone;
            }
            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }

            public String getRecName() {
                return recName;
            }

            public void setRecName(String recName) {
                this.recName = recName;
            }

            public String getOrdId() {
                return ordId;
            }

            public void setOrdId(String ordId) {
                this.ordId = ordId;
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
