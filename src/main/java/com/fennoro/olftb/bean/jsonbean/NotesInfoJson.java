/*
 * Holds a single note with an id, a title and content, reached as getData().getNote(), where
 * either step may return null.
 */
package com.fennoro.olftb.bean.jsonbean;

public class NotesInfoJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private NoteBean note;

        public NoteBean getNote() {
            return note;
        }

        public static class NoteBean {

            /**
             * content and title are returned exactly as stored, with no trimming and no
             * substitution for null.
             */
            private String content;
            private String title;
            private String id;

            public String getContent() {
                return content;
            }

            public String getTitle() {
                return title;
            }

            public String getId() {
                return id;
            }
        }
    }
}
