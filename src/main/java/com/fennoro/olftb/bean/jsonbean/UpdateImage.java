/*
 * Carries success, picpath and picpathshow under data, all as Strings, so success is text rather
 * than a boolean.
 */
package com.fennoro.olftb.bean.jsonbean;

public class UpdateImage extends BaseBean {

    public DataContent data;

    public static class DataContent {
        public String success;
        public String picpath;
        public String picpathshow;
    }
}
