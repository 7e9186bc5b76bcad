/*
 * Groups three sections under one data object: a group with id and name, a shop with owner, phone,
 * an int flag and brand id and name, and a product. The product holds text fields, a picture list,
 * video cover and url, a comment count and int flags. Each section is reached separately, and any
 * section that was never written is null.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class StudioInfoJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Check each section before chaining getters, for example getShop().getBrandName(),
         * because a missing section is null and the call would throw.
         */
        private GroupBean group;
        private ShopBean shop;
        private ProductBean product;

        public GroupBean getGroup() {
            return group;
        }

        public ShopBean getShop() {
            return shop;
        }

        public ProductBean getProduct() {
            return product;
        }

        public static class GroupBean {

            private String groupId;
            private String groupName;

            public String getGroupId() {
                return groupId;
            }

            public String getGroupName() {
                return groupName;
            }
        }

        public static class ProductBean {

            private int isEdit;
            private String id;
            /**
             * Pictures are objects that pair a url with an id, rather than plain strings, so
             * display code reads getUrl() on each entry.
             */
            private List<PicsBean> pics;
            /**
             * intro and proIntro are separate strings, and nothing here copies one into the other.
             */
            private String intro;
            private String proName;
            /**
             * isEdit, isGroup and isFace are ints that default to 0 when unset.
             */
            private int isGroup;
            private String proImgShow;
            private String proIntro;
            private String videoCover;
            private String videoUrl;
            /**
             * commentNum is an int that defaults to 0, so a missing count reads the same as zero
             * comments.
             */
            private int commentNum;
            private String categoryId;
            private int isFace;

            public int getIsEdit() {
                return isEdit;
            }

            public String getId() {
                return id;
            }

            public List<PicsBean> getPics() {
                return pics;
            }

            public String getIntro() {
                return intro;
            }

            public String getProName() {
                return proName;
            }

            public int getIsGroup() {
                return isGroup;
            }

            public String getProImgShow() {
                return proImgShow;
            }

            public String getProIntro() {
                return proIntro;
            }

            public String getVideoCover() {
                return videoCover;
            }

            public String getVideoUrl() {
                return videoUrl;
            }

            public int getCommentNum() {
                return commentNum;
            }

            public String getCategoryId() {
                return categoryId;
            }

            public int getIsFace() {
                return isFace;
            }

            public static class PicsBean {

                private String url;
                private String id;

                public String getUrl() {
                    return url;
                }

                public String getId() {
                    return id;
                }
            }
        }

        public static class ShopBean {

            private String buserId;
            private String telPhone;
            /**
             * islocal is an int flag that defaults to 0 when unset.
             */
            private int islocal;
            private String brandId;
            private String brandName;

            public String getBuserId() {
                return buserId;
            }

            public String getTelPhone() {
                return telPhone;
            }

            public int getIslocal() {
                return islocal;
            }

            public String getBrandId() {
                return brandId;
            }

            public String getBrandName() {
                return brandName;
            }
        }
    }
}
