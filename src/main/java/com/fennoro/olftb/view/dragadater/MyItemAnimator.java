/*
 * Default item animator with 150 ms moves and no cross-fade when an item changes.
 */
package com.fennoro.olftb.view.dragadater;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * 拖动排序用的条目动画：移动快一些，内容变化时不做淡入淡出（避免拖动后闪一下）
 */
public class MyItemAnimator extends DefaultItemAnimator {

    public MyItemAnimator() {
        setMoveDuration(150);
        setSupportsChangeAnimations(false);
    }
}
