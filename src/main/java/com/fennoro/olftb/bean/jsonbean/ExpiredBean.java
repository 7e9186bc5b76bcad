/*
 * Maps a package status response into BaseData, which keeps its fields as received. Only
 * expireDate is converted, from its stored string to a long, each time its getter runs.
 */
package com.fennoro.olftb.bean.jsonbean;

import com.fennoro.olftb.utils.NumberUtils;

public class ExpiredBean extends BaseBean {


    /**
     * packageType : 9
     * isCreate : 1
     * expireDate : 1543457442000
     * ultimatePrice : ￥6800起/年
     * price : ￥398.0 × 12个月
     * isExpire : 0
     * isUpgrading : 0
     */

    private BaseData data;

    public BaseData getData() {
        return data;
    }

    public void setData(BaseData data) {
        this.data = data;
    }

    public static class BaseData {
        private String expireDate;
        /**
         * price and ultimatePrice are strings that carry symbols and text, as the sample shows,
         * not numbers, so they cannot be used in arithmetic directly.
         */
        private String price;
        private int isUpgrading;
        /**
         * isUpgrading, isExpire and isCreate are ints returned without any mapping to booleans.
         */
        private int isExpire;
        private int isCreate;
        private String ultimatePrice;
        private int packageType;

        /**
         * Converts the stored string through NumberUtils.strToLong on every call without caching
         * the result, so the getter returns a long while the setter takes a String.
         */
        public long getExpireDate() {
            return NumberUtils.strToLong(expireDate);
        }

        public void setExpireDate(String expireDate) {
            this.expireDate = expireDate;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getIsUpgrading() {
            return isUpgrading;
        }

        public void setIsUpgrading(int isUpgrading) {
            this.isUpgrading = isUpgrading;
        }

        public int getIsExpire() {
            return isExpire;
        }

        public void setIsExpire(int isExpire) {
            this.isExpire = isExpire;
        }

        public int getIsCreate() {
            return isCreate;
        }

        public void setIsCreate(int isCreate) {
            this.isCreate = isCreate;
        }

        public String getUltimatePrice() {
            return ultimatePrice;
        }

        public void setUltimatePrice(String ultimatePrice) {
            this.ultimatePrice = ultimatePrice;
        }

        public int getPackageType() {
            return packageType;
        }

        public void setPackageType(int packageType) {
            this.packageType = packageType;
        }
    }
}
