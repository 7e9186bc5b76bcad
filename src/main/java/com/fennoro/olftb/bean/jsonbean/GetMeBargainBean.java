/*
 * Holds a bargain list that extends BaseBean and takes data as a JSON array of entries rather than
 * a wrapper object. Each entry has a picture, content, a numeric current price, a text retail
 * price, an int state and ids for the post, the item and the spec.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetMeBargainBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String pic;
        private String content;
        /**
         * currentPrice is a double while priceRetail is a string, so comparing them needs
         * priceRetail parsed first.
         */
        private double currentPrice;
        private String priceRetail;
        private int states;
        private String remainderTime;
        private String postId;
        private String id;
        private String specId;

        public String getPic() {
            return pic;
        }

        public String getContent() {
            return content;
        }

        public double getCurrentPrice() {
            return currentPrice;
        }

        public String getPriceRetail() {
            return priceRetail;
        }

        public int getStates() {
            return states;
        }

        public String getRemainderTime() {
            return remainderTime;
        }

        public String getPostId() {
            return postId;
        }

        public String getId() {
            return id;
        }

        public String getSpecId() {
            return specId;
        }
    }
}
