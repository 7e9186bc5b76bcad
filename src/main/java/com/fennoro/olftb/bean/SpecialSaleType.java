/*
 * Holds a response whose data field is itself a list of id and name items, not an object that
 * wraps a list.
 */
package com.fennoro.olftb.bean;

import com.fennoro.olftb.bean.jsonbean.BaseBean;

import java.util.List;

public class SpecialSaleType extends BaseBean {

    private List<SpecialItem> data;

    public List<SpecialItem> getData() {
        return data;
    }

    public static class SpecialItem {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        /**
         * SpecialItem is the only class here with setters, so code can build or edit an id and
         * name entry directly instead of only receiving one from a response.
         */
        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
