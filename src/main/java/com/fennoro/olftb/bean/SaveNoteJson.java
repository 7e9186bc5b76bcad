/*
 * Carries a response whose data object holds only a noteId string, alongside whatever fields
 * BaseBean adds.
 */
package com.fennoro.olftb.bean;

import com.fennoro.olftb.bean.jsonbean.BaseBean;

public class SaveNoteJson extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String noteId;

        public String getNoteId() {
            return noteId;
        }
    }
}
