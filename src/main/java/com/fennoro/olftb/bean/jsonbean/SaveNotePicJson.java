/*
 * Holds a data object with one picture string, which is readable through getters and has no
 * setters.
 */
package com.fennoro.olftb.bean.jsonbean;

public class SaveNotePicJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String pic;

        public String getPic() {
            return pic;
        }
    }
}
