/*
 * Holds a page of product stock rows. The outer data carries count and page plus an inner list
 * also named data, and each row has a product code, name, image, supplier product id, stock counts
 * and a price. All members are plain getters and setters, so reaching a row takes
 * getData().getData().get(i), and each step can return null.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetBrandProStockBean extends BaseBean {

    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    /**
     * Distinct from the row class DataBean nested below; its own data field holds the rows.
     */
    public static class DataBeanX {
        /**
         * count and page are stored as given; nothing here checks them against the size of the row
         * list.
         */
        private int count;
        private int page;
        private List<DataBean> data;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {

            /**
             * The stock figures outStock, putStock, begStock and proRes are ints, so unset values
             * read 0 and fractional amounts cannot be held.
             */
            private int outStock;
            private String proCode;
            private String proName;
            private int putStock;
            private String supProId;
            private int proRes;
            private int begStock;
            private String proImg;
            /**
             * Unlike the int stock fields, priceMater is a double and keeps fractional values such
             * as 3.5.
             */
            private double priceMater;

            public double getPriceMater() {
                return priceMater;
            }

            public void setPriceMater(double priceMater) {
                this.priceMater = priceMater;
            }

            public String getProName() {
                return proName;
            }

            public void setProName(String proName) {
                this.proName = proName;
            }

            public String getSupProId() {
                return supProId;
            }

            public void setSupProId(String supProId) {
                this.supProId = supProId;
            }

            public String getProCode() {
                return proCode;
            }

            public void setProCode(String proCode) {
                this.proCode = proCode;
            }

            public int getOutStock() {
                return outStock;
            }

            public void setOutStock(int outStock) {
                this.outStock = outStock;
            }

            public int getBegStock() {
                return begStock;
            }

            public void setBegStock(int begStock) {
                this.begStock = begStock;
            }


            public String getProImg() {
                return proImg;
            }

            public void setProImg(String proImg) {
                this.proImg = proImg;
            }

            public int getProRes() {
                return proRes;
            }

            public void setProRes(int proRes) {
                this.proRes = proRes;
            }

            public int getPutStock() {
                return putStock;
            }

            public void setPutStock(int putStock) {
                this.putStock = putStock;
            }
        }
    }
}
