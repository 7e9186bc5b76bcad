/*
 * Holds a shop lookup in which Shop pairs an int isexist with a ShopData carrying id, name, logo,
 * counters, a favour flag and a list of pictures. Data and Shop are inner classes; ShopData and
 * ShopPic are static.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.ArrayList;

public class GetChannelShop extends BaseBean {

    public Data data;

    public class Data {
        public Shop shop;


    }

    public class Shop {
        public int isexist;
        public ShopData data;
    }

    public static class ShopData {
        public String id;
        public String name;
        public String logo;
        public String clickNum;
        public int isFavor;
        public int outTotal;
        public int selectTotal;
        public ArrayList<ShopPic> pics;
    }

    public static class ShopPic {
        public String id;
        public String img;
    }
}
