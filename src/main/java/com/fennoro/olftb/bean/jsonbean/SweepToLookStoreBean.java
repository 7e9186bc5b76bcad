/*
 * Holds one scanned product record: a code, product id, picture, name, a boolean and a quantity
 * string. Setters exist only for the code, showRes and proRes, so a caller can change those on the
 * loaded object while id, picture and name stay read-only.
 */
package com.fennoro.olftb.bean.jsonbean;

public class SweepToLookStoreBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String proCodeFws;
        private String proId;
        private String proPic;
        private String proName;
        /**
         * showRes defaults to false and can be flipped with setShowRes, so the object can carry a
         * toggle that the caller sets after loading.
         */
        private boolean showRes;
        /**
         * proRes is a string here, unlike the double of the same name in ShopSaoJson, so numeric
         * use needs parsing.
         */
        private String proRes;

        public String getProCodeFws() {
            return proCodeFws;
        }

        public void setProCodeFws(String proCodeFws) {
            this.proCodeFws = proCodeFws;
        }

        public String getProId() {
            return proId;
        }

        public String getProPic() {
            return proPic;
        }

        public String getProName() {
            return proName;
        }

        public boolean isShowRes() {
            return showRes;
        }

        public void setShowRes(boolean showRes) {
            this.showRes = showRes;
        }

        public String getProRes() {
            return proRes;
        }

        public void setProRes(String proRes) {
            this.proRes = proRes;
        }
    }
}
