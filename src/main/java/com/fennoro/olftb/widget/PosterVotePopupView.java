/*
 * Shows an activity or vote poster in a bottom popup: a title, an image, the initiator's name, the
 * start date, a circle header, a QR code and a corner tag. All of these come from constructor
 * arguments. initPopupContent fills the views from layout_poster_vote and keeps cvPoster as a
 * field, so the save button can later render that card to an image file.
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
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.ImageUtils;
import com.fennoro.olftb.view.xpopup.animator.PopupAnimator;
import com.fennoro.olftb.view.xpopup.animator.ScaleAlphaAnimator;
import com.fennoro.olftb.view.xpopup.core.BottomPopupView;
import com.fennoro.olftb.view.xpopup.enums.PopupAnimation;

public class PosterVotePopupView extends BottomPopupView {

    String time;
    String title;
    String imgUrl;
    String name;
    CardView cvPoster;
    String interestCircleHead;
    String interestCircleTitle;
    String qrCode;
    /**
     * A type of 0 selects the act subscript image; any other value selects the vote subscript
     * image.
     */
    int type;

    public PosterVotePopupView(@NonNull Context context, String qrCode, String title, String imgUrl, String name, String time, int type, String interestCircleHead, String interestCircleTitle) {
        super(context);
        this.time = time;
        this.title = title;
        this.imgUrl = imgUrl;
        this.name = name;
        this.interestCircleHead = interestCircleHead;
        this.interestCircleTitle = interestCircleTitle;
        this.qrCode = qrCode;
        this.type = type;
    }

    @Override
    protected void initPopupContent() {
        cvPoster = findViewById(R.id.cvPoster);
        ImageView ivProImage = findViewById(R.id.ivProImage);
        TextView tvProName = findViewById(R.id.tvProName);
        ImageView ivQrCode = findViewById(R.id.ivQrCode);

        TextView tvName = findViewById(R.id.tvName);
        TextView tvTime = findViewById(R.id.tvTime);
        ImageView ivSaleProTag = findViewById(R.id.ivSaleProTag);

        Glide.with(getContext()).load(imgUrl).into(ivProImage);

        ImageView ivInterestCircleHead = findViewById(R.id.ivInterestCircleHead);
        TextView tvInterestCircleTitle = findViewById(R.id.tvInterestCircleTitle);

        GlideHelper.with(getContext(), interestCircleHead, 0).into(ivInterestCircleHead);

        tvInterestCircleTitle.setText(interestCircleTitle);

        tvProName.setText(title);
        tvName.setText("发起人：" + name);
        // Keeps only the text before the first space, so "day time" is shown as "day". A null
        // time, or a string of only spaces (which splits into an empty array), throws inside the
        // try and falls back to the bare label.
        try {
            tvTime.setText("发起时间：" + time.split(" ")[0]);
        } catch (Exception e) {
            tvTime.setText("发起时间：");
        }

        Glide.with(getContext()).load(qrCode).into(ivQrCode);

        findViewById(R.id.ivClose).setOnClickListener(v -> dismiss());

        // Sets the corner tag image from type once, during setup.
        if (type == 0) {
            ivSaleProTag.setImageResource(R.drawable.ic_subscript_act);
        } else {
            ivSaleProTag.setImageResource(R.drawable.ic_subscript_vote);
        }
        // An empty path means the save failed, and the popup stays open. A non-empty path is shown
        // in a long toast and the popup closes.
        findViewById(R.id.tvSave).setOnClickListener(v -> {
            String filePath = ImageUtils.viewSaveToImage(cvPoster);
            if (!TextUtils.isEmpty(filePath)) {
                Toast.makeText(getContext(), "图片已保存至 " + filePath + " 文件夹", Toast.LENGTH_LONG).show();
                dismiss();
            }else {
                Toast.makeText(getContext(), "保存失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_poster_vote;
    }

    @Override
    public PopupAnimator getPopupAnimator() {
        return new ScaleAlphaAnimator(getPopupContentView(), PopupAnimation.TranslateFromBottom);
    }
}
