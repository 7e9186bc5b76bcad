/*
 * Holds one product record with a code, three numeric quantities, a price, a supplier name and
 * product id, image and name. Only num and allNum have setters, so a caller can adjust those two
 * counts on the loaded object while the other fields stay read-only.
 */
package com.fennoro.olftb.bean.jsonbean;

public class ShopSaoJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String proCode;
        /**
         * The quantities are doubles, so a whole count such as 3 is held as 3.0 and needs casting
         * or formatting before it is shown as an integer.
         */
        private double num;
        private double proRes;
        private double allNum;
        private double price;
        private String supName;
        private String proId;
        private String proImg;
        private String proName;

        public String getProCode() {
            return proCode;
        }

        public double getNum() {
            return num;
        }

        /**
         * Lets a caller overwrite the count in place. Nothing here keeps allNum or proRes in step
         * with it.
         */
        public void setNum(double num) {
            this.num = num;
        }

        public double getProRes() {
            return proRes;
        }

        public double getAllNum() {
            return allNum;
        }

        public void setAllNum(double allNum) {
            this.allNum = allNum;
        }

        public double getPrice() {
            return price;
        }

        public String getSupName() {
            return supName;
        }

        public String getProId() {
            return proId;
        }

        public String getProImg() {
            return proImg;
        }

        public String getProName() {
            return proName;
        }
    }
}
