/*
 * Shows one image from a list of URLs passed in the intent, and lets a long press save it to the
 * Download folder. initView picks the URL at "position", loads it into the ImageView with Glide
 * and registers the long-press handler. A long press vibrates and asks for storage write
 * permission. Once granted, the download and copy run on a pooled background thread, and the
 * result toasts are posted back through the handler.
 */
package com.fennoro.olftb.activity;

import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fennoro.olftb.R;
import com.fennoro.olftb.Providers.ThreadPoolProvider;
import com.fennoro.olftb.utils.EasyPermission;
import com.fennoro.olftb.utils.FileUtils;
import com.fennoro.olftb.utils.VibratorUtil;

import java.io.File;
import java.util.List;

public class PhotoViewActivity extends BaseActivity {

    ImageView imgShow;

    List<String> lstImageSrc;
    String strUrl;

    @Override
    public void initData() {
    }

    @Override
    public void initView() {

        // The layout is set here, not by annotation, so it must come before findViewById.
        setContentView(R.layout.activity_photo_view_b);
        imgShow = (ImageView) findViewById(R.id.img_show);
        lstImageSrc = getIntent().getStringArrayListExtra("urls");
        // Requires a "urls" extra and a position inside its range; otherwise this throws. The
        // position defaults to 0.
        strUrl = lstImageSrc.get(getIntent().getIntExtra("position", 0));

        imgShow.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                VibratorUtil.Vibrate(PhotoViewActivity.this, 50L);
                requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", new EasyPermission.PermissionResultListener() {
                    @Override
                    public void onPermissionGranted() {
                        showToast("开始保存图片！");
                        ThreadPoolProvider.getFixedThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // get() blocks until Glide has fetched the file, which is why
                                    // this runs on the pool thread.
                                    File originalFile = Glide.with(PhotoViewActivity.this).load(strUrl).downloadOnly(80, 80).get();
                                    // The file is named from the current time in milliseconds. The
                                    // extension is .png whenever the lowercased URL contains "png"
                                    // anywhere, so ".../a.PNG?x=1" gives .png; every other URL
                                    // gives .jpg.
                                    File outputFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/" + System.currentTimeMillis() + (strUrl.toLowerCase().contains("png") ? ".png" : ".jpg"));

                                    Log.e("SaveFile", originalFile.getAbsolutePath() + "\n" + outputFile.getAbsolutePath());

                                    // Creates the Download directory if it does not exist, so the
                                    // copy has a target folder.
                                    if (!outputFile.getParentFile().exists()) {
                                        outputFile.getParentFile().mkdirs();
                                    }

                                    if (FileUtils.copyFileUsingFileStreams(originalFile, outputFile)) {
                                        // The toast is posted through the handler so it runs on
                                        // that handler's thread, not on the pool thread.
                                        handler.post(() -> showToast("图片已保存至" + outputFile.getAbsolutePath()));
                                    } else {
                                        handler.post(() -> showToast("图片保存失败！"));
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showToast("图片保存失败！");
                                }
                            }
                        });

                    }

                    @Override
                    public void onPermissionDenied() {
                        showToast("图片保存失败，请检查是否授予程序权限！");
                    }
                });

                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });

        Glide.with(this).load(strUrl).into(imgShow);

    }

}
