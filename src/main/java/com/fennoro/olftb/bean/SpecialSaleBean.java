/*
 * Holds a response whose data lists UserPostBean items under pros, next to a separate int count.
 * The count is not checked against the list size here.
 */
package com.fennoro.olftb.bean;

import com.fennoro.olftb.bean.jsonbean.BaseBean;

import java.util.List;

public class SpecialSaleBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<UserPostBean> pros;
        private int count;

        public List<UserPostBean> getPros() {
            return pros;
        }

        public int getCount() {
            return count;
        }
    }
}
