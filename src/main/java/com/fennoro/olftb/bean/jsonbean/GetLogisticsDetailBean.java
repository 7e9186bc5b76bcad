/*
 * Logistics details for a shipment. Data holds fourteen string fields: number, fees, carrier name,
 * piece count, remarks, pick-up and payment type codes, delivery person, phone, volume and amount
 * prices, send remarks and time. Each field has a plain getter and setter. No value is parsed or
 * checked, so every number or code reaches callers as text.
 */
package com.fennoro.olftb.bean.jsonbean;

public class GetLogisticsDetailBean extends  BaseBean {

    /**
     * Returns the same object as the public data field, so reading through either gives identical
     * results; it is null until assigned.
     */
    public Data getData() {
        return data;
    }

    public Data data;

    public static class Data{
        private String logisticsNumber;//物流单号
        /**
         * Both fee fields are strings, so totals need parsing before any arithmetic.
         */
        private String logisticMoney;// 物流费用
        private String otherMoney;//其他费用
        private String logisticsName;//物流名称
        /**
         * A count kept as text; callers parse it before using it as a number.
         */
        private String outNum;//货物件数
        private String outRemark;//送货备注
        /**
         * The type is kept as a string, so callers compare it against text such as "1", not the
         * int 1.
         */
        private String getType;//取货方式  1供应商配送（大宗物流）2平台配送，物流重货公路运输  3平台配送,本地配送 4 平台配送,送货上门  5自提6 平台配送，对公打款 7社区店配送 8其它
        /**
         * Also a string code; a check written with an int literal would never match.
         */
        private String payType;//物流运费承担方式   1：商家承担  2：拼多多0元起运费 3 免费送货，4代收货款7暂空字段 0 代表空
        private String outPerson;//送货人员
        /**
         * The misspelt name is carried into getLogistrcsPhone and setLogistrcsPhone, so searches
         * must use this spelling.
         */
        private String logistrcsPhone;//物流电话
        private String expVol;//体积价格
        private String expMot;//金额价格
        private String sendRemarks; //配送备注
        private String outTime;//出货时间

        public String getLogisticsName() {
            return logisticsName;
        }

        public void setLogisticsName(String logisticsName) {
            this.logisticsName = logisticsName;
        }

        public String getOutTime() {
            return outTime;
        }

        public void setOutTime(String outTime) {
            this.outTime = outTime;
        }

        public String getLogisticsNumber() {
            return logisticsNumber;
        }

        public void setLogisticsNumber(String logisticsNumber) {
            this.logisticsNumber = logisticsNumber;
        }

        public String getLogisticMoney() {
            return logisticMoney;
        }

        public void setLogisticMoney(String logisticMoney) {
            this.logisticMoney = logisticMoney;
        }

        public String getOtherMoney() {
            return otherMoney;
        }

        public void setOtherMoney(String otherMoney) {
            this.otherMoney = otherMoney;
        }

        public String getOutNum() {
            return outNum;
        }

        public void setOutNum(String outNum) {
            this.outNum = outNum;
        }

        /**
         * The getter reads getGetType because the field itself is named getType.
         */
        public String getGetType() {
            return getType;
        }

        public void setGetType(String getType) {
            this.getType = getType;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public String getOutPerson() {
            return outPerson;
        }

        public void setOutPerson(String outPerson) {
            this.outPerson = outPerson;
        }

        public String getLogistrcsPhone() {
            return logistrcsPhone;
        }

        public void setLogistrcsPhone(String logistrcsPhone) {
            this.logistrcsPhone = logistrcsPhone;
        }

        public String getExpVol() {
            return expVol;
        }

        public void setExpVol(String expVol) {
            this.expVol = expVol;
        }

        public String getExpMot() {
            return expMot;
        }

        public void setExpMot(String expMot) {
            this.expMot = expMot;
        }

        public String getSendRemarks() {
            return sendRemarks;
        }

        public void setSendRemarks(String sendRemarks) {
            this.sendRemarks = sendRemarks;
        }

        public String getOutRemark() {
            return outRemark;
        }

        public void setOutRemark(String outRemark) {
            this.outRemark = outRemark;
        }
    }
}
