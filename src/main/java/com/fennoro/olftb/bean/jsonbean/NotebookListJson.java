/*
 * Holds a list of notebooks, each with an id, a title and a note count.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class NotebookListJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<NotebooksBean> notebooks;

        public List<NotebooksBean> getNotebooks() {
            return notebooks;
        }

        public static class NotebooksBean {

            private String id;
            private String title;
            /**
             * noteNum is a string, so arithmetic on it needs Integer.parseInt or similar first,
             * and that call throws on non-numeric text.
             */
            private String noteNum;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getNoteNum() {
                return noteNum;
            }
        }
    }
}
