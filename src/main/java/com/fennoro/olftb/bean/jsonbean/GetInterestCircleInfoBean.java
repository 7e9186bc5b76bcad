/*
 * Holds one interest circle's details under data. It has text fields for title, head image, QR
 * code, content, group id, industry and address, and int flags for top, admin, first push,
 * deleted, joined and created, plus a longitude/latitude pair. It only exposes getters; nothing
 * here validates or converts values.
 */
package com.fennoro.olftb.bean.jsonbean;

public class GetInterestCircleInfoBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * total is an int, while groupReadNum and settlement are strings, so only total can be
         * used in arithmetic without parsing.
         */
        private int total;
        private String title;
        private String head;
        private String qrCode;
        private String content;
        private String groupId;
        /**
         * Each flag is an int; an absent key leaves 0, which reads the same as an explicit 0.
         */
        private int isTop;
        private int isAdmin;
        private int isFirstPush;
        private String groupReadNum;
        private String settlement;
        private String state;
        private String industry;
        private String industryId;
        private int isDel;
        private int isJoin;
        private int isCreate;
        private String address;
        /**
         * Coordinates are doubles that default to 0.0 when absent, so a missing location reads as
         * the point 0,0 rather than as null.
         */
        private double longitude;
        private double latitude;
        private String detailAddress;

        public int getTotal() {
            return total;
        }

        public String getTitle() {
            return title;
        }

        public String getHead() {
            return head;
        }

        public String getQrCode() {
            return qrCode;
        }

        public String getContent() {
            return content;
        }

        public String getGroupId() {
            return groupId;
        }

        public int getIsTop() {
            return isTop;
        }

        public int getIsAdmin() {
            return isAdmin;
        }

        public int getIsFirstPush() {
            return isFirstPush;
        }

        public String getGroupReadNum() {
            return groupReadNum;
        }

        public String getSettlement() {
            return settlement;
        }

        public String getState() {
            return state;
        }

        public String getIndustry() {
            return industry;
        }

        public String getIndustryId() {
            return industryId;
        }

        public int getIsDel() {
            return isDel;
        }

        public int getIsJoin() {
            return isJoin;
        }

        public int getIsCreate() {
            return isCreate;
        }

        public String getAddress() {
            return address;
        }

        public double getLongitude() {
            return longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public String getDetailAddress() {
            return detailAddress;
        }
    }
}
