/*
 * Holds one data object with a detail address, a phone, a share title, latitude and longitude as
 * doubles, and business start and end as Strings.
 */
package com.fennoro.olftb.bean.jsonbean;

public class GetCommunityMsgBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String detailAddress;
        private String phone;
        private String shareTitle;
        /**
         * latitude and longitude are primitive doubles, so a missing coordinate reads as 0.0
         * rather than null and cannot be told apart from a real zero.
         */
        private double latitude;
        private double longitude;
        private String businessStart;
        private String businessEnd;

        public String getDetailAddress() {
            return detailAddress;
        }

        public String getPhone() {
            return phone;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getBusinessStart() {
            return businessStart;
        }

        public String getBusinessEnd() {
            return businessEnd;
        }
    }
}
