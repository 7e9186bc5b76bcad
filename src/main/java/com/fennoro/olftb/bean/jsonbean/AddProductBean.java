/*
 * Holds one product's code, number, name, size, image and an int proRes under data.
 */
package com.fennoro.olftb.bean.jsonbean;

public class AddProductBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String code;
        private int number;
        private String name;
        private String size;
        private int proRes;
        private String proImg;

        public String getCode() {
            return code;
        }

        public int getNumber() {
            return number;
        }

        /**
         * number is the only field with a setter, so it is the one value callers can change after
         * the object is filled. Every other field keeps what it was given.
         */
        public void setNumber(int number) {
            this.number = number;
        }

        public String getName() {
            return name;
        }

        public String getSize() {
            return size;
        }

        public int getProRes() {
            return proRes;
        }

        public String getProImg() {
            return proImg;
        }
    }
}
