/*
 * Holds one product's code, name, prices, text and picture list; isFace is a boxed Double, so
 * unlike a primitive double it can hold null.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetBProduct extends BaseBean {
    public BProductData data;

    public static class BProductData {
        public String proCode;
        public String proName;
        public Double isFace;
        public String proRes;
        public String price;
        public String proIntro;
        public List<String> pics;
        public String priceOne;
        public String priceTwo;


    }
}
