/*
 * Describes one carousel item: type, mode, external flag, several target ids, URL, title and
 * picture. It is nested two levels deep inside CommunityCarouselBean and DataBean, neither of
 * which holds fields. toBannerBean turns the item into the BannerHolder form, which shows only the
 * image.
 */
package com.fennoro.olftb.bean.jsonbean;

import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.widget.BannerHolder;

public class CommunityCarouselBean {

    public static class DataBean {

        public static class CarouselBean {

            private int type;
            private String groupId;
            private String postId;
            private int mode;
            private int isExternal;
            private String cardId;
            private String url;
            private String yyjlId;
            private String title;
            /**
             * pic has no getter, and toBannerBean is its only reader in this class.
             */
            private String pic;

            /**
             * 轮播只显示图片（pic 为相对路径时补上图片服务器地址），点击跳转仍按本对象的字段处理。
             */
            public BannerHolder.BannerBean toBannerBean() {
                // Each call builds a new BannerBean, so two calls return distinct objects.
                return new BannerHolder.BannerBean(RequestUrlPaths.getImageUrl(pic));
            }

            public int getType() {
                return type;
            }

            public String getGroupId() {
                return groupId;
            }

            public String getPostId() {
                return postId;
            }

            public int getMode() {
                return mode;
            }

            public int getIsExternal() {
                return isExternal;
            }

            public String getCardId() {
                return cardId;
            }

            public String getUrl() {
                return url;
            }

            public String getYyjlId() {
                return yyjlId;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
