/*
 * Recommendation page reply: data holds a list of ProductItem entries with prices, counts and
 * flags, plus a Page with paging ints.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

/**
 * 推荐页返回实体
 */
public class RecProductPageInfo extends BaseBean {
    public Data data;

    /**
     * Data, ProductItem and Page are inner classes, not static, so each instance keeps a reference
     * to an enclosing RecProductPageInfo and can be created with new only from within one.
     */
    public class Data {
        public List<ProductItem> pros;
        public Page page;
    }

    public class ProductItem {
        public String pic;
        public String title;
        public double price;
        public double retailPrice;
        public int collectNum;
        public int clickNum;
        public String id;
        public int commentNum;
        public int isFace;
        public int isGroup;
        public String rebate;
    }

    public class Page {
        public int pagetotal;
        public int page;
    }
}
