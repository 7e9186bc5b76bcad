package com.fennoro.olftb.utils;

import java.util.List;

/**
 * 文件夹
 */
public class ImageBucket {

    /**
     * 图片的数量
     */
    public int count = 0;
    /**
     * 文件夹的名称
     */
    public String bucketName;
    /**
     * 该文件夹中所有的图片
     */
    public List<ImageItem> imageList;
}
