/*
 * Holds a data object with a list of carousel items, each with a type, an extension mode, a url,
 * ids, a name and a pic. toBannerBean turns an item into a BannerHolder.BannerBean built only from
 * the resolved image address. Any use beyond the picture therefore needs the item itself kept
 * alongside the banner.
 */
package com.fennoro.olftb.bean.jsonbean;

import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.widget.BannerHolder;

import java.util.List;

public class GetCommunityCarouselNewBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            /**
             * type and extensionMode are ints with no named constants here, so their meaning lives
             * in whatever code reads them.
             */
            private int type;
            private int extensionMode;
            private String url;
            private String yyjlId;
            private String groupId;
            private String name;
            /**
             * pic has no getter, so toBannerBean is the only code in this class that reads it.
             */
            private String pic;

            /**
             * 轮播只显示图片（pic 为相对路径时补上图片服务器地址），点击跳转仍按本对象的字段处理。
             */
            public BannerHolder.BannerBean toBannerBean() {
                return new BannerHolder.BannerBean(RequestUrlPaths.getImageUrl(pic));
            }

            public int getType() {
                return type;
            }

            public int getExtensionMode() {
                return extensionMode;
            }

            public String getUrl() {
                return url;
            }

            public String getYyjlId() {
                return yyjlId;
            }

            public String getGroupId() {
                return groupId;
            }

            public String getName() {
                return name;
            }
        }
    }
}
