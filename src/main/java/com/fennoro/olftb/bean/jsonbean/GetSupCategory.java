/*
 * Holds a two-level category tree: DataBean lists ClassifysBean groups, each with a name and a
 * list of ClassifyListBean entries that carry a name and an id. All fields are read through
 * getters and are null when not filled.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetSupCategory {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ClassifysBean> classifys;

        public List<ClassifysBean> getClassifys() {
            return classifys;
        }

        public static class ClassifysBean {

            /**
             * Inner list of sub-entries; nothing here guarantees it is non-null or non-empty.
             */
            private List<ClassifyListBean> classifyList;
            private String name;

            public List<ClassifyListBean> getClassifyList() {
                return classifyList;
            }

            public String getName() {
                return name;
            }

            public static class ClassifyListBean {

                private String name;
                private String id;

                public String getName() {
                    return name;
                }

                public String getId() {
                    return id;
                }
            }
        }
    }
}
