/*
 * Holds one product's detail as a flat DataBean with several price tiers, an image, a code, a
 * name, an int isSell flag and proRes, all read through getters only.
 */
package com.fennoro.olftb.bean.jsonbean;

public class GetSupProDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Every price is held as a String, so comparing or summing tiers such as priceOne against
         * priceTwo needs parsing first; none of them is checked here.
         */
        private String priceRetail;
        private String priceOne;
        private String priceTwo;
        private String priceThree;
        private String priceIn;
        private String pricePro;
        private String priceMater;
        private String proImg;
        private String proCode;
        private String proName;
        /**
         * isSell is an int flag, 0 when absent; its other values are not defined here.
         */
        private int isSell;
        /**
         * proRes is kept as a String as well.
         */
        private String proRes;

        public String getPriceRetail() {
            return priceRetail;
        }

        public String getPriceOne() {
            return priceOne;
        }

        public String getPriceTwo() {
            return priceTwo;
        }

        public String getPriceThree() {
            return priceThree;
        }

        public String getPriceIn() {
            return priceIn;
        }

        public String getPricePro() {
            return pricePro;
        }

        public String getPriceMater() {
            return priceMater;
        }

        public String getProImg() {
            return proImg;
        }

        public String getProCode() {
            return proCode;
        }

        public String getProName() {
            return proName;
        }

        public int getIsSell() {
            return isSell;
        }

        public String getProRes() {
            return proRes;
        }
    }
}
