/*
 * Holds an image's id, original and thumbnail paths, and a selection flag that starts unselected.
 */
package com.fennoro.olftb.utils;

import java.io.Serializable;

/**
 * 封装图片的数据     UI使用的数据
 */
public class ImageItem implements Serializable {

    public String imageId;
    /**
     * 原图
     */
    public String imagePath;
    /**
     * 缩略图
     */
    public String thumbnailPath;

    /**
     * 被选中的   标识
     */
    public boolean isSelected = false;

}
