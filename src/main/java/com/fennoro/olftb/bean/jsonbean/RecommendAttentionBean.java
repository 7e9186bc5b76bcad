/*
 * Holds a list of users and a separate count, reusing the User type nested in GetMyConcerned
 * rather than declaring its own.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class RecommendAttentionBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<GetMyConcerned.User> users;
        private int count;

        public List<GetMyConcerned.User> getUsers() {
            return users;
        }

        public int getCount() {
            return count;
        }
    }
}
