/*
 * Holds a list of people under a data wrapper, each with a head image, user name and id, all
 * readable through getters.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class SupervisorsBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The list is returned as stored, so it is null when never written and a caller must check
         * it before iterating.
         */
        private List<Supervisors> supervisors;

        public List<Supervisors> getSupervisors() {
            return supervisors;
        }

        public static class Supervisors {

            private String head;
            private String userName;
            private String id;

            public String getHead() {
                return head;
            }

            public String getUserName() {
                return userName;
            }

            public String getId() {
                return id;
            }
        }
    }
}
