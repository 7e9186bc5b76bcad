/*
 * Plain holder for one video's file path, thumbnail path and size in bytes; VideoProvider fills
 * path and size from MediaStore columns.
 */
package com.fennoro.olftb.view.aCircleFriend;

public class Video {

    private String path;
    private String thumbPath;
    private long size;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
