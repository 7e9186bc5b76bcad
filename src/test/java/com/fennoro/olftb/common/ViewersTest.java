/*
 * Starts the two picture screens with the intent extras their callers pass and checks their side
 * effects. These are a file written under Downloads, the storage permission request, and the
 * result intent returned when a photo is picked or refused. photos opens the viewer at position 1,
 * so the second URL is the picture on show. The save test puts a local PNG file there, so the
 * saved bytes can be compared with it.
 */
package com.fennoro.olftb.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.fennoro.olftb.AppTest;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.BigPictureActivity;
import com.fennoro.olftb.activity.PhotoViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** Picture viewers: PhotoViewActivity (long press saves the picture), BigPictureActivity (pick or unpick a photo). */
public class ViewersTest extends AppTest {

    /**
     * Always opens at position 1, the second URL.
     */
    private static Intent photos(String... urls) {
        return new Intent().putStringArrayListExtra("urls", new ArrayList<>(Arrays.asList(urls))).putExtra("position", 1);
    }

    @Test
    public void longPressSavesThePictureShownToDownloads() throws Exception {
        File picture = File.createTempFile("banner", ".png");
        // A few bytes that begin like a PNG header; they only have to match byte for byte after
        // saving.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // With the permission granted up front, the long press saves directly; the next test
        // covers the request path instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PhotoViewActivity viewer = start(PhotoViewActivity.class, photos("http://image.appserver.example/a.jpg", picture.getPath()));
        viewer.findViewById(R.id.img_show).performLongClick();
        // Saving finishes asynchronously, so the test polls until the toast reports the path.
        waitFor(() -> toast() != null && toast().startsWith("图片已保存至"));

        // The saved path is whatever follows the toast's prefix.
        File saved = new File(toast().substring("图片已保存至".length()));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Download"), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".png"));
        assertTrue(Arrays.equals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void withoutStoragePermissionNothingIsSaved() {
        PhotoViewActivity viewer = start(PhotoViewActivity.class, photos("http://image.appserver.example/a.jpg", "http://image.appserver.example/b.png"));
        viewer.findViewById(R.id.img_show).performLongClick();
        // The long press requests the storage permission. The denial is fed back through
        // onRequestPermissionsResult using the same request code.
        String[] asked = shadowOf(viewer).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        viewer.onRequestPermissionsResult(shadowOf(viewer).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("图片保存失败，请检查是否授予程序权限！", toast());
    }

    @Test
    public void photoIsPickedAndUnpickedWithinTheLimit() {
        // With num 3 the pick is allowed, while num 9 in the next test is refused. State -1 is the
        // starting value, which a pick turns into 1.
        Intent open = new Intent().putExtra("photopath", "/sdcard/DCIM/a.jpg").putExtra("position", 4)
                .putExtra("num", 3).putExtra("state", -1);
        BigPictureActivity big = Robolectric.buildActivity(BigPictureActivity.class, open).setup().get();
        click(big, R.id.image_right);
        click(big, R.id.back);
        // The screen answers with result code 30, carrying the new state, the original position
        // and the photo path.
        assertEquals(30, shadowOf(big).getResultCode());
        Intent result = shadowOf(big).getResultIntent();
        assertEquals(1, result.getIntExtra("state", 0));
        assertEquals(4, result.getIntExtra("position", 0));
        assertEquals("/sdcard/DCIM/a.jpg", result.getStringExtra("photo"));
        assertTrue(big.isFinishing());
    }

    @Test
    public void tenthPhotoCannotBePicked() {
        Intent open = new Intent().putExtra("photopath", "/sdcard/DCIM/b.jpg").putExtra("position", 0)
                .putExtra("num", 9).putExtra("state", -1);
        BigPictureActivity big = Robolectric.buildActivity(BigPictureActivity.class, open).setup().get();
        click(big, R.id.image_right);
        assertEquals("无法选择更多图片", toast());
        click(big, R.id.back);
        // The refused pick leaves state at its starting -1.
        assertEquals(-1, shadowOf(big).getResultIntent().getIntExtra("state", 0));
    }
}
