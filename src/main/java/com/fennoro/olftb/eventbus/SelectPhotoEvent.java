/*
 * Photo-selection message built in one of two forms: from a list of images, in which case it also
 * precomputes their paths, or from a single image being added.
 */
package com.fennoro.olftb.eventbus;

import com.fennoro.olftb.utils.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class SelectPhotoEvent {
    private List<ImageItem> imageItems;
    private ImageItem addImageItem;

    private List<String> imageItemsPath;

    public List<String> getImageItemsPath() {
        return imageItemsPath;
    }

    /**
     * Paths are copied once here, so later setImageItems calls do not update them; a null list
     * yields an empty path list.
     */
    public SelectPhotoEvent(List<ImageItem> imageItems) {
        this.imageItems = imageItems;
        imageItemsPath = new ArrayList<>();
        if (this.imageItems != null){
            for (ImageItem item : this.imageItems){
                imageItemsPath.add(item.imagePath);
            }
        }
    }

    /**
     * This form leaves both lists null, so getImageItemsPath returns null.
     */
    public SelectPhotoEvent(ImageItem addImageItem) {
        this.addImageItem = addImageItem;
    }

    public List<ImageItem> getImageItems() {
        return imageItems;
    }

    public void setImageItems(List<ImageItem> imageItems) {
        this.imageItems = imageItems;
    }

    public ImageItem getAddImageItem() {
        return addImageItem;
    }

    public void setAddImageItem(ImageItem addImageItem) {
        this.addImageItem = addImageItem;
    }


}
