/*
 * Holds buyers under data as a list of UserAdapter.User, borrowing that adapter's user type, with
 * the count given as a String rather than an int.
 */
package com.fennoro.olftb.bean.jsonbean;

import com.fennoro.olftb.adapter.UserAdapter;

import java.util.List;

public class ForumProductBuyerBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<UserAdapter.User> list;
        private String count;

        public List<UserAdapter.User> getList() {
            return list;
        }

        public String getCount() {
            return count;
        }
    }
}
