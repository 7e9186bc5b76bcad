/*
 * Shows a product poster in a bottom popup and lets the user close it or save the poster card as
 * an image file. The content comes from a UserPostBean plus values passed in separately: a QR
 * code, an activity time, two prices and a circle header. getImplLayoutId names the layout whose
 * views initPopupContent looks up by id. initPopupContent then fills the text and images and wires
 * the buttons. getPopupAnimator supplies the scale-alpha entrance.
 */
package com.fennoro.olftb.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.UserPostBean;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.ImageUtils;
import com.fennoro.olftb.utils.SpannableUtils;
import com.fennoro.olftb.view.xpopup.animator.PopupAnimator;
import com.fennoro.olftb.view.xpopup.animator.ScaleAlphaAnimator;
import com.fennoro.olftb.view.xpopup.core.BottomPopupView;
import com.fennoro.olftb.view.xpopup.enums.PopupAnimation;

public class PosterPopupView extends BottomPopupView {

    /**
     * These are constructor arguments held until initPopupContent reads them. Only the bargain
     * branch uses time, price and priceRetail; the other branches take their prices from the bean.
     */
    UserPostBean postBean;
    String qrCode;
    String time;
    /**
     * initPopupContent sets this and the save click handler reads it, so the card is found again
     * after setup has returned.
     */
    CardView cvPoster;
    String priceRetail;
    String price;
    String interestCircleHead;
    String interestCircleTitle;

    public PosterPopupView(@NonNull Context context, String qrCode, UserPostBean postBean, String time, String priceRetail, String price, String interestCircleHead, String interestCircleTitle) {
        super(context);
        this.qrCode = qrCode;
        this.postBean = postBean;
        this.time = time;
        this.priceRetail = priceRetail;
        this.price = price;
        this.interestCircleHead = interestCircleHead;
        this.interestCircleTitle = interestCircleTitle;
    }

    @Override
    protected void initPopupContent() {
        cvPoster = findViewById(R.id.cvPoster);
        ImageView ivProImage = findViewById(R.id.ivProImage);
        TextView tvProName = findViewById(R.id.tvProName);
        ImageView ivQrCode = findViewById(R.id.ivQrCode);
        ImageView ivSaleProTag = findViewById(R.id.ivSaleProTag);
        TextView tvPriceTag = findViewById(R.id.tvPriceTag);
        TextView tvProPrice = findViewById(R.id.tvProPrice);
        TextView tvProOriginalPrice = findViewById(R.id.tvProOriginalPrice);
        TextView tvProRes = findViewById(R.id.tvProRes);

        ImageView ivInterestCircleHead = findViewById(R.id.ivInterestCircleHead);
        TextView tvInterestCircleTitle = findViewById(R.id.tvInterestCircleTitle);

        GlideHelper.with(getContext(), interestCircleHead, 0).into(ivInterestCircleHead);

        tvInterestCircleTitle.setText(interestCircleTitle);

        // Builds the remaining-stock line and recolours the stock number inside it. For example, a
        // proRes of 5 gives 还剩5份, with only the 5 coloured.
        tvProRes.setText(SpannableUtils.setKeywordColor(String.format("还剩%s份", postBean.getProRes()), String.valueOf(postBean.getProRes()), Color.parseColor("#FF3B30")));

        TextView tvTime = findViewById(R.id.tvTime);
        // Bargain items show the bargain tag image and the activity time. They show the passed-in
        // lowest price above the passed-in retail price, which is struck through.
        if (postBean.getIsBargain() == 1) {// 是否是助力商品
            ivSaleProTag.setVisibility(View.VISIBLE);
            ivSaleProTag.setImageResource(R.drawable.ic_pro_bargain_tips);
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(String.format("活动时间:%s", time));// 活动时间
            tvPriceTag.setText("砍后最低价");
            tvProPrice.setText("¥" + price);
            tvProOriginalPrice.setText("零售价¥" + priceRetail);
            // OR-ing STRIKE_THRU_TEXT_FLAG into the current flags keeps whatever flags the paint
            // already has and only adds the strikethrough.
            tvProOriginalPrice.getPaint().setFlags(tvProOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        } else {
            // For a non-bargain item, a sale item shows the special price above the struck-through
            // normal price. Any other item shows just the normal price. tvTime keeps its layout
            // state in this branch.
            if (postBean.getIsSale() == 1) {
                tvPriceTag.setText("特卖价");
                tvProPrice.setText("¥" + postBean.getSpecialPrice());
                tvProOriginalPrice.setText("¥" + postBean.getPrice());
                tvProOriginalPrice.getPaint().setFlags(tvProOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            } else {
                tvPriceTag.setText("零售价");
                tvProPrice.setText("¥" + postBean.getPrice());
            }
            // Here the tag's visibility follows isSale, but no image is set in this branch, so the
            // tag shows the layout's own image.
            ivSaleProTag.setVisibility(postBean.getIsSale() == 1 ? View.VISIBLE : View.GONE);
        }

        String proContent;
        // Items with isPro 1 are titled by their categories string; all other posts are titled by
        // their content.
        if (postBean.getIsPro() == 1) {
            proContent = postBean.getCategorys();
        } else {
            proContent = postBean.getContent();
        }

        // For buyMethod 1 the two characters 到店 are put in front of the title. The span from 0 to
        // 2 covers exactly that prefix and draws it as a rounded badge, so a prefix of a different
        // length needs a new end index.
        if (postBean.getBuyMethod() == 1) {
            Spannable spannable = new SpannableString("到店" + proContent);
            spannable.setSpan(new SpannableUtils.ItemRoundBackgroundColorSpan(getContext(), Color.parseColor("#FFFF3B30"), Color.parseColor("#FFFFFF")), 0, 2
                    , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvProName.setText(spannable);
        } else {
            tvProName.setText(proContent);
        }

        // Picks the first picture, else the share image, else the video cover. If none of these is
        // present, the image view is left as the layout has it.
        if (postBean.getPics().size() > 0) {
            Glide.with(getContext()).load(postBean.getPics().get(0).getPicUrl()).into(ivProImage);
        } else if (!TextUtils.isEmpty(postBean.getShareImg())) {
            Glide.with(getContext()).load(postBean.getShareImg()).into(ivProImage);
        } else if (!TextUtils.isEmpty(postBean.getVideoPic())) {
            Glide.with(getContext()).load(postBean.getVideoPic()).into(ivProImage);
        }
        Glide.with(getContext()).load(qrCode).into(ivQrCode);
        findViewById(R.id.ivClose).setOnClickListener(v -> dismiss());
        // An empty path from viewSaveToImage means the save failed, and the popup stays open so
        // the user can try again. On success the path is shown in a toast and the popup closes.
        findViewById(R.id.tvSave).setOnClickListener(v -> {
            String filePath = ImageUtils.viewSaveToImage(cvPoster);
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
        return R.layout.layout_poster;
    }

    @Override
    public PopupAnimator getPopupAnimator() {
        return new ScaleAlphaAnimator(getPopupContentView(), PopupAnimation.TranslateFromBottom);
    }
}
