/*
 * Reply to posting a message, carrying only a success string under data.
 */
package com.fennoro.olftb.bean.jsonbean;

public class PostMessageFeedback extends BaseBean {

    public Data data;

    public static class Data {
        public String success;
    }
}
