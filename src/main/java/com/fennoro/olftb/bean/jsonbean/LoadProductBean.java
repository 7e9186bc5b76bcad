/*
 * Holds the parsed response for one order and its outbound details: data carries an OrderBean plus
 * an OutproInfoBean. OrderBean keeps some raw values as strings and converts them only when read,
 * turning expMoney into a double through NumberUtils and the two timestamp strings into display
 * text through DateUtil. Text that cannot be parsed as a long gives an empty string rather than an
 * exception, and blank remarks read as "无".
 */
package com.fennoro.olftb.bean.jsonbean;

import android.text.TextUtils;

import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.NumberUtils;

import java.util.List;

public class LoadProductBean extends BaseBean{

    /**
     * Stays null unless set, so callers check it before reaching order or outproInfo.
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
         * Order header, amounts, receiver details and product lines.
         */
        private OrderBean order;
        /**
         * Outbound details: express number, outbound type and its code, and pay type.
         */
        private OutproInfoBean outproInfo;

        public OrderBean getOrder() {
            return order;
        }

        public void setOrder(OrderBean order) {
            this.order = order;
        }

        public OutproInfoBean getOutproInfo() {
            return outproInfo;
        }

        public void setOutproInfo(OutproInfoBean outproInfo) {
            this.outproInfo = outproInfo;
        }

        public static class OrderBean {
            /**
             * Kept as text and exposed only as a double by getExpMoney; there is no setter for it.
             */
            private String expMoney;
            private String userName;
            /**
             * Numeric timestamp text that getTime formats, so it must parse as a long to show
             * anything.
             */
            private String time;
            private String supName;
            private String head;
            /**
             * Same kind of timestamp text as time, formatted by getFinishDate.
             */
            private String finishDate;
            /**
             * Counts are doubles, so fractional quantities are kept as they arrive.
             */
            private double madeCount;
            private String rectelPhone;
            private double madeMetCount;
            private String codeCode;
            private String address;
            private double account;
            private String remarks;
            private double orderMoney;
            private String recName;
            private String ordNumber;
            /**
             * Product lines of the order, returned by getOrderPros as the stored list itself.
             */
            private List<FwsOrderProsBean> orderPros;

            /**
             * Converts the stored text on every call; no parsed double is kept.
             */
            public double getExpMoney() {
                return NumberUtils.strToDouble(expMoney);
            }


            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getSupName() {
                return supName;
            }

            public void setSupName(String supName) {
                this.supName = supName;
            }

            public String getHead() {
                return head;
            }

            public void setHead(String head) {
                this.head = head;
            }

            public String getFinishDate() {
                try {
                    // Long.valueOf accepts only plain long text, so "123" is parsed and formatted,
                    // while null, "" or "12a" throws NumberFormatException and yields an empty
                    // string.
                    return DateUtil.getTimeByCurrentTime(Long.valueOf(finishDate));
                }catch (NumberFormatException e){
                    return "";
                }
            }

            public void setFinishDate(String finishDate) {
                this.finishDate = finishDate;
            }

            /**
             * Same parsing as getFinishDate, applied to time; spaces are not stripped here, so "
             * 123" also reads as empty.
             */
            public String getTime() {
                try {
                    return DateUtil.getTimeByCurrentTime(Long.valueOf(time));
                }catch (NumberFormatException e){
                    return "";
                }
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

            public double getMadeMetCount() {
                return madeMetCount;
            }

            public void setMadeMetCount(double madeMetCount) {
                this.madeMetCount = madeMetCount;
            }

            public String getCodeCode() {
                return codeCode;
            }

            public void setCodeCode(String codeCode) {
                this.codeCode = codeCode;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public double getAccount() {
                return account;
            }

            public void setAccount(double account) {
                this.account = account;
            }

            public String getRemarks() {
                // Empty or null remarks display as "无"; the stored field is left unchanged.
                return TextUtils.isEmpty(remarks)?"无":remarks;
            }

            public void setRemarks(String remarks) {
                this.remarks = remarks;
            }

            public double getOrderMoney() {
                return orderMoney;
            }

            public void setOrderMoney(double orderMoney) {
                this.orderMoney = orderMoney;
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

        /**
         * All four values are stored and returned as raw strings with no conversion.
         */
        public static class OutproInfoBean {
            private String outExpNumber;
            private String outType;
            private String outTypeCode;
            private String payType;

            public String getPayType() {
                return payType;
            }

            public void setPayType(String payType) {
                this.payType = payType;
            }

            public String getOutTypeCode() {
                return outTypeCode;
            }

            public void setOutTypeCode(String outTypeCode) {
                this.outTypeCode = outTypeCode;
            }

            public String getOutExpNumber() {
                return outExpNumber;
            }

            public void setOutExpNumber(String outExpNumber) {
                this.outExpNumber = outExpNumber;
            }

            public String getOutType() {
                return outType;
            }

            public void setOutType(String outType) {
                this.outType = outType;
            }

        }
    }
}
