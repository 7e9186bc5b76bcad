/*
 * Extends BaseBean and adds a data object with a head image and a name, both Strings read through
 * getters.
 */
package com.fennoro.olftb.bean.jsonbean;

public class GetAuditorInfoBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String head;
        private String name;

        public String getHead() {
            return head;
        }

        public String getName() {
            return name;
        }
    }
}
