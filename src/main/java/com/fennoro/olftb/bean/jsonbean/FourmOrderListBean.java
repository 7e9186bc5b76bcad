/*
 * Holds a paged order list under data, with page and count beside a list of orders. Each order
 * carries ids and an order number, contact and receipt text, many int flags (payment, refund,
 * deletion, logistics, complaint, intervention), a group marker with a name, a remaining-time
 * string and its products as InterestCircleOrderProBean entries. Every field is private with only
 * a getter, so nothing here changes an order once it is filled.
 */
package com.fennoro.olftb.bean.jsonbean;

import com.fennoro.olftb.bean.InterestCircleOrderProBean;

import java.util.List;

public class FourmOrderListBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;
        /**
         * page and count are ints beside the list, and the list size is not checked against count
         * here.
         */
        private int page;
        private int count;

        public List<ListBean> getList() {
            return list;
        }

        public int getPage() {
            return page;
        }

        public int getCount() {
            return count;
        }

        public static class ListBean {

            /**
             * The int fields in each order are flags or states taken straight from the response.
             * This class assigns no meaning to their numbers, so read the call sites before
             * relying on a particular value.
             */
            private int isBargain;
            private int buyMethod;
            private String id;
            private String orderNumber;
            private int isRefund;
            private int isDel;
            private String complaintType;
            private String username;
            private String phone;
            private String receiptContent;
            private int logisticStatus;
            private int isPay;
            private int state;
            /**
             * An order's products live in this nested list rather than at the top level of the
             * response.
             */
            private List<InterestCircleOrderProBean> orderDetailedInfos;
            private String ufgId;
            /**
             * remainderTime is a String, so any countdown has to parse it first.
             */
            private String remainderTime;
            private int ufgStates;
            private int isComplaint;
            private int isIntervention;
            /**
             * isGroup is a boolean while the other flags are ints, so it cannot be compared
             * against numeric states the way they are.
             */
            private boolean isGroup;
            private String groupName;
            private String goodId;

            public int getIsBargain() {
                return isBargain;
            }

            public int getBuyMethod() {
                return buyMethod;
            }

            public String getId() {
                return id;
            }

            public String getOrderNumber() {
                return orderNumber;
            }

            public int getIsRefund() {
                return isRefund;
            }

            public int getIsDel() {
                return isDel;
            }

            public String getComplaintType() {
                return complaintType;
            }

            public String getUsername() {
                return username;
            }

            public String getPhone() {
                return phone;
            }

            public String getReceiptContent() {
                return receiptContent;
            }

            public int getLogisticStatus() {
                return logisticStatus;
            }

            public int getIsPay() {
                return isPay;
            }

            public int getState() {
                return state;
            }

            public List<InterestCircleOrderProBean> getOrderDetailedInfos() {
                return orderDetailedInfos;
            }

            public String getUfgId() {
                return ufgId;
            }

            public String getRemainderTime() {
                return remainderTime;
            }

            public int getUfgStates() {
                return ufgStates;
            }

            public int getIsComplaint() {
                return isComplaint;
            }

            public int getIsIntervention() {
                return isIntervention;
            }

            public boolean getIsGroup() {
                return isGroup;
            }

            public String getGroupName() {
                return groupName;
            }

            public String getGoodId() {
                return goodId;
            }
        }
    }
}
