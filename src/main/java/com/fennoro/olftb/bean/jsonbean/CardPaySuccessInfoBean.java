/*
 * Holds a payment result under data: balance and price as doubles, plus image, supplier name,
 * order time and order number as Strings.
 */
package com.fennoro.olftb.bean.jsonbean;

public class CardPaySuccessInfoBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Because balance and price are doubles, values such as 0.1 are held inexactly and show
         * rounding noise if printed without formatting.
         */
        private double balance;
        private String showImg;
        private String supName;
        private String orderTime;
        private String ordNum;
        private double price;

        public double getBalance() {
            return balance;
        }

        public String getShowImg() {
            return showImg;
        }

        public String getSupName() {
            return supName;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public String getOrdNum() {
            return ordNum;
        }

        public double getPrice() {
            return price;
        }
    }
}
