/*
 * Nests DataBean and SupModelsBean, which have no fields of their own, around ProsBean, a
 * read-only pair of an id and an image string.
 */
package com.fennoro.olftb.bean;

public class FwsListJson {

    public static class DataBean {

        public static class SupModelsBean {

            public static class ProsBean {

                private String proImg;
                private String id;

                public String getProImg() {
                    return proImg;
                }

                public String getId() {
                    return id;
                }
            }
        }
    }
}
