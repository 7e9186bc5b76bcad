/*
 * Carries the settings returned for one promotion, with all state in private fields of DataBean
 * behind getters and setters. Most accessors pass values straight through, but getExtensionMode
 * derives its result from two fields, and setCompanyPrice takes a narrower type than the field it
 * stores. The integer flags use the 1/0 meanings noted on each field.
 */
package com.fennoro.olftb.bean.jsonbean;

public class PromotionInfo extends BaseBean {

    /**
     * Private, unlike the public data fields of the sibling replies, so it is reached through
     * getData and setData.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int isOpenUrl;//该字段如果是1外部链接 0内部链接

        private int isWeixin;//	是否为微信公众号文章 1是 0不是
        private String cardHead;
        private String title;
        private String shareTitle;
        private String extensionUrl;
        private String cardName;
        private String cardId;
        private String pic;
        /**
         * Also read by getExtensionMode, so changing it can change the reported promotion mode.
         */
        private int isExternal;
        private int extensionMode;//推广方式 1自购推广，2分享推广，3集赞，4，组队（单品自购，内部推广），5组队（分销转卖，内部推广），6外链自购，7外链集赞
        private String groupId;//推广商圈
        private double externalLinkPrice;
        private int isConfig;//是否为拍照置顶 1是 0否
        private String mallName;//拍照置顶商圈名称
        private int isMall;//是否为商城置顶
        private double mallPrice;//商城置顶价格
        private double companyPrice;
        private String imgExtension;
        private String mallAdvert;//商城广告语
        private String promotionCost;

        public int getIsOpenUrl() {
            return isOpenUrl;
        }

        public void setIsOpenUrl(int isOpenUrl) {
            this.isOpenUrl = isOpenUrl;
        }


        public int getIsWeixin() {
            return isWeixin;
        }

        public void setIsWeixin(int isWeixin) {
            this.isWeixin = isWeixin;
        }

        public int getIsConfig() {
            return isConfig;
        }

        public void setIsConfig(int isConfig) {
            this.isConfig = isConfig;
        }

        public String getMallName() {
            return mallName;
        }

        public void setMallName(String mallName) {
            this.mallName = mallName;
        }

        public String getImgExtension() {
            return imgExtension;
        }

        public void setImgExtension(String imgExtension) {
            this.imgExtension = imgExtension;
        }

        public int getIsExternal() {
            return isExternal;
        }

        public void setIsExternal(int isExternal) {
            this.isExternal = isExternal;
        }

        public String getCardName() {
            return cardName;
        }

        public void setCardName(String cardName) {
            this.cardName = cardName;
        }

        public double getCompanyPrice() {
            return companyPrice;
        }

        /**
         * Takes an int, which Java widens into the double field, so values set through this method
         * are always whole numbers even though getCompanyPrice returns a double.
         */
        public void setCompanyPrice(int companyPrice) {
            this.companyPrice = companyPrice;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        /**
         * Reports a self-purchase promotion (mode 1) on an external item as mode 6, the external
         * self-purchase mode in the field note, and returns the stored value for every other
         * combination. Example: extensionMode 1 with isExternal 1 gives 6, with isExternal 0 gives
         * 1, and mode 3 gives 3 whatever isExternal is. The field itself is not changed.
         */
        public int getExtensionMode() {
            if (extensionMode == 1 && isExternal == 1) {
                return 6;
            }
            return extensionMode;
        }

        /**
         * Stores the raw mode, so a later getExtensionMode call may still return 6 instead of 1,
         * depending on isExternal.
         */
        public void setExtensionMode(int extensionMode) {
            this.extensionMode = extensionMode;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public double getMallPrice() {
            return mallPrice;
        }

        public void setMallPrice(double mallPrice) {
            this.mallPrice = mallPrice;
        }

        public String getExtensionUrl() {
            return extensionUrl;
        }

        public void setExtensionUrl(String extensionUrl) {
            this.extensionUrl = extensionUrl;
        }

        public double getExternalLinkPrice() {
            return externalLinkPrice;
        }

        public void setExternalLinkPrice(double externalLinkPrice) {
            this.externalLinkPrice = externalLinkPrice;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCardHead() {
            return cardHead;
        }

        public void setCardHead(String cardHead) {
            this.cardHead = cardHead;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public void setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
        }

        public String getCardId() {
            return cardId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public int getIsMall() {
            return isMall;
        }

        public void setIsMall(int isMall) {
            this.isMall = isMall;
        }


        public String getMallAdvert() {
            return mallAdvert;
        }

        public void setMallAdvert(String mallAdvert) {
            this.mallAdvert = mallAdvert;
        }

        public String getPromotionCost() {
            return promotionCost;
        }

        public void setPromotionCost(String promotionCost) {
            this.promotionCost = promotionCost;
        }
    }
}
