/*
 * Models a response whose data carries a customer-service string, a list of kinds (each with child
 * kinds) and a list of ad pictures. Data, kind and ChildrenKind expose public fields, while
 * AdPicItem keeps private fields behind getters.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

/**
 * 分销商城首页：客服账号、一级类别菜单（各带子类别）和广告图。
 */
public class BrandInfo {

    public Data data;

    public static class Data {
        public String customerService;
        public List<kind> kinds;
        public List<AdPicItem> advertList;
    }

    /**
     * 一级类别；children 为子类别，页面会在最前面插入一个"全部"。
     */
    public static class kind {
        public String kindId;
        public String kindname;
        public List<ChildrenKind> children;
    }

    public static class ChildrenKind {
        public String id;
        public String name;

        /**
         * ChildrenKind declares only this constructor, so any entry built in code must supply both
         * an id and a name.
         */
        public ChildrenKind(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /**
     * 广告图：点击时依次看 proCode（商品）、url（网页）、shopId（名片）、postId（品牌）。
     */
    public static class AdPicItem {
        private String icon;
        private String proCode;
        private String url;
        private String shopId;
        private String postId;

        public String getIcon() {
            return icon;
        }

        public String getProCode() {
            return proCode;
        }

        public String getUrl() {
            return url;
        }

        public String getShopId() {
            return shopId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
