/*
 * Holds one page of UserPostBean entries under data, together with the page number and a count.
 */
package com.fennoro.olftb.bean.jsonbean;

import com.fennoro.olftb.bean.UserPostBean;

import java.util.List;

public class GetCommunityPostBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<UserPostBean> circleGroup;
        private int page;
        /**
         * count is a separate field and is not derived from circleGroup, so it need not match the
         * list size.
         */
        private int count;

        public List<UserPostBean> getCircleGroup() {
            return circleGroup;
        }

        public int getPage() {
            return page;
        }

        public int getCount() {
            return count;
        }
    }
}
