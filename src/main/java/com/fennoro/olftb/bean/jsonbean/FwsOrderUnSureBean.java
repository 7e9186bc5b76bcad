/*
 * Models a BaseBean subclass whose data holds a count and a list of order entries. Each entry
 * carries order and cancellation ids, an int state, a double quantity, a recipient name and phone,
 * an order number, a refund explanation and a list of FwsOrderProsBean lines. Every member is a
 * plain getter or setter with no checks, so callers get raw values and must handle nulls
 * themselves.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class FwsOrderUnSureBean extends BaseBean {

    /**
     * Stays null until setData is called, so getData().getCount() on an unpopulated bean throws a
     * NullPointerException.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Kept apart from list; nothing here ties it to list.size(), so a count of 20 can sit
         * beside a list of 10 entries.
         */
        private int count;
        /**
         * The getter and setter pass the same List reference through, so changes made through
         * getList() show in this bean.
         */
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
            private String productCancelId;
            /**
             * Primitive int, so an unset state reads as 0 and cannot be told apart from an
             * explicit 0.
             */
            private int state;
            /**
             * Held as a double, so a quantity such as 2.5 keeps its fraction; an unset value reads
             * 0.0.
             */
            private double madeCount;
            private String rectelPhone;
            private String outData;
            private String recName;
            private String ordNumber;
            /**
             * Null until set; no empty-list default is supplied.
             */
            private List<FwsOrderProsBean> orderPros;
            private String refundExplain;   // 商家拒绝理由

            public String getProductCancelId() {
                return productCancelId;
            }

            public void setProductCancelId(String productCancelId) {
                this.productCancelId = productCancelId;
            }

            public String getRefundExplain() {
                return refundExplain;
            }

            public void setRefundExplain(String refundExplain) {
                this.refundExplain = refundExplain;
            }

            public String getOrdId() {
                return ordId;
            }

            public void setOrdId(String ordId) {
                this.ordId = ordId;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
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

            public String getOutData() {
                return outData;
            }

            public void setOutData(String outData) {
                this.outData = outData;
            }

            public String getRecName() {
                return recName;
            }

            public void setRecName(String recName) {
                this.recName = recName;
            }

            public String getOrdNumber() {
                return ordNumber;
            }

            public void setOrdNumber(String ordNumber) {
                this.ordNumber = ordNumber;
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
