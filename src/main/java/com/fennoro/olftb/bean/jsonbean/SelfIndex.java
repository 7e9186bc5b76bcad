/*
 * Plain data holder: one nested DataContent of public string and int fields, read and written
 * directly, with no accessors or parceling.
 */
package com.fennoro.olftb.bean.jsonbean;

public class SelfIndex extends BaseBean {

    public DataContent data;

    public static class DataContent {
        public String head;
        public String name;
        public String money;
        public String url;
        public int fsnumber;
        public int gznumber;
        public int rank;
        public int isB;
        public int hasShop;
        public int unsure;
        public int unpay;

    }
}
