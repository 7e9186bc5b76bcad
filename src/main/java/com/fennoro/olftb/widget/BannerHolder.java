/*
 * Supplies the banner library with the view for one page. createView builds a center-cropped
 * ImageView, and UpdateUI loads the page's BannerBean image URL into it through GlideHelper. The
 * ImageView field is shared between the two calls, so createView must run first.
 */
package com.fennoro.olftb.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.fennoro.olftb.utils.GlideHelper;

/**
 * 公社首页、发现页轮播图的一页：显示 BannerBean 的图片，圆角居中裁剪。
 * 各轮播数据用 toBannerBean() 转成 BannerBean 再交给轮播
 */
public class BannerHolder implements Holder<BannerHolder.BannerBean> {
    /**
     * Each holder owns one ImageView and reuses it for every UpdateUI call.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, BannerBean data) {
        GlideHelper.with(context, data.getImageUrl(), 5).into(imageView);
    }

    /**
     * 一页轮播图的数据
     */
    public static class BannerBean {
        /**
         * Set only at construction, since the class has no setter.
         */
        private String imageUrl;

        public BannerBean(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
