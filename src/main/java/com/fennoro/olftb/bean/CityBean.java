/*
 * Read-only holder for a list of entries that each pair one string key with a list of strings;
 * only getters are defined.
 */
package com.fennoro.olftb.bean;

import java.util.List;

public class CityBean {

    private List<DataBean> city;

    public List<DataBean> getCity() {
        return city;
    }

    public static class DataBean {

        private List<String> val;
        private String key;

        public List<String> getVal() {
            return val;
        }

        public String getKey() {
            return key;
        }
    }
}
