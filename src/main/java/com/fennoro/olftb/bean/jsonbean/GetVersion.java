/*
 * Holds version data in public fields with no getters: data.version gives code, msg, url and an
 * int rank.
 */
package com.fennoro.olftb.bean.jsonbean;

public class GetVersion {

    /**
     * Public and unguarded; callers read data.version directly and must null-check each level.
     */
    public DataBean data;

    public static class DataBean {

        public VersionBean version;

        public static class VersionBean {

            public String code;
            public String msg;
            public String url;
            public int rank;
        }
    }
}
