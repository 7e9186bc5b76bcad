/*
 * Holds a list of notes, each with an id, a title, content and a long last-update time.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class NotesListJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<NotesBean> notes;

        public List<NotesBean> getNotes() {
            return notes;
        }

        public static class NotesBean {

            private String id;
            private String content;
            private String title;
            /**
             * lastUpdateTime is a raw long. A note whose time was never set reads as 0, so it
             * sorts before any positive time.
             */
            private long lastUpdateTime;

            public String getId() {
                return id;
            }

            public String getContent() {
                return content;
            }

            public String getTitle() {
                return title;
            }

            public long getLastUpdateTime() {
                return lastUpdateTime;
            }
        }
    }
}
