/*
 * Holds a data object with a list of entries, each carrying only a pic String read through a
 * getter.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetAdvertTemplateBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String pic;

            public String getPic() {
                return pic;
            }
        }
    }
}
