/*
 * Holds a cart grouped by brand: each DataBean is one brand group with its list of ListBean items,
 * and each item links to a SupProductInfoBean with product name, price and image. Unlike the
 * read-only beans, it has setters for the selection flags and the item count. Screens can
 * therefore change select state and quantity in place on these same objects.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetStockCartListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;
        /**
         * Group select flag as a boolean, while allSelect below is a separate int; this class does
         * not keep the two in step.
         */
        private boolean select;
        private int allSelect;
        private String brand;

        public List<ListBean> getList() {
            return list;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        /**
         * Named like a boolean getter but returns the int allSelect; setAllSelect writes it
         * without checking its range.
         */
        public int isAllSelect() {
            return allSelect;
        }

        public void setAllSelect(int allSelect) {
            this.allSelect = allSelect;
        }

        public String getBrand() {
            return brand;
        }

        public static class ListBean {

            private boolean select;
            private String id;
            /**
             * proNum is writable through setProNum with no bounds check, so zero or negative
             * counts are stored as given.
             */
            private int proNum;
            private SupProductInfoBean supProductInfo;

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }

            public String getId() {
                return id;
            }

            public int getProNum() {
                return proNum;
            }

            public void setProNum(int proNum) {
                this.proNum = proNum;
            }

            public SupProductInfoBean getSupProductInfo() {
                return supProductInfo;
            }

            public static class SupProductInfoBean {

                private String id;
                /**
                 * pricePro is a String, so totals need parsing first.
                 */
                private String pricePro;
                private String proImgShow;
                private String proName;

                public String getId() {
                    return id;
                }

                public String getPricePro() {
                    return pricePro;
                }

                public String getProImgShow() {
                    return proImgShow;
                }

                public String getProName() {
                    return proName;
                }
            }
        }
    }
}
