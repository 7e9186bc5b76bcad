/*
 * Holds a page of products: DataBean pairs a list of ListBean rows with an int count. Each row
 * carries an id, a picture, a name, a size, a colour and two int flags, and the getters only read.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetSupProsBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;
        /**
         * count is read separately from the list; nothing here ties it to list.size().
         */
        private int count;

        public List<ListBean> getList() {
            return list;
        }

        public int getCount() {
            return count;
        }

        public static class ListBean {

            private String supProId;
            /**
             * isSelfPro and isProresLow are int flags that default to 0 when absent.
             */
            private int isSelfPro;
            private String pic;
            private String name;
            private String proSize;
            private String proColor;
            private int isProresLow;
            /**
             * prores is a String, separate from the int isProresLow flag; this class does not keep
             * the two in step.
             */
            private String prores;

            public String getSupProId() {
                return supProId;
            }

            public int getIsSelfPro() {
                return isSelfPro;
            }

            public String getPic() {
                return pic;
            }

            public String getName() {
                return name;
            }

            public String getProSize() {
                return proSize;
            }

            public String getProColor() {
                return proColor;
            }

            public int getIsProresLow() {
                return isProresLow;
            }

            public String getProres() {
                return prores;
            }
        }
    }
}
