/*
 * Adds to BaseBean a data object carrying a single int clockInState, whose values this class does
 * not interpret.
 */
package com.fennoro.olftb.bean.jsonbean;

public class ClockInBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int clockInState;

        public int getClockInState() {
            return clockInState;
        }
    }
}
