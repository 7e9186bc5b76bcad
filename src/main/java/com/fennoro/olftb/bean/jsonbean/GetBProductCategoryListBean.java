/*
 * Holds a data object with a list of categories, each an id and a name, plus a chatId String
 * beside the list.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetBProductCategoryListBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;
        private String chatId;

        public List<ListBean> getList() {
            return list;
        }

        public String getChatId() {
            return chatId;
        }

        public static class ListBean {

            private String id;
            private String name;

            /**
             * The explicit no-argument constructor is needed because declaring ListBean(String)
             * would otherwise remove the implicit one.
             */
            public ListBean() {
            }

            /** An entry the screens add themselves ("无分类", "新增分类"): no category, an empty id. */
            public ListBean(String name) {
                this.id = "";
                this.name = name;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            /**
             * name is the only field with a setter, so an entry's label can change while its id
             * stays as it was set.
             */
            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
