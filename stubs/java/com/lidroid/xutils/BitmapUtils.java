// Stand-in for xUtils 2's BitmapUtils (not served by any registry): loads images into views through Glide.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Unlike xUtils 2, where display has overloads taking a BitmapDisplayConfig for one call, this
 * stub always shows images with the default config set through the configDefault methods.
 */
public class BitmapUtils {

    /** The load each view waits for, so that a reused view (list row) drops its older load. */
    private static final Map<View, Target<Bitmap>> PENDING = new WeakHashMap<>();

    private final Context context;
    private final BitmapDisplayConfig defaultDisplayConfig = new BitmapDisplayConfig();

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Glide keeps one disk cache for the app, so the images of diskCachePath share it. */
    public BitmapUtils(Context context, String diskCachePath) {
        this(context);
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        defaultDisplayConfig.setLoadingImage(resId);
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        defaultDisplayConfig.setLoadFailedImage(resId);
        return this;
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
        defaultDisplayConfig.setBitmapConfig(config);
        return this;
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, new DefaultBitmapLoadCallBack<T>());
    }

    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        final BitmapDisplayConfig config = defaultDisplayConfig;
        Target<Bitmap> older = PENDING.remove(container);
        if (older != null) Glide.clear(older);
        final Drawable failed = config.getLoadFailedImage() != 0 ? context.getResources().getDrawable(config.getLoadFailedImage()) : null;
        if (TextUtils.isEmpty(uri)) {
            callBack.onLoadFailed(container, uri, failed);
            return;
        }
        callBack.onLoadStarted(container, uri, config);
        if (config.getLoadingImage() != 0 && container instanceof ImageView) {
            ((ImageView) container).setImageResource(config.getLoadingImage());
        }
        final boolean[] fromMemory = new boolean[1];
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                PENDING.remove(container);
                // A Glide disk-cache hit is reported as URI here, so unlike xUtils 2 this stub
                // never reports DISK_CACHE.
                callBack.onLoadCompleted(container, uri, bitmap, config, fromMemory[0] ? BitmapLoadFrom.MEMORY_CACHE : BitmapLoadFrom.URI);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                PENDING.remove(container);
                callBack.onLoadFailed(container, uri, failed);
            }
        };
        PENDING.put(container, target);
        Glide.with(context).load(uri).asBitmap()
                .format(config.getBitmapConfig() == Bitmap.Config.RGB_565 ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888)
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> t, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> t, boolean isFromMemoryCache, boolean isFirstResource) {
                        fromMemory[0] = isFromMemoryCache;
                        return false;
                    }
                })
                .into(target);
    }
}
