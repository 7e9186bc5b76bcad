/*
 * Stores text content, an image-paths string, a video path, a user name and a type string, on top
 * of the int id inherited from EntityBase. userName and type are write-only in this class: they
 * have setters but no getters.
 */
package com.fennoro.olftb.bean.dbbean;

public class Draft extends EntityBase {

    private String content;
    private String imagePaths;
    private String videoPath;
    private String userName;
    private String type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImagePaths() {
        return imagePaths;
    }

    public void setImagePaths(String imagePaths) {
        this.imagePaths = imagePaths;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setType(String type) {
        this.type = type;
    }
}
