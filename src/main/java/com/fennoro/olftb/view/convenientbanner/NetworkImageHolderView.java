/*
 * One page of the ConvenientBanner carousel: createView builds a centre-cropped ImageView, and
 * UpdateUI loads that page's image address into it through GlideHelper.
 */
package com.fennoro.olftb.view.convenientbanner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.fennoro.olftb.utils.GlideHelper;

/**
 * 轮播图的一页：一张按地址加载的网络图片，居中裁剪
 */
public class NetworkImageHolderView implements Holder<String> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // Depends on createView having run first for this holder, because imageView is only
        // assigned there.
        GlideHelper.with(context, data).into(imageView);
    }
}
