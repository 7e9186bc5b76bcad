/*
 * Holds four int counters, type1 to type4, in one DataBean; each is 0 when absent and is only read
 * through getters.
 */
package com.fennoro.olftb.bean.jsonbean;

public class GetUnreadBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int type1;
        private int type2;
        private int type3;
        private int type4;

        public int getType1() {
            return type1;
        }

        public int getType2() {
            return type2;
        }

        public int getType3() {
            return type3;
        }

        public int getType4() {
            return type4;
        }
    }
}
