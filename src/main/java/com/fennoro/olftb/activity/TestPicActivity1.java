/*
 * Keeps the album list as it is and only changes which picking page opens.
 */
package com.fennoro.olftb.activity;

/**
 * 评价晒图用的相册列表，进入最多选 8 张的 ImageGridActivity1
 */
public class TestPicActivity1 extends TestPicActivity {

    @Override
    protected Class<?> getImageGridClass() {
        return ImageGridActivity1.class;
    }
}
