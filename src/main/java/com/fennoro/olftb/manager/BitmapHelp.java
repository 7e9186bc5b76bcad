/*
 * Loads remote images into ImageView widgets through two lazily built xUtils BitmapUtils loaders:
 * one for product images and one for ads that also has loading and failure placeholder drawables.
 * Both cache on disk in a cacheimge folder under SDcardUtil.createFileDir. Callers get the shared
 * instance from getBitmapHelp and call a display method. Each load reports back through
 * BitmapLoadCallBack, which sets the view's tag to the loaded URL. The product display methods
 * read that tag to skip a view that already shows the same URL.
 */
package com.fennoro.olftb.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.fennoro.olftb.R;
import com.fennoro.olftb.utils.ImageUtils;
import com.fennoro.olftb.utils.SDcardUtil;

import java.io.File;

public class BitmapHelp {

    private static BitmapUtils bitmapUtils;
    private static BitmapUtils adBitmapUtils;
    private static BitmapHelp bitmapHelp;

    /**
     * Creates the instance on the first call and returns that same one afterward. The display
     * methods reach their loaders through this static instance, so obtain BitmapHelp here.
     */
    public static BitmapHelp getBitmapHelp() {
        if (bitmapHelp == null) {
            bitmapHelp = new BitmapHelp();
        }
        return bitmapHelp;
    }

    public void displayProductBitmap(Context context, ImageView imageView, String url) {
        if (imageView == null || url == null) return;
        BitmapUtils bitmapUtils = bitmapHelp.getProductBitmapUtils(context);
        // The tag is set only after a load completes, so a repeat call with the same URL does
        // nothing. After loading A the tag is A, so a second call with A is skipped, while a call
        // with B starts a new load.
        if (!url.equals(imageView.getTag())) {
            bitmapUtils.display(imageView, url, new BitmapLoadCallBack(null));
        }
    }

    /**
     * imageView and url must be non-null here, because url.equals and getTag are called without a
     * guard.
     */
    public void displayProductBitmap(Context context, ImageView imageView, String url, LoadCompleted completed) {
        BitmapUtils bitmapUtils = bitmapHelp.getProductBitmapUtils(context);
        if (!url.equals(imageView.getTag())) {
            bitmapUtils.display(imageView, url, new BitmapLoadCallBack(completed));
        }
    }

    public void displayADBitmap(Context context, ImageView imageView, String url) {
        BitmapUtils bitmapUtils = bitmapHelp.getADBitmapUtils(context);
        bitmapUtils.display(imageView, url, new BitmapLoadCallBack(null));
    }

    private BitmapUtils getProductBitmapUtils(Context context) {
        if (bitmapUtils == null) {
            String SavePath = SDcardUtil.createFileDir(context) + File.separator + "cacheimge";
            bitmapUtils = new BitmapUtils(context, SavePath);
            // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, which halves bitmap
            // memory but drops alpha.
            bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        }
        return bitmapUtils;
    }

    private BitmapUtils getADBitmapUtils(Context context) {
        if (adBitmapUtils == null) {
            String SavePath = SDcardUtil.createFileDir(context) + File.separator + "cacheimge";
            adBitmapUtils = new BitmapUtils(context, SavePath);
            adBitmapUtils.configDefaultLoadingImage(R.drawable.load_ading);
            adBitmapUtils.configDefaultLoadFailedImage(R.drawable.load_ad);
            adBitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        }
        return adBitmapUtils;
    }

    private class BitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {

        LoadCompleted loadCompleted;

        public BitmapLoadCallBack(LoadCompleted loadCompleted) {
            this.loadCompleted = loadCompleted;
        }

        @Override
        public void onLoadStarted(ImageView container, String uri, BitmapDisplayConfig config) {
            super.onLoadStarted(container, uri, config);
        }

        @Override
        public void onLoadCompleted(ImageView imageView, String imageUrl, Bitmap bitmap,
                                    BitmapDisplayConfig config, BitmapLoadFrom from) {
            // This override does not call super, so the bitmap reaches the view only through
            // fadeInDisplay or the caller's completed callback. When a callback is given, the
            // caller has to display the bitmap itself.
            imageView.setTag(imageUrl);
            if (loadCompleted == null) {
                ImageUtils.fadeInDisplay(imageView, bitmap);
            } else {
                loadCompleted.completed(bitmap);
            }
        }
    }

    public interface LoadCompleted {
        void completed(Bitmap bitmap);
    }
}
