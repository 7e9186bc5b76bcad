/*
 * Holds one ticket's full detail: it extends BaseBean and adds a DataBean with the ticket's own
 * fields plus a nested DiscountCouponBean carrying store and coupon fields. Several fields appear
 * at both levels, such as storeName, storeAddress, businessHours, latitude and longitude. Nothing
 * here keeps those copies equal, so a caller must pick which level to read. DataBean and
 * DiscountCouponBean have getters only.
 */
package com.fennoro.olftb.bean.jsonbean;

/**
 * Whatever BaseBean declares is inherited alongside data.
 */
public class GetTicketDetailsBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String name;
        private String head;
        private String money;
        private String leftMoney;
        private String rightMoney;
        /**
         * isReceive is an int flag rather than a boolean, and 0 when absent.
         */
        private int isReceive;
        private int type;
        private String businessHours;
        /**
         * count and sued are two separate ints with no relation checked here, so a screen showing
         * a remainder must subtract them itself.
         */
        private int count;
        private int sued;
        private String storeName;
        private String storeAddress;
        private String content;
        private String storePhone;
        /**
         * 0.0 when absent, which cannot be told apart from a real zero coordinate.
         */
        private double latitude;
        private double longitude;
        /**
         * Null when no coupon object was filled in, so callers must check it before reading its
         * fields.
         */
        private DiscountCouponBean discountCoupon;
        private long endTime;
        private String qrCode;
        private String number;
        /**
         * status is a raw int, separate from isReceive; neither is validated.
         */
        private int status;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getHead() {
            return head;
        }

        public String getMoney() {
            return money;
        }

        public String getLeftMoney() {
            return leftMoney;
        }

        public String getRightMoney() {
            return rightMoney;
        }

        public int getIsReceive() {
            return isReceive;
        }

        public int getType() {
            return type;
        }

        public String getBusinessHours() {
            return businessHours;
        }

        public int getCount() {
            return count;
        }

        public int getSued() {
            return sued;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getStoreAddress() {
            return storeAddress;
        }

        public String getContent() {
            return content;
        }

        public String getStorePhone() {
            return storePhone;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public DiscountCouponBean getDiscountCoupon() {
            return discountCoupon;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getQrCode() {
            return qrCode;
        }

        public String getNumber() {
            return number;
        }

        public int getStatus() {
            return status;
        }

        public static class DiscountCouponBean {

            private String businessHours;
            private String name;
            private int type;
            private String storeName;
            private String storeAddress;
            private String content;
            private String storePhone;
            private double latitude;
            private double longitude;
            /**
             * circlegroupId exists only at this nested level, not on DataBean.
             */
            private String circlegroupId;

            public String getBusinessHours() {
                return businessHours;
            }

            public String getName() {
                return name;
            }

            public int getType() {
                return type;
            }

            public String getStoreName() {
                return storeName;
            }

            public String getStoreAddress() {
                return storeAddress;
            }

            public String getContent() {
                return content;
            }

            public String getStorePhone() {
                return storePhone;
            }

            public double getLatitude() {
                return latitude;
            }

            public double getLongitude() {
                return longitude;
            }

            public String getCirclegroupId() {
                return circlegroupId;
            }
        }
    }
}
