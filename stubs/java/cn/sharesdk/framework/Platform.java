// Stand-in for MobSDK ShareSDK's Platform (outside share service): a share target and the parameters of one share; none exists here.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

/**
 * ShareSDK's Platform can itself share and authorize; this stub only names a target and holds
 * parameters.
 */
public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;

    public abstract String getName();

    /** 一次分享的参数 */
    public static class ShareParams {
        /**
         * This stub keeps the values but has no getter to read them back, unlike ShareSDK's
         * ShareParams.
         */
        private final Map<String, Object> values = new HashMap<>();

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setSiteUrl(String siteUrl) {
            values.put("siteUrl", siteUrl);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setExtInfo(String extInfo) {
            values.put("extInfo", extInfo);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }
    }
}
