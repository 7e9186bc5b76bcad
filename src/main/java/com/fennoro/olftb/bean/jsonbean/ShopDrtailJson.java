/*
 * Holds one shop's details under a data wrapper: name, phone, head image, description, address,
 * coordinates, two picture lists, an owner user id and an int flag. Every field is read through a
 * getter and none has a setter.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.ArrayList;

public class ShopDrtailJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private String phone;
        private String head;
        private String details;
        private String address;
        /**
         * Coordinates are strings here, so map code must parse them, for example
         * Double.parseDouble("30.5"), and must handle null or non-numeric text first.
         */
        private String latitude;
        private String longitude;
        /**
         * Both lists are concrete ArrayLists, and the getters hand back those same instances, so a
         * caller that edits one changes what every later reader sees.
         */
        private ArrayList<String> pics;
        private ArrayList<String> picUrls;
        private String userId;
        private int isSelf;

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getHead() {
            return head;
        }

        public String getDetails() {
            return details;
        }

        public String getAddress() {
            return address;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public ArrayList<String> getPics() {
            return pics;
        }

        public ArrayList<String> getPicUrls() {
            return picUrls;
        }

        public String getUserId() {
            return userId;
        }

        public int getIsSelf() {
            return isSelf;
        }
    }
}
