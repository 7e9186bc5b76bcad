/*
 * Holds a data payload of five public string fields that have getters but no setters; because the
 * fields are public, code fills or changes them directly.
 */
package com.fennoro.olftb.bean.jsonbean;

public class GetRepostDetail extends BaseBean {
    public Data data;

    /**
     * Static nested, so it can be created without an outer instance; every field stays null until
     * assigned.
     */
    public static class Data {
        public String ctrlid;
        public String name;
        public String content;
        public String circleid;
        public String img;

        public String getCtrlid() {
            return ctrlid;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getCircleid() {
            return circleid;
        }

        public String getImg() {
            return img;
        }
    }
}
