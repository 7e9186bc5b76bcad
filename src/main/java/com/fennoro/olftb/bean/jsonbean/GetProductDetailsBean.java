/*
 * Product detail tree: DataBean holds three int counters and a SupProductInfoBean, which holds
 * codes, name, stock and price strings plus a ProductInfoBean. ProductInfoBean keeps up to six
 * image names. getImageUlrs turns them into full URLs by prefixing each non-empty name with a
 * fixed host prefix, in a fixed order: main image first, then detail images one to five. Every
 * other accessor just stores or returns its field.
 */
package com.fennoro.olftb.bean.jsonbean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class GetProductDetailsBean extends BaseBean {

    private DataBean data;
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * in, out and before are primitive ints, so any of them left unset reads 0.
         */
        private int in;
        private int out;
        private int before;
        private SupProductInfoBean supProductInfo;

        public int getIn() {
            return in;
        }

        public void setIn(int in) {
            this.in = in;
        }

        public int getOut() {
            return out;
        }

        public void setOut(int out) {
            this.out = out;
        }

        public int getBefore() {
            return before;
        }

        public void setBefore(int before) {
            this.before = before;
        }

        public SupProductInfoBean getSupProductInfo() {
            return supProductInfo;
        }

        public void setSupProductInfo(SupProductInfoBean supProductInfo) {
            this.supProductInfo = supProductInfo;
        }

        public static class SupProductInfoBean {

            private String id;
            private String proCode;
            private String proName;
            /**
             * The stock and price values are strings, so comparisons or sums need parsing.
             */
            private String proResLow;
            private String proRes;
            private String proResOrder;
            private String pricePro;
            private String priceMater;
            /**
             * Nested detail that carries the images; it is null until set, and callers must check
             * before calling getImageUlrs on it.
             */
            private ProductInfoBean productInfo;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getProCode() {
                return proCode;
            }

            public void setProCode(String proCode) {
                this.proCode = proCode;
            }

            public String getProName() {
                return proName;
            }

            public void setProName(String proName) {
                this.proName = proName;
            }

            public String getProResLow() {
                return proResLow;
            }

            public void setProResLow(String proResLow) {
                this.proResLow = proResLow;
            }

            public String getPricePro() {
                return pricePro;
            }

            public void setPricePro(String pricePro) {
                this.pricePro = pricePro;
            }

            public String getPriceMater() {
                return priceMater;
            }

            public void setPriceMater(String priceMater) {
                this.priceMater = priceMater;
            }

            public ProductInfoBean getProductInfo() {
                return productInfo;
            }

            public void setProductInfo(ProductInfoBean productInfo) {
                this.productInfo = productInfo;
            }

            public String getProResOrder() {
                return proResOrder;
            }

            public void setProResOrder(String proResOrder) {
                this.proResOrder = proResOrder;
            }

            public String getProRes() {
                return proRes;
            }

            public void setProRes(String proRes) {
                this.proRes = proRes;
            }

            public static class ProductInfoBean {

                /**
                 * priceMater and proName repeat names also held by SupProductInfoBean; the two
                 * levels are separate values and no getter reads across them.
                 */
                private String priceMater;
                private String proName;
                private String proImgShow;//主图
                private String proImgOne;//细节图
                private String proImgTwo;
                private String proImgThree;
                private String proImgFour;
                private String proImgFive;
                /**
                 * Rebuilt from scratch on each getImageUlrs call, and there is no setter, so any
                 * list already held here is replaced the next time the getter runs.
                 */
                private List<String> imageUlrs;

                public String getPriceMater() {
                    return priceMater;
                }

                public void setPriceMater(String priceMater) {
                    this.priceMater = priceMater;
                }

                public String getProName() {
                    return proName;
                }

                public void setProName(String proName) {
                    this.proName = proName;
                }

                /**
                 * Builds a new list on every call, so changes made to a returned list do not
                 * survive the next call. Example: proImgShow "a.jpg", proImgOne null, proImgTwo
                 * "b.jpg" and the rest empty give two entries, "a.jpg" then "b.jpg", each with the
                 * prefix. If all six are empty, the result is an empty list, never null.
                 */
                public List<String> getImageUlrs() {
                    imageUlrs = new ArrayList<>();
                    // TextUtils.isEmpty skips both null and "", so the list never holds a bare
                    // prefix. The check order fixes the positions: index 0 is always the main
                    // image when one is set.
                    if (!TextUtils.isEmpty(proImgShow))
                        imageUlrs.add("http://image.example/" + proImgShow);

                    if (!TextUtils.isEmpty(proImgOne))
                        imageUlrs.add("http://image.example/" + proImgOne);

                    if (!TextUtils.isEmpty(proImgTwo))
                        imageUlrs.add("http://image.example/" + proImgTwo);

                    if (!TextUtils.isEmpty(proImgThree))
                        imageUlrs.add("http://image.example/" + proImgThree);

                    if (!TextUtils.isEmpty(proImgFour))
                        imageUlrs.add("http://image.example/" + proImgFour);

                    if (!TextUtils.isEmpty(proImgFive))
                        imageUlrs.add("http://image.example/" + proImgFive);
                    // At most six entries, one for each image field.
                    return imageUlrs;
                }
            }
        }
    }
}
