/*
 * Holds one merchant shop record under data.merchantShop. Its name, address, contact, licence and
 * picture fields are all kept as Strings and stay null until assigned.
 */
package com.fennoro.olftb.bean.jsonbean;

public class VipInfo extends BaseBean {
    public DataContent data;

    public static class DataContent {
        public MerchantShop merchantShop;
    }

    public static class MerchantShop {
        public String id;
        public String userId;
        public String name;
        public String trueName;
        public String idCard;
        public String intro;
        public String recProv;
        public String recCity;
        public String recArea;
        public String detailAddress;
        public String phone;
        /**
         * phone and telephone are separate fields, and nothing here relates one to the other.
         */
        public String telephone;
        public String businessLicense;
        /**
         * Each picture-type field has a matching Origin field: businessLicense, both mainPic
         * fields and all four innerPic fields follow this pairing. Code that reads or fills one of
         * a pair has to handle its partner separately.
         */
        public String businessLicenseOrigin;
        public String remarks;

        public String mainPicOne;
        public String mainPicOneOrigin;
        public String mainPicTwo;
        public String mainPicTwoOrigin;

        public String innerPicOne;
        public String innerPicOneOrigin;
        public String innerPicTwo;
        public String innerPicTwoOrigin;
        public String innerPicThree;
        public String innerPicThreeOrigin;
        public String innerPicFour;
        public String innerPicFourOrigin;

        public String contactPerson;
    }
}
