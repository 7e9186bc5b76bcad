/*
 * Holds one product's details as flat String fields under data. With no list or page block, it
 * describes a single item rather than a page of them.
 */
package com.fennoro.olftb.bean.jsonbean;

public class MyProductDetail extends BaseBean{
    public DataContent data;

    public static class DataContent {
        public String id;
        public String proName;
        public String proTitle;
        public String proAlias;
        public String proBrand;
        public String proCode;
        public String unProSupcode;
        public String proMat;
        public String proStyle;
        public String proForm;
        public String proBirth;
        public String proRoll;
        public String proQua;
        public String proType;
        public String proVol;

        public String proSize;
        public String proSpecColor;
        public String proSpecSize;

        /**
         * The five numbered image slots and proImgShow are separate fields, so code reading them
         * must handle a null in each on its own.
         */
        public String proImgOne;
        public String proImgTwo;
        public String proImgThree;
        public String proImgFour;
        public String proImgFive;
        public String proImgShow;
    }
}
