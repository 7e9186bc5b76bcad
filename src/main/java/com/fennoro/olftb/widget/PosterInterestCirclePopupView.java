/*
 * Popup showing a shareable poster card with the interest circle's avatar, title and QR code, and
 * a button that saves the card as an image. The head and QR image names are turned into URLs by
 * RequestUrlPaths and loaded with Glide. Saving passes the card view to
 * ImageUtils.viewSaveToImage. An empty returned path counts as failure and the popup stays open;
 * otherwise the path is shown in a toast and the popup closes. It supplies a ScaleAlphaAnimator in
 * place of the base class's animator.
 */
package com.fennoro.olftb.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fennoro.olftb.R;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.ImageUtils;
import com.fennoro.olftb.view.xpopup.animator.PopupAnimator;
import com.fennoro.olftb.view.xpopup.animator.ScaleAlphaAnimator;
import com.fennoro.olftb.view.xpopup.core.BottomPopupView;
import com.fennoro.olftb.view.xpopup.enums.PopupAnimation;

public class PosterInterestCirclePopupView extends BottomPopupView {

    String qrCode;
    String interestCircleHead;
    String interestCircleTitle;

    /**
     * Kept as a field because the save handler passes this card, not the whole popup, to
     * ImageUtils.
     */
    CardView cvPoster;

    public PosterInterestCirclePopupView(@NonNull Context context, String qrCode, String interestCircleHead, String interestCircleTitle) {
        super(context);
        this.qrCode = qrCode;
        this.interestCircleHead = interestCircleHead;
        this.interestCircleTitle = interestCircleTitle;
    }

    @Override
    protected void initPopupContent() {
        cvPoster = findViewById(R.id.cvPoster);
        ImageView ivQrCode = findViewById(R.id.ivQrCode);
        ImageView ivInterestCircleHead = findViewById(R.id.ivInterestCircleHead);
        TextView tvInterestCircleTitle = findViewById(R.id.tvInterestCircleTitle);

        // The head image goes through GlideHelper and the QR code through Glide directly; both are
        // built from RequestUrlPaths.getImageUrl.
        GlideHelper.with(getContext(), RequestUrlPaths.getImageUrl(interestCircleHead)).into(ivInterestCircleHead);
        tvInterestCircleTitle.setText(interestCircleTitle);
        Glide.with(getContext()).load(RequestUrlPaths.getImageUrl(qrCode)).into(ivQrCode);

        findViewById(R.id.ivClose).setOnClickListener(v -> dismiss());
        findViewById(R.id.tvSave).setOnClickListener(v -> {
            String path = ImageUtils.viewSaveToImage(cvPoster);
            // Null or empty both count as failure; the popup stays open so the save can be tried
            // again.
            if (TextUtils.isEmpty(path)) {
                Toast.makeText(getContext(), "保存失败", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), "图片已保存至 " + path + " 文件夹", Toast.LENGTH_LONG).show();
                dismiss();
            }

        });

    }

    @Override
    public PopupAnimator getPopupAnimator() {
        // Builds the animator on the popup content view and passes
        // PopupAnimation.TranslateFromBottom to it.
        return new ScaleAlphaAnimator(getPopupContentView(), PopupAnimation.TranslateFromBottom);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_interestcircle_poster;
    }
}
