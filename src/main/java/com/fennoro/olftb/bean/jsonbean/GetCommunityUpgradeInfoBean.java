/*
 * Holds the reply for community upgrade info: a result code, a message and a nested DataBean with
 * prices, an open flag and two picture references. Unlike the other beans here it declares its own
 * result and msg fields instead of extending BaseBean. Values go in through the setters and come
 * out through the getters. Only companyPrice is converted on the way out, from its stored text to
 * a double.
 */
package com.fennoro.olftb.bean.jsonbean;

import com.fennoro.olftb.utils.NumberUtils;

public class GetCommunityUpgradeInfoBean {

    private int result;
    private String msg;
    private DataBean data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Stored as text, but getCompanyPrice hands callers a double, so the setter and getter
         * types differ.
         */
        private String companyPrice;
        /**
         * Unlike companyPrice, upgradePrice and originalPrice are returned as the raw strings, so
         * any arithmetic on them must parse first.
         */
        private String upgradePrice;
        /**
         * An int flag, so an unset value reads as 0.
         */
        private int isOpen;
        private String originalPrice;
        private String upgradePic;
        private String upgradeSuccessPic;

        /**
         * Parses the stored string on every call through NumberUtils.strToDouble. What comes back
         * for a null or non-numeric value is decided there, not here.
         */
        public double getCompanyPrice() {
            return NumberUtils.strToDouble(companyPrice);
        }

        public void setCompanyPrice(String companyPrice) {
            this.companyPrice = companyPrice;
        }

        public String getUpgradePrice() {
            return upgradePrice;
        }

        public void setUpgradePrice(String upgradePrice) {
            this.upgradePrice = upgradePrice;
        }

        public int getIsOpen() {
            return isOpen;
        }

        public void setIsOpen(int isOpen) {
            this.isOpen = isOpen;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(String originalPrice) {
            this.originalPrice = originalPrice;
        }

        public String getUpgradePic() {
            return upgradePic;
        }

        public void setUpgradePic(String upgradePic) {
            this.upgradePic = upgradePic;
        }

        public String getUpgradeSuccessPic() {
            return upgradeSuccessPic;
        }

        public void setUpgradeSuccessPic(String upgradeSuccessPic) {
            this.upgradeSuccessPic = upgradeSuccessPic;
        }
    }
}
