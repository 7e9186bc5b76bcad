/*
 * Reply for a user's forum head image, with head and success under data.
 */
package com.fennoro.olftb.bean.jsonbean;

/**
 * 用户发在论坛的头像
 *
 */

public class PostHead extends BaseBean {
    public DataContent data;

    public static class DataContent {
        public String head;
        public String success;
    }
}
