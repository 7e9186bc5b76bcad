/*
 * Maps an upgrade-info response whose DataBean holds a price and two picture strings, with getters
 * and setters only.
 */
package com.fennoro.olftb.bean.jsonbean;

public class CommunityUpgradeInfoBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * upgradePrice : 100000
         * upgradeSuccessPic :
         */

        private double upgradePrice;
        /**
         * upgradePic is absent from the sample in the comment above, so it stays null unless it is
         * set.
         */
        private String upgradePic;
        private String upgradeSuccessPic;

        public String getUpgradeSuccessPic() {
            return upgradeSuccessPic;
        }

        public void setUpgradeSuccessPic(String upgradeSuccessPic) {
            this.upgradeSuccessPic = upgradeSuccessPic;
        }

        public double getUpgradePrice() {
            return upgradePrice;
        }

        /**
         * Takes an int, which is widened into the double field; for example, 100000 is stored and
         * returned as 100000.0.
         */
        public void setUpgradePrice(int upgradePrice) {
            this.upgradePrice = upgradePrice;
        }

        public String getUpgradePic() {
            return upgradePic;
        }

        public void setUpgradePic(String upgradePic) {
            this.upgradePic = upgradePic;
        }
    }
}
