/*
 * Shows a shop poster in a bottom popup: an image, a QR code and a name, all passed to the
 * constructor, with close and save buttons. initPopupContent keeps the llPoster LinearLayout from
 * layout_poster_shop as a field, because the save handler renders that view to an image file
 * later.
 */
package com.fennoro.olftb.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fennoro.olftb.R;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.ImageUtils;
import com.fennoro.olftb.view.xpopup.animator.PopupAnimator;
import com.fennoro.olftb.view.xpopup.animator.ScaleAlphaAnimator;
import com.fennoro.olftb.view.xpopup.core.BottomPopupView;
import com.fennoro.olftb.view.xpopup.enums.PopupAnimation;

public class PosterShopPopupView extends BottomPopupView {

    String codeUrl;
    String imgUrl;
    String name;
    LinearLayout llPoster;

    public PosterShopPopupView(@NonNull Context context, String codeUrl, String imgUrl, String name) {
        super(context);
        this.codeUrl = codeUrl;
        this.imgUrl = imgUrl;
        this.name = name;
    }

    @Override
    protected void initPopupContent() {
        llPoster = findViewById(R.id.llPoster);
        ImageView ivProImage = findViewById(R.id.ivProImage);
        TextView tvProName = findViewById(R.id.tvProName);
        ImageView ivQrCode = findViewById(R.id.ivQrCode);

        // The main image is loaded through GlideHelper, while the QR code is loaded with plain
        // Glide.
        GlideHelper.with(getContext(), imgUrl, 0).into(ivProImage);
        Glide.with(getContext()).load(codeUrl).into(ivQrCode);

        tvProName.setText(name);

        findViewById(R.id.ivClose).setOnClickListener(v -> dismiss());
        // An empty path from viewSaveToImage means failure and only shows a short toast. Only a
        // successful save reports the path and closes the popup.
        findViewById(R.id.tvSave).setOnClickListener(v -> {
            String filePath = ImageUtils.viewSaveToImage(llPoster);
            if (!TextUtils.isEmpty(filePath)) {
                Toast.makeText(getContext(), "图片已保存至 " + filePath + " 文件夹", Toast.LENGTH_LONG).show();
                dismiss();
            } else {
                Toast.makeText(getContext(), "保存失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_poster_shop;
    }

    @Override
    public PopupAnimator getPopupAnimator() {
        return new ScaleAlphaAnimator(getPopupContentView(), PopupAnimation.TranslateFromBottom);
    }
}
