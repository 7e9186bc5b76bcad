/*
 * Public-field holder whose data is one group record laid out flat. It has id, code, title, name
 * and alias, then a run of group-prefixed strings for area, brand, struct, maker, mater, quality,
 * style, spec, size, type, pack and volume. It ends with a show image plus five image strings and
 * a product list with code, title, spec and an int quantity.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class MyGroupDetail extends BaseBean {

    public DataContent data;

    public static class DataContent {
        public String id;
        public String groupArea;
        public String groupBrand;
        public String groupStruct;
        public String groupMaker;
        public String groupAlias;
        public String groupMater;
        public String groupQuality;
        public String groupTitle;
        public String groupName;
        public String groupStyle;
        public String groupSpecSize;
        public String groupSpecColor;
        public String groupSize;
        public String groupType;
        public String groupPack;
        public String groupVolume;
        public String groupImgShow;
        public String groupImgOne;
        public String groupImgTwo;
        public String groupImgThree;
        public String groupImgFour;
        public String groupImgFive;
        public String groupCode;
        public List<Product> pros;
    }

    public static class Product {
        public String id;
        public String procode;
        public String protitle;
        public String proSpecColor;
        public String proSpecSize;
        public int number;
    }
}
