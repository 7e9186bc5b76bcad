// Stand-in for the photo picker library's PhotoOnLongClickManager (not served by any registry): holds the preview's long-press listener.
package me.iwf.photopicker.event;

public class PhotoOnLongClickManager {

    private static final PhotoOnLongClickManager INSTANCE = new PhotoOnLongClickManager();

    private PhotoOnLongClick onLongClickListener;

    private PhotoOnLongClickManager() {
    }

    public static PhotoOnLongClickManager getInstance() {
        return INSTANCE;
    }

    public void setOnLongClickListener(PhotoOnLongClick onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    public PhotoOnLongClick getOnLongClickListener() {
        return onLongClickListener;
    }
}
