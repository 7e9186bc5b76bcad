/*
 * Holds a response whose nested data carries one success string.
 */
package com.fennoro.olftb.chat;

import com.fennoro.olftb.bean.jsonbean.BaseBean;

public class ChangeFocus extends BaseBean {

    public Data data;
    public static class Data {
        public String success;
    }
}
