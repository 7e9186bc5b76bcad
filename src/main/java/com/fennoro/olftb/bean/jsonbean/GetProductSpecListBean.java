/*
 * Wraps one DataBean holding a list of ProductSpec items and two string values, dayPeople and
 * dayPeopleLimit, all set and read through plain accessors without checks.
 */
package com.fennoro.olftb.bean.jsonbean;

import com.fennoro.olftb.bean.ProductSpec;

import java.util.List;

public class GetProductSpecListBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<ProductSpec> list;
        /**
         * Package-private, unlike the private list, so code in the same package can read or write
         * it without the accessors; like dayPeopleLimit it stays null until set.
         */
        String dayPeople;

        public List<ProductSpec> getList() {
            return list;
        }

        public void setList(List<ProductSpec> list) {
            this.list = list;
        }

        String dayPeopleLimit;

        public String getDayPeople() {
            return dayPeople;
        }

        public void setDayPeople(String dayPeople) {
            this.dayPeople = dayPeople;
        }

        public String getDayPeopleLimit() {
            return dayPeopleLimit;
        }

        public void setDayPeopleLimit(String dayPeopleLimit) {
            this.dayPeopleLimit = dayPeopleLimit;
        }
    }
}
