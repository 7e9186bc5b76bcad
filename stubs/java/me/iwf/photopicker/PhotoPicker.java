// Stand-in for the photo picker library's PhotoPicker (not served by any registry): starts PhotoPickerActivity, which returns the picked paths.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class PhotoPicker {

    /** Request code of a plain pick; the paths come back under KEY_SELECTED_PHOTOS. */
    public static final int REQUEST_CODE = 233;
    /** Request code of a camera shot or a cropped pick; the file path comes back under KEY_CAMERA_PATH. */
    static final int REQUEST_CODE_CAMERA = 101;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    static final String KEY_CAMERA_PATH = "CAMEAR_PATH";

    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    static final String EXTRA_PREVIEW_ENABLED = "PREVIEW_ENABLED";
    static final String EXTRA_ORIGINAL_PHOTOS = "ORIGINAL_PHOTOS";
    static final String EXTRA_OPEN_CAMERA = "OPEN_CAMERA";
    static final String EXTRA_CROP = "CROP";
    static final String EXTRA_CROP_X = "CROP_X";
    static final String EXTRA_CROP_Y = "CROP_Y";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        private int photoCount = 9;
        private boolean showCamera = true;
        private boolean previewEnabled = true;
        private boolean openCamera;
        private boolean crop;
        private int cropX = 1;
        private int cropY = 1;
        private ArrayList<String> selected;

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            this.previewEnabled = previewEnabled;
            return this;
        }

        public PhotoPickerBuilder setSelected(List<String> selected) {
            this.selected = selected == null ? null : new ArrayList<>(selected);
            return this;
        }

        /** Takes a photo with the camera at once instead of listing the gallery. */
        public PhotoPickerBuilder setOpenCamera(boolean openCamera) {
            this.openCamera = openCamera;
            return this;
        }

        /** Crops the (single) photo to the setCropXY aspect ratio before returning it. */
        public PhotoPickerBuilder setCrop(boolean crop) {
            this.crop = crop;
            return this;
        }

        public PhotoPickerBuilder setCropXY(int cropX, int cropY) {
            this.cropX = cropX;
            this.cropY = cropY;
            return this;
        }

        /** Request code 101 for a camera shot or a crop, else REQUEST_CODE. */
        public void start(Activity activity) {
            start(activity, openCamera || crop ? REQUEST_CODE_CAMERA : REQUEST_CODE);
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, PhotoPickerActivity.class);
            intent.putExtra(EXTRA_MAX_COUNT, crop ? 1 : photoCount);
            intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
            intent.putExtra(EXTRA_PREVIEW_ENABLED, previewEnabled);
            intent.putExtra(EXTRA_OPEN_CAMERA, openCamera);
            intent.putExtra(EXTRA_CROP, crop);
            intent.putExtra(EXTRA_CROP_X, cropX);
            intent.putExtra(EXTRA_CROP_Y, cropY);
            if (selected != null) intent.putStringArrayListExtra(EXTRA_ORIGINAL_PHOTOS, selected);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
