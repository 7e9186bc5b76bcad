/*
 * Adds to BaseBean a data object carrying a single int clockOutState, whose values this class does
 * not interpret.
 */
package com.fennoro.olftb.bean.jsonbean;

public class ClockOutBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int clockOutState;

        public int getClockOutState() {
            return clockOutState;
        }
    }
}
