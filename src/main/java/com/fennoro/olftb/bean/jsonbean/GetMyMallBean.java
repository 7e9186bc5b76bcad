/*
 * Dashboard figures for a mall: order counts by state, shelf counts, write-off counts, money
 * amounts, a completion value and a complaint count. Five of the counts are stored as strings but
 * returned as int by running NumberUtils.strToInteger inside the getter: shipped, refund,
 * write-off, on-shelf and receipt. Their setters still take strings. notOnShelfNumber, completion
 * and complaintNumber are plain ints, and the money fields and the other write-off figures stay
 * strings end to end.
 */
package com.fennoro.olftb.bean.jsonbean;

import com.fennoro.olftb.utils.NumberUtils;

public class GetMyMallBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String shippedNumber;// 待发货
        private String receiptNumber;//待收货
        private String refundNumber;//退款
        private String mallName;
        private String groupId;
        private String totalMoney;
        /**
         * The spelling totayMoney is carried into getTotayMoney and setTotayMoney; it is a
         * separate field from todayIncome.
         */
        private String totayMoney;
        private String totalCost;
        private String hasOnShelfNumber;//商品上架
        /**
         * Stored as an int, while hasOnShelfNumber is a string; both are returned as int, but only
         * the on-shelf one goes through parsing.
         */
        private int notOnShelfNumber;//商品未上架
        private String expressOrderAmount;//快递单数量
        private String writeOffNumber;//核销
        private String hasBeenWrittenOff;//已核销
        private String pendingWriteOff;//待核销
        /**
         * A plain int, so an unset value reads as 0.
         */
        private int completion;//商城完整度
        private String maxMoney;//最大价格
        private String todayIncome;//总收益
        private int complaintNumber;//投诉件数

        /**
         * Parses on every call; what comes back for a null or non-numeric string is decided by
         * NumberUtils.strToInteger. The refund, write-off, on-shelf and receipt getters work the
         * same way.
         */
        public int getShippedNumber() {
            return NumberUtils.strToInteger(shippedNumber);
        }

        public void setShippedNumber(String shippedNumber) {
            this.shippedNumber = shippedNumber;
        }

        public int getRefundNumber() {
            return NumberUtils.strToInteger(refundNumber);
        }

        public void setRefundNumber(String refundNumber) {
            this.refundNumber = refundNumber;
        }

        /**
         * The accessors are spelled Writeoff while the field is writeOffNumber, so code looking
         * for getWriteOffNumber will not find this pair.
         */
        public int getWriteoffNumber() {
            return NumberUtils.strToInteger(writeOffNumber);
        }

        public void setWriteoffNumber(String writeOffNumber) {
            this.writeOffNumber = writeOffNumber;
        }

        /**
         * Unlike writeOffNumber, the pending and written-off figures are returned as the raw
         * strings with no parsing.
         */
        public String getPendingWriteOff() {
            return pendingWriteOff;
        }

        public void setPendingWriteOff(String pendingWriteOff) {
            this.pendingWriteOff = pendingWriteOff;
        }

        public String getExpressOrderAmount() {
            return expressOrderAmount;
        }

        public void setExpressOrderAmount(String expressOrderAmount) {
            this.expressOrderAmount = expressOrderAmount;
        }

        public String getHasBeenWrittenOff() {
            return hasBeenWrittenOff;
        }

        public void setHasBeenWrittenOff(String hasBeenWrittenOff) {
            this.hasBeenWrittenOff = hasBeenWrittenOff;
        }

        public int getHasOnShelfNumber() {
            return NumberUtils.strToInteger(hasOnShelfNumber);
        }

        public void setHasOnShelfNumber(String hasOnShelfNumber) {
            this.hasOnShelfNumber = hasOnShelfNumber;
        }

        public int getReceiptNumber() {
            return NumberUtils.strToInteger(receiptNumber);
        }

        public void setReceiptNumber(String receiptNumber) {
            this.receiptNumber = receiptNumber;
        }

        public String getTotalCost() {
            return totalCost;
        }

        public void setTotalCost(String totalCost) {
            this.totalCost = totalCost;
        }

        public String getMallName() {
            return mallName;
        }

        public void setMallName(String mallName) {
            this.mallName = mallName;
        }

        public int getCompletion() {
            return completion;
        }

        public void setCompletion(int completion) {
            this.completion = completion;
        }

        public int getNotOnShelfNumber() {
            return notOnShelfNumber;
        }

        public void setNotOnShelfNumber(int notOnShelfNumber) {
            this.notOnShelfNumber = notOnShelfNumber;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getTotalMoney() {
            return totalMoney;
        }

        public void setTotalMoney(String totalMoney) {
            this.totalMoney = totalMoney;
        }

        public String getTotayMoney() {
            return totayMoney;
        }

        public void setTotayMoney(String totayMoney) {
            this.totayMoney = totayMoney;
        }

        public String getTodayIncome() {
            return todayIncome;
        }

        public void setTodayIncome(String todayIncome) {
            this.todayIncome = todayIncome;
        }

        public int getComplaintNumber() {
            return complaintNumber;
        }

        public void setComplaintNumber(int complaintNumber) {
            this.complaintNumber = complaintNumber;
        }

        /**
         * Returned as text; comparing it with other amounts needs parsing first.
         */
        public String getMaxMoney() {
            return maxMoney;
        }

        public void setMaxMoney(String maxMoney) {
            this.maxMoney = maxMoney;
        }
    }
}
