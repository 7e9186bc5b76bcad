/*
 * Adds nothing to ImageGridAdapter except a lower limit: it calls the protected constructor with
 * 8, so Bimp.drr entries plus ticked pictures can reach at most 8.
 */
package com.fennoro.olftb.adapter;

import android.app.Activity;
import android.os.Handler;

import com.fennoro.olftb.utils.ImageItem;

import java.util.List;

/**
 * 与 ImageGridAdapter 相同，上限 8 张（评价晒图用）
 */
public class ImageGridAdapter1 extends ImageGridAdapter {

    public ImageGridAdapter1(Activity act, List<ImageItem> list, Handler mHandler) {
        super(act, list, mHandler, 8);
    }
}
