/*
 * Reply to praising a post: data holds a success string and an int num, both read through getters.
 */
package com.fennoro.olftb.bean.jsonbean;

/**
 * 点赞
 *
 */

public class PraisePost extends BaseBean {

    public Data data;

    public static class Data {
        public String success;
        public int num;

        public int getNum() {
            return num;
        }

        public String getSuccess() {
            return success;
        }

    }
}
