/*
 * Holds a response in which data wraps a second data field, so the UserPostBean list is reached as
 * getData().getData().
 */
package com.fennoro.olftb.bean.jsonbean;

import com.fennoro.olftb.bean.UserPostBean;

import java.util.List;

public class ActivitiesMeParticipatedBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<UserPostBean> data;

        public List<UserPostBean> getData() {
            return data;
        }
    }
}
