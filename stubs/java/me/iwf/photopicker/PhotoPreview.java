// Stand-in for the photo picker library's PhotoPreview (not served by any registry): starts PhotoPagerActivity, which shows photos full screen.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreview {

    /** Request code of a preview; the photos left (after deletes) come back under PhotoPicker.KEY_SELECTED_PHOTOS. */
    public static final int REQUEST_CODE = 666;

    static final String EXTRA_PHOTOS = "photos";
    static final String EXTRA_CURRENT_ITEM = "current_item";
    static final String EXTRA_SHOW_TOOLBAR = "show_toolbar";
    static final String EXTRA_LONG_CLICK_LIST = "long_click_list";

    public static PhotoPreviewBuilder builder() {
        return new PhotoPreviewBuilder();
    }

    public static class PhotoPreviewBuilder {
        private ArrayList<String> photos = new ArrayList<>();
        private int currentItem;
        private boolean showToolbar = true;
        private ArrayList<String> onLongClickListData;

        public PhotoPreviewBuilder setPhotos(List<String> photos) {
            this.photos = new ArrayList<>(photos);
            return this;
        }

        public PhotoPreviewBuilder setCurrentItem(int currentItem) {
            this.currentItem = currentItem;
            return this;
        }

        /** The top bar (back, position, delete); without it a tap closes the preview. */
        public PhotoPreviewBuilder setShowToolbar(boolean showToolbar) {
            this.showToolbar = showToolbar;
            return this;
        }

        /** Menu shown on a long press; the pick goes to PhotoOnLongClickManager's listener. */
        public PhotoPreviewBuilder setOnLongClickListData(List<String> onLongClickListData) {
            this.onLongClickListData = onLongClickListData == null ? null : new ArrayList<>(onLongClickListData);
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, PhotoPagerActivity.class);
            intent.putStringArrayListExtra(EXTRA_PHOTOS, photos);
            intent.putExtra(EXTRA_CURRENT_ITEM, currentItem);
            intent.putExtra(EXTRA_SHOW_TOOLBAR, showToolbar);
            if (onLongClickListData != null) intent.putStringArrayListExtra(EXTRA_LONG_CLICK_LIST, onLongClickListData);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
