/*
 * Describes one post's detail together with group-buying, bargaining, membership and payment
 * state. Most DataBean members are public fields that are read and written directly; isMember is
 * the exception, private and exposed only through a getter. The nested goods, bargain and group
 * classes keep private fields behind getters, and UserFightGroup alone lets a value change.
 */
package com.fennoro.olftb.bean.jsonbean;

import com.fennoro.olftb.bean.CommentBean;
import com.fennoro.olftb.bean.UserPostBean;

import java.util.ArrayList;
import java.util.List;

public class PostProDetail {

    /**
     * data is a public field with no getter, unlike most classes in this package, so any holder
     * can read or replace it directly.
     */
    public DataBean data;

    public static class DataBean {

        /**
         * isBargainPush, isFightGroupPush, isToGroup, isPay and isToBargain are int flags that
         * read as 0 when not set.
         */
        public int isBargainPush;
        public GoodsByGroup fightGroupGoods;
        /**
         * userFightGroup holds a single entry and userFightGroups a list of the same type. They
         * are independent fields, and nothing here keeps them consistent.
         */
        public UserFightGroup userFightGroup;
        public int isFightGroupPush;
        public int isToGroup;
        /**
         * userHeads is a list of strings, separate from the String array that each UserFightGroup
         * keeps.
         */
        public List<String> userHeads;
        public List<UserFightGroup> userFightGroups;
        public UserPostBean post;
        /**
         * Only isMember is private among DataBean's fields, so code outside this class can read it
         * through getIsMember but cannot assign it.
         */
        private int isMember;
        public List<PraiseUser> userList;
        public List<CommentBean> comments;
        public int isPay;
        public String orderId;
        public GroupBean group;
        public BargainGoodsBean bargainGoods;
        public int isToBargain;
        public UserBargainBean userBargain;
        /**
         * Declared as ArrayList rather than List, so assigning any other List implementation does
         * not compile.
         */
        public ArrayList<BargainUserBean> bargainList;

        public int getIsMember() {
            return isMember;
        }

        public static class BargainGoodsBean {

            /**
             * priceRetail is a double here but a String in GoodsByGroup, and reservePrice is a
             * String too, so comparing these prices needs parsing first.
             */
            private double priceRetail;
            /**
             * startTime and endTime are raw longs, and no check here ensures the start comes
             * before the end.
             */
            private long startTime;
            private long endTime;
            private String specId;
            private String specification;
            private String reservePrice;

            public double getPriceRetail() {
                return priceRetail;
            }

            public long getStartTime() {
                return startTime;
            }

            public long getEndTime() {
                return endTime;
            }

            public String getSpecId() {
                return specId;
            }

            public String getSpecification() {
                return specification;
            }

            public String getReservePrice() {
                return reservePrice;
            }
        }

        public static class GroupBean {

            private String groupName;
            private String groupHead;
            private String groupId;

            public String getGroupName() {
                return groupName;
            }

            public String getGroupHead() {
                return groupHead;
            }

            public String getGroupId() {
                return groupId;
            }
        }

        public static class UserBargainBean {

            private String id;
            /**
             * currentPrice is a double and states is an int code, and neither is checked against
             * the goods prices.
             */
            private double currentPrice;
            private int states;

            public String getId() {
                return id;
            }

            public double getCurrentPrice() {
                return currentPrice;
            }

            public int getStates() {
                return states;
            }
        }
    }

    /**
     * Declared directly inside PostProDetail, not inside DataBean; within this class only
     * DataBean's fightGroupGoods field refers to it.
     */
    public static class GoodsByGroup {

        private long endTime;
        private int number;
        private String groupPrice;
        private String specId;
        private String specification;
        private long startTime;
        /**
         * stock and number are ints that default to 0, while both prices here are strings.
         */
        private int stock;
        private String priceRetail;

        public long getEndTime() {
            return endTime;
        }

        public int getNumber() {
            return number;
        }

        public String getGroupPrice() {
            return groupPrice;
        }

        public String getSpecId() {
            return specId;
        }

        public String getSpecification() {
            return specification;
        }

        public long getStartTime() {
            return startTime;
        }

        public int getStock() {
            return stock;
        }

        public String getPriceRetail() {
            return priceRetail;
        }
    }

    public static class UserFightGroup {

        private int number;
        private String id;
        private String userName;
        private String[] heads;
        private long createTime;

        public int getNumber() {
            return number;
        }

        /**
         * The only setter among these nested classes; it updates the member count in place with no
         * range check.
         */
        public void setNumber(int number) {
            this.number = number;
        }

        public String getId() {
            return id;
        }

        public String getUserName() {
            return userName;
        }

        /**
         * Returns the array itself, so writing into it changes this object's data.
         */
        public String[] getHeads() {
            return heads;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
