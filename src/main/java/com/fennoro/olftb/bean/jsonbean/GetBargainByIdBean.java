/*
 * Extends BaseBean and adds one data object describing a bargain: a specification, prices, a
 * frequency, start and end times as longs, stock, an address, a group price and a number.
 */
package com.fennoro.olftb.bean.jsonbean;

public class GetBargainByIdBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String specification;
        /**
         * All price fields are Strings, so comparing priceRetail with reservePrice requires
         * parsing both, and either may be null.
         */
        private String priceRetail;
        private String reservePrice;
        private String frequency;
        /**
         * startTime and endTime are raw longs with no formatted copies in this class, so callers
         * format them, and unset values read as 0.
         */
        private long startTime;
        private long endTime;
        private String stock;
        private String address;
        private String groupPrice;
        private String number;

        public String getSpecification() {
            return specification;
        }

        public String getPriceRetail() {
            return priceRetail;
        }

        public String getReservePrice() {
            return reservePrice;
        }

        public String getFrequency() {
            return frequency;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getStock() {
            return stock;
        }

        public String getAddress() {
            return address;
        }

        public String getGroupPrice() {
            return groupPrice;
        }

        public String getNumber() {
            return number;
        }
    }
}
