/*
 * Holds a mall name and its cart lines. Each line has read-only product fields plus a count and a
 * selection flag, which have the only setters here. This lets the list carry edits, such as a
 * changed quantity or tick state, back to whoever holds it.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class ListCartBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ShoppingCartsBean> shoppingCarts;
        private String mallName;

        public List<ShoppingCartsBean> getShoppingCarts() {
            return shoppingCarts;
        }

        public String getMallName() {
            return mallName;
        }

        public static class ShoppingCartsBean {

            private String goodPic;
            private String goodsName;
            private String proSpec;
            private double monery;
            private int count;
            /**
             * sel defaults to false, so a line reads as unselected until setSel(true) is called.
             */
            private boolean sel;
            private String id;

            public String getGoodPic() {
                return goodPic;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public String getProSpec() {
                return proSpec;
            }

            public double getMonery() {
                return monery;
            }

            public int getCount() {
                return count;
            }

            /**
             * No bound is applied here, so a zero or negative count is stored exactly as given.
             */
            public void setCount(int count) {
                this.count = count;
            }

            public boolean isSel() {
                return sel;
            }

            public void setSel(boolean sel) {
                this.sel = sel;
            }

            public String getId() {
                return id;
            }
        }
    }
}
