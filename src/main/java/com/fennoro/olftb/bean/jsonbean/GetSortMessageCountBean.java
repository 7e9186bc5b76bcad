/*
 * Wraps a DataBean of four int message counts, msgRed and msgTotal1 to msgTotal3, read and written
 * through plain accessors.
 */
package com.fennoro.olftb.bean.jsonbean;

public class GetSortMessageCountBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Each count is zero when never set, so zero cannot be told apart from a missing value.
         * Nothing here ties msgRed to the totals or rejects negatives.
         */
        private int msgRed;
        private int msgTotal3;
        private int msgTotal2;
        private int msgTotal1;

        public int getMsgRed() {
            return msgRed;
        }

        public void setMsgRed(int msgRed) {
            this.msgRed = msgRed;
        }

        public int getMsgTotal3() {
            return msgTotal3;
        }

        public void setMsgTotal3(int msgTotal3) {
            this.msgTotal3 = msgTotal3;
        }

        public int getMsgTotal2() {
            return msgTotal2;
        }

        public void setMsgTotal2(int msgTotal2) {
            this.msgTotal2 = msgTotal2;
        }

        public int getMsgTotal1() {
            return msgTotal1;
        }

        public void setMsgTotal1(int msgTotal1) {
            this.msgTotal1 = msgTotal1;
        }
    }
}
