/*
 * Read-only wrapper whose data object holds a list of UserPostBean items; only getters are
 * defined.
 */
package com.fennoro.olftb.bean;

import java.util.List;

public class EShopSortGoodsBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<UserPostBean> list;

        public List<UserPostBean> getList() {
            return list;
        }
    }
}
