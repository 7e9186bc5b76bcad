/*
 * Holds one order's detail for display: data wraps an OrderBean with receiver address parts,
 * amounts, status, payment fields, timestamps and a list of GroupsBean. Its getters do the
 * presentation work: the four timestamp getters strip spaces, parse the text as a long and format
 * it through DateUtil, returning an empty string on any failure, and getMsg substitutes a fixed
 * placeholder when no message was left. Several getters write their cleaned value back into the
 * field, so reading an OrderBean changes its state.
 */
package com.fennoro.olftb.bean.jsonbean;

import android.text.TextUtils;

import com.fennoro.olftb.utils.DateUtil;

import java.util.List;

/**
 * 订单详情
 */

public class OrderDetail1 extends BaseBean {

    /**
     * Response payload; stays null unless set, so check it before calling getOrder.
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
         * The single order in the response; null until set.
         */
        private OrderBean order;

        public OrderBean getOrder() {
            return order;
        }

        public void setOrder(OrderBean order) {
            this.order = order;
        }

        /**
         * Field declarations are spread among the accessors; isDistribution, groups and isSweepPay
         * sit beside their getters rather than at the top.
         */
        public static class OrderBean {

            private String id;
            private String ordNumber;
            private int state;
            private String recName;
            private String recPhone;
            private String recProv;
            private String recCity;
            private String recArea;
            /**
             * Amounts are doubles, except payOrdMoney, which stays text.
             */
            private double orderMoney;
            private double otherMoney;
            private String recAddress;
            /**
             * The four time fields hold numeric timestamp text that may contain spaces; each
             * getter strips them before parsing.
             */
            private String commitTime;
            private String payTime;
            private String cancelTime;
            private String finishTime;
            private String msg;
            private double pricetotal;
            private String payWay;
            private String payId;
            /**
             * Kept and returned as a raw string, with no numeric conversion.
             */
            private String payOrdMoney;

            /**
             * These accessors appear before the isDistribution declaration, which Java allows for
             * fields.
             */
            public int getIsDistribution() {
                return isDistribution;
            }

            public void setIsDistribution(int isDistribution) {
                this.isDistribution = isDistribution;
            }

            private int isDistribution;
            public String getPayId() {
                return payId;
            }

            public void setPayId(String payId) {
                this.payId = payId;
            }

            public String getPayOrdMoney() {
                return payOrdMoney;
            }

            public void setPayOrdMoney(String payOrdMoney) {
                this.payOrdMoney = payOrdMoney;
            }

            public double getOrderMoney() {
                return orderMoney;
            }

            public void setOrderMoney(double orderMoney) {
                this.orderMoney = orderMoney;
            }

            public double getOtherMoney() {
                return otherMoney;
            }

            public void setOtherMoney(double otherMoney) {
                this.otherMoney = otherMoney;
            }

            /**
             * Elements are GroupsBean objects; the getter returns the stored list itself.
             */
            private List<GroupsBean> groups;
            private int isSweepPay;

            public int getIsSweepPay() {
                return isSweepPay;
            }

            public void setIsSweepPay(int isSweepPay) {
                this.isSweepPay = isSweepPay;
            }

            public String getMsg() {
                // Assigns the placeholder to msg, so later calls return it without checking again
                // and only setMsg replaces it.
                if (TextUtils.isEmpty(msg)){
                    return msg="没有留言";
                }
                return msg;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            public String getPayWay() {
                return payWay;
            }

            public void setPayWay(String payWay) {
                this.payWay = payWay;
            }

            public String getRecProv() {
                return recProv;
            }

            public void setRecProv(String recProv) {
                this.recProv = recProv;
            }

            public String getCancelTime() {
                try {
                    // Removing spaces first lets text such as "12 34" parse as 1234; the stripped
                    // text is written back to the field.
                    cancelTime=cancelTime.replace(" ","");
                    return DateUtil.getTimeByCurrentTime(Long.valueOf(cancelTime));
                }catch (Exception e){
                    return "";
                }
            }

            public void setCancelTime(String cancelTime) {
                this.cancelTime = cancelTime;
            }

            /**
             * Raw integer status, returned without mapping to text.
             */
            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }

            public String getRecAddress() {
                return recAddress;
            }

            public void setRecAddress(String recAddress) {
                this.recAddress = recAddress;
            }

            /**
             * Same strip, parse and format steps as getCancelTime, applied to payTime.
             */
            public String getPayTime() {
                try {
                    payTime=payTime.replace(" ","");
                    return DateUtil.getTimeByCurrentTime(Long.valueOf(payTime));
                }catch (Exception e){
                    return "";
                }
            }

            public void setPayTime(String payTime) {
                this.payTime = payTime;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getRecPhone() {
                return recPhone;
            }

            public void setRecPhone(String recPhone) {
                this.recPhone = recPhone;
            }

            public String getRecArea() {
                return recArea;
            }

            public void setRecArea(String recArea) {
                this.recArea = recArea;
            }

            /**
             * Price total as a double, separate from orderMoney and otherMoney.
             */
            public double getPricetotal() {
                return pricetotal;
            }

            public void setPricetotal(double pricetotal) {
                this.pricetotal = pricetotal;
            }

            /**
             * Same steps again for commitTime; a repeat call parses the already stripped text.
             */
            public String getCommitTime() {
                try {
                    commitTime=commitTime.replace(" ","");
                    return DateUtil.getTimeByCurrentTime(Long.valueOf(commitTime));
                }catch (Exception e){
                    return "";
                }
            }

            public void setCommitTime(String commitTime) {
                this.commitTime = commitTime;
            }

            /**
             * Same steps for finishTime, with the same empty-string fallback.
             */
            public String getFinishTime() {
                try {
                    finishTime=finishTime.replace(" ","");
                    return DateUtil.getTimeByCurrentTime(Long.valueOf(finishTime));
                }catch (Exception e){
                    return "";
                }
            }

            public void setFinishTime(String finishTime) {
                this.finishTime = finishTime;
            }

            public String getRecCity() {
                return recCity;
            }

            public void setRecCity(String recCity) {
                this.recCity = recCity;
            }

            public String getOrdNumber() {
                return ordNumber;
            }

            public void setOrdNumber(String ordNumber) {
                this.ordNumber = ordNumber;
            }

            public String getRecName() {
                return recName;
            }

            public void setRecName(String recName) {
                this.recName = recName;
            }

            public List<GroupsBean> getGroups() {
                return groups;
            }

            public void setGroups(List<GroupsBean> groups) {
                this.groups = groups;
            }

        }
    }
}
