/*
 * A list entity whose getItemType returns 0 for every instance, whatever itemType holds.
 */
package com.fennoro.olftb.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class SearchAllTypeBean implements MultiItemEntity {
    private int itemType;

    @Override
    public int getItemType() {
        return 0;
    }
}
