/*
 * Response wrapper extending BaseBean whose data holds a total count, a page of type
 * NewIndexPageInfo.Page and a list of UserPostBean posts.
 */
package com.fennoro.olftb.bean;

import com.fennoro.olftb.adapter.NewIndexPageInfo;
import com.fennoro.olftb.bean.jsonbean.BaseBean;

import java.util.List;

public class UserInfoPostBean extends BaseBean {
    public Data data;

    public static class Data {

        public int total;
        public NewIndexPageInfo.Page page;
        public List<UserPostBean> posts;

    }

    public static class Page {
        public int page;
        public int pagetotal;
    }
}
