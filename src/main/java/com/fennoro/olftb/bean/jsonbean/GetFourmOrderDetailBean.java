/*
 * Holds one order detail: ids, group and buyer details, and several int status fields. These are
 * isPay, logisticStatus, isRefund, isDelivery, isAppraise, isComplaint, isGroup, state and
 * ufgStates. Alongside them sit logistics details, three long timestamps, the ordered items as
 * InterestCircleOrderProBean and the order money as a String. A nested ShopInfo, held in an inner
 * field also named data, describes the shop's address, hours, phone and coordinates. Reading the
 * shop therefore takes getData().getData(), where the first call returns the order.
 */
package com.fennoro.olftb.bean.jsonbean;

import com.fennoro.olftb.bean.InterestCircleOrderProBean;

import java.util.List;

public class GetFourmOrderDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String goodId;
        private String groupName;
        private String circlegroupId;
        private String remark;
        /**
         * This field repeats the outer field's name, so getData() on the top object returns the
         * order, and getData() on that result returns the shop.
         */
        private ShopInfo data;
        /**
         * The int status fields have no named constants here, and an unset field reads as 0, which
         * cannot be told apart from a 0 sent on purpose.
         */
        private int isPay;
        private int logisticStatus;
        private int isRefund;
        private int buyMethod;
        /**
         * createTime, receiptTime and lastUpdateTime are raw longs with no formatted copies in
         * this class, and unset values read as 0.
         */
        private long createTime;
        private int isDelivery;
        private String id;
        private int isAppraise;
        /**
         * isLogisticPic is a String, unlike the other is-prefixed int fields, so callers compare
         * it as text.
         */
        private String isLogisticPic;
        private String orderNumber;
        private String logisticCompany;
        private String logisticNum;
        private String logisticPicUrl;
        private String groupPhone;
        private String groupUserId;
        /**
         * complaintType and complaintReason are Strings while isComplaint is an int. They are
         * separate fields and nothing here keeps them consistent.
         */
        private String complaintType;
        private String complaintReason;
        private int state;
        private int isComplaint;
        private String userId;
        private String username;
        private String phone;
        private long receiptTime;
        private int isGroup;
        private int ufgStates;
        private String qrCode;
        private long lastUpdateTime;
        private List<InterestCircleOrderProBean> orderDetailedInfos;
        /**
         * ordMoney is a String and is not derived from orderDetailedInfos, so it need not equal
         * the sum of the items.
         */
        private String ordMoney;
        private String groupUserName;
        private String receiptContent;

        public String getGoodId() {
            return goodId;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getCirclegroupId() {
            return circlegroupId;
        }

        public String getRemark() {
            return remark;
        }

        public ShopInfo getData() {
            return data;
        }

        public int getIsPay() {
            return isPay;
        }

        public int getLogisticStatus() {
            return logisticStatus;
        }

        public int getIsRefund() {
            return isRefund;
        }

        public int getBuyMethod() {
            return buyMethod;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getIsDelivery() {
            return isDelivery;
        }

        public String getId() {
            return id;
        }

        public int getIsAppraise() {
            return isAppraise;
        }

        public String getIsLogisticPic() {
            return isLogisticPic;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public String getLogisticCompany() {
            return logisticCompany;
        }

        public String getLogisticNum() {
            return logisticNum;
        }

        public String getLogisticPicUrl() {
            return logisticPicUrl;
        }

        public String getGroupPhone() {
            return groupPhone;
        }

        public String getGroupUserId() {
            return groupUserId;
        }

        public String getComplaintType() {
            return complaintType;
        }

        public String getComplaintReason() {
            return complaintReason;
        }

        public int getState() {
            return state;
        }

        public int getIsComplaint() {
            return isComplaint;
        }

        public String getUserId() {
            return userId;
        }

        public String getUsername() {
            return username;
        }

        public String getPhone() {
            return phone;
        }

        public long getReceiptTime() {
            return receiptTime;
        }

        public int getIsGroup() {
            return isGroup;
        }

        public int getUfgStates() {
            return ufgStates;
        }

        public String getQrCode() {
            return qrCode;
        }

        public long getLastUpdateTime() {
            return lastUpdateTime;
        }

        public List<InterestCircleOrderProBean> getOrderDetailedInfos() {
            return orderDetailedInfos;
        }

        public String getOrdMoney() {
            return ordMoney;
        }

        public String getGroupUserName() {
            return groupUserName;
        }

        public String getReceiptContent() {
            return receiptContent;
        }

        /**
         * Shop details attached to the order. isShow is an int flag, and the coordinates are
         * primitive doubles, so a missing value reads as 0 or 0.0.
         */
        public static class ShopInfo {

            private int isShow;
            private String shareTitle;
            private String detailAddress;
            /**
             * businessHours is a single String here, unlike the separate start and end fields in
             * GetCommunityMsgBean.
             */
            private String businessHours;
            private String phone;
            private double latitude;
            private double longitude;

            public int getIsShow() {
                return isShow;
            }

            public String getShareTitle() {
                return shareTitle;
            }

            public String getDetailAddress() {
                return detailAddress;
            }

            public String getBusinessHours() {
                return businessHours;
            }

            public String getPhone() {
                return phone;
            }

            public double getLatitude() {
                return latitude;
            }

            public double getLongitude() {
                return longitude;
            }
        }
    }
}
