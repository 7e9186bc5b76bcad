/*
 * Carries one background string under data, alongside BaseBean's fields.
 */
package com.fennoro.olftb.bean.jsonbean;

public class BackgroundJson extends BaseBean {

    private DataBean data;

    /**
     * Returns the result field inherited from BaseBean.
     */
    public int getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String background;

        public String getBackground() {
            return background;
        }
    }
}
