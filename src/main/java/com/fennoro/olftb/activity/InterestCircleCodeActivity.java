/*
 * Shows a group's QR-code page with its name, summary, head image and code image, all taken from
 * intent extras in initView. The save button passes the code image's address to savePic. That
 * method first checks for a network connection, then loads the bitmap and writes it to the gallery
 * on a new thread. Each outcome is reported by a toast posted back to the UI thread.
 */
package com.fennoro.olftb.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.ImageUtils;
import com.fennoro.olftb.utils.NetWorkUtil;

@ContentView(R.layout.activity_interestcircle_code)
public class InterestCircleCodeActivity extends BaseActivity {

    @ViewInject(R.id.tvName)
    TextView tvName;
    @ViewInject(R.id.tvSaveImage)
    TextView tvSaveImage;
    @ViewInject(R.id.tvSummary)
    TextView tvSummary;
    @ViewInject(R.id.ivCode)
    ImageView ivCode;
    @ViewInject(R.id.ivHead)
    ImageView ivHead;
    @ViewInject(R.id.back_ll)
    LinearLayout llBack;
    @ViewInject(R.id.ll_share)
    LinearLayout llShare;

    /**
     * All five values come from intent extras; qrCode is used both to display the code and as the
     * source for saving.
     */
    String qrCode,title,head, content, groupId;

    @Override
    public void initView() {
        qrCode = getIntent().getStringExtra("qrCode");
        title = getIntent().getStringExtra("title");
        head = getIntent().getStringExtra("head");
        content = getIntent().getStringExtra("content");
        groupId = getIntent().getStringExtra("groupId");
        llBack.setOnClickListener(view -> finish());
        llShare.setOnClickListener(view -> {
        });
        tvSaveImage.setOnClickListener(view -> savePic(qrCode));
        tvName.setText(title);
        tvSummary.setText(content);
        GlideHelper.with(context, head, 4).into(ivHead);
        Glide.with(context).load(qrCode).into(ivCode);
    }

    private void savePic(final String imageUri) {
        // Without a network the toast appears at once on the calling thread, and no worker thread
        // is started.
        if (NetWorkUtil.isNetWork(context)) {
            new Thread() {
                @Override
                public void run() {
                    // The image is loaded here on the worker thread rather than the UI thread; a
                    // null bitmap means it could not be fetched.
                    Bitmap bitmap = ImageUtils.getbitmap(imageUri);
                    if (bitmap == null) {
                        // the toast is shown on the UI thread, so this worker thread can end
                        runOnUiThread(() -> YGApplication.showToast(context, R.string.server_connect_error, Toast.LENGTH_SHORT).show());
                    } else {
                        try {
                            // A null path from the save counts as failure, the same as a thrown
                            // exception.
                            String path = ImageUtils.saveImageToGallery(context, bitmap);
                            // The success and failure toasts are also shown on the UI thread,
                            // just like the null case above.
                            runOnUiThread(() -> YGApplication.showToast(context, path != null ? "保存成功！" : "保存失败！", Toast.LENGTH_SHORT).show());
                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(() -> YGApplication.showToast(context, "保存失败！", Toast.LENGTH_SHORT).show());
                        }
                    }
                    // The thread was created without a Runnable, so Thread.run here does nothing.
                    super.run();
                }
            }.start();

        } else {
            YGApplication.showToast(context, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void initData() {

    }
}
