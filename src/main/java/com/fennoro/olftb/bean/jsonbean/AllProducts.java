/*
 * Holds a product listing: data gives a String total, an int count and a list of AllProduct
 * entries, each with an id, a title, a picture and two prices. data is a public field, while the
 * nested classes expose their values only through getters.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class AllProducts {

    public DataBean data;

    public static class AllProduct {

        private String id;
        /**
         * retailPrice and price are Strings, so any arithmetic or comparison on them needs parsing
         * first.
         */
        private String retailPrice;
        private String title;
        private String pic;
        private String price;

        public String getId() {
            return id;
        }

        public String getRetailPrice() {
            return retailPrice;
        }

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }

        public String getPrice() {
            return price;
        }
    }

    public static class DataBean {

        private String total;
        private int count;
        private List<AllProduct> pros;

        public String getTotal() {
            return total;
        }

        public int getCount() {
            return count;
        }

        public List<AllProduct> getPros() {
            return pros;
        }
    }
}
