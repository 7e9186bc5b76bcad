/*
 * Models the product detail reply: data bundles the product, its brand, a comment list and
 * counters such as sellNum and likeNum. Product exposes proGrouping only through getProGrouping,
 * which turns the raw string into a group size of at least 1.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class ProductDetail extends BaseBean {

    public DataContent data;

    public static class DataContent {
        public Product product;
        public String vip;
        public String cartNum;
        public List<Comment> comments;
        public Brand brand;
        public int isDistribution;
        public int isFavor;
        public int sellNum;
        public int likeNum;
    }

    /**
     * isFavor and likeNum also exist on DataContent, and the two copies are separate fields that
     * nothing in this code keeps in step.
     */
    public static class Product {
        public String buserId;
        public String downloadLink;
        public String isMyOwn;
        public int isFavor;//是否已收藏   1已收藏 0没有收藏
        public String proCode;
        public String proId;
        public String proName;
        public String proImgOne;
        public String proImgTwo;
        public String proImgThree;
        public String proImgFour;
        public String proImgFive;
        public String proImgShow;
        public double price;
        public double maxPrice;
        public double retailPrice;
        public String rebate;
        public double proRes;
        public int likeNum;
        public int isUpline;//1上线 0下线
        public double sellNum;
        public String intro;
        public int presell;//是否预售 1是 0否;
        public int isGroup;//是否有拼团活动 1有 0否
        public double rank;

        /**
         * Parses proGrouping as an int and clamps it to at least 1, and any parse failure,
         * including a null or non-numeric string, also gives 1. Examples: "3" gives 3, "0" and
         * "-2" give 1, and "abc" gives 1.
         */
        public int getProGrouping() {
            try {
                int i = Integer.valueOf(proGrouping);

                return i >= 1 ? i : 1;
            } catch (Exception e) {
                return 1;
            }
        }

        /**
         * Kept private as a raw string, so callers only see the clamped value from getProGrouping.
         */
        private String proGrouping;//是否有拼团活动 几件团

        public int isFace;//是否有抵消免邮费活动  1.有 0.无
    }

    public static class Comment {
        public String content;
        public String datetime;
        public String datetimeStr;
        public String head;
        public String id;
        public String name;
    }

    public static class Brand {
        public String brandId;
        public String brandImage;
        public String brandAddress; //logo
        public String address;
        public String tel;
        public String brandName;

        public String addressDetail;//添加 详细地址
        public int number;
        public int isFws;//	是否关注  0未关注  1关注
        public String chatId;
        public String telPhone;
        public int islocal;//是否为本地关注 0 未关注  1 已关注
    }
}
