/*
 * Holds a set of display settings: pictures, a slogan and its picture, a share title, a mall name
 * and advert text, an extension url and mode, and several int choice flags. Each field has a plain
 * getter and setter with no checks or defaults, so unset strings read null and unset ints read 0.
 */
package com.fennoro.olftb.bean.jsonbean;

public class GetCommunityAdvertConfigureBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * isConfig is an int, so an unset value reads 0 and cannot be told apart from an explicit
         * 0.
         */
        private int isConfig;
        private String casePic;
        private int extensionMode;
        /**
         * extensionUrl sits beside isOpenUrl and extensionMode; nothing in this class enforces
         * that they agree.
         */
        private String extensionUrl;
        private String imgExtension;
        private String pic;
        private String mallPic;
        private String groupId;
        private String adSlogan;
        private String adSloganPic;
        private String shareTitle;
        /**
         * caseChoose, adSloganChoose and mallChoose are plain ints that match the case, slogan and
         * mall fields only by name; no link between them is enforced.
         */
        private int caseChoose;
        private int isOpenUrl;
        private int adSloganChoose;
        private String mallAdvert;
        private String mallName;
        private int mallChoose;

        /**
         * Getters return the stored string as is; unlike GetChannelHead.getGroupHead, no host is
         * prefixed to picture values here.
         */
        public String getAdSloganPic() {
            return adSloganPic;
        }

        public void setAdSloganPic(String adSloganPic) {
            this.adSloganPic = adSloganPic;
        }

        public String getAdSlogan() {
            return adSlogan;
        }

        public void setAdSlogan(String adSlogan) {
            this.adSlogan = adSlogan;
        }

        public int getAdSloganChoose() {
            return adSloganChoose;
        }

        public void setAdSloganChoose(int adSloganChoose) {
            this.adSloganChoose = adSloganChoose;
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

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getMallPic() {
            return mallPic;
        }

        public void setMallPic(String mallPic) {
            this.mallPic = mallPic;
        }

        public String getCasePic() {
            return casePic;
        }

        public void setCasePic(String casePic) {
            this.casePic = casePic;
        }

        /**
         * Returns the raw int; the setter accepts any value without a range check.
         */
        public int getExtensionMode() {
            return extensionMode;
        }

        public void setExtensionMode(int extensionMode) {
            this.extensionMode = extensionMode;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getExtensionUrl() {
            return extensionUrl;
        }

        public void setExtensionUrl(String extensionUrl) {
            this.extensionUrl = extensionUrl;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public void setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
        }

        public int getCaseChoose() {
            return caseChoose;
        }

        public void setCaseChoose(int caseChoose) {
            this.caseChoose = caseChoose;
        }

        /**
         * Reads 0 when never set, the same as an explicit 0.
         */
        public int getIsOpenUrl() {
            return isOpenUrl;
        }

        public void setIsOpenUrl(int isOpenUrl) {
            this.isOpenUrl = isOpenUrl;
        }

        public String getMallAdvert() {
            return mallAdvert;
        }

        public void setMallAdvert(String mallAdvert) {
            this.mallAdvert = mallAdvert;
        }

        /**
         * Like the other choice flags, this value is stored and returned without validation.
         */
        public int getMallChoose() {
            return mallChoose;
        }

        public void setMallChoose(int mallChoose) {
            this.mallChoose = mallChoose;
        }
    }
}
