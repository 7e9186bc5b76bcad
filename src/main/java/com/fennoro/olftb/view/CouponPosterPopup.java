/*
 * Popup that shows a coupon poster: a group avatar and a QR image loaded through GlideHelper from
 * a fixed host plus the given path, with the coupon and group names as text. PosterPopupBuild
 * creates one popup in its constructor and fills it through the setters.
 * PosterPopupDirector.construct calls the four build steps, and create returns that same popup.
 * The cancel control dismisses the popup; the save control renders llPoster to an image through
 * ImageUtils, shows the saved path or a failure toast, and then dismisses.
 */
package com.fennoro.olftb.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.ImageUtils;

/**
 * 优惠券海报
 */

public class CouponPosterPopup extends PopupWindow implements View.OnClickListener {
    private ImageView ivCancel;
    private TextView tvSave;

    private Context mContext;
    private LinearLayout llPoster;
    private ImageView ivGroupHead;//群头像
    private TextView tvCouponName;//优惠券名称
    private ImageView ivQrcode;//二维码图片
    private TextView tvGroupName;//群主昵称

    //角色控制器
    public static class PosterPopupDirector {
        /**
         * The builder whose popup construct fills.
         */
        PosterPopupBuild build;

        public PosterPopupDirector(PosterPopupBuild build) {
            this.build = build;
        }

        /**
         * Each step sets a different view, so the order of the four calls does not change the
         * result.
         */
        public void construct(String groupHead, String couponName, String qrcodeUrl, String groupName) {
            build.buildCouponName(couponName);
            build.buildGroupHead(groupHead);
            build.buildQrcodeUrl(qrcodeUrl);
            build.buildGroupName(groupName);
        }
    }

    //具体的建造者
    public static class PosterPopupBuild {
        /**
         * Each builder holds its own popup.
         * create returns the one made by this builder.
         */
        CouponPosterPopup couponPosterPopup;

        public PosterPopupBuild(Context context) {
            // The popup is created here so its views exist before any build step writes to them.
            couponPosterPopup = new CouponPosterPopup(context);
        }

        public void buildGroupHead(String groupHead) {
            couponPosterPopup.setIvGroupHead(groupHead);
        }

        public void buildCouponName(String couponName) {
            couponPosterPopup.setCouponName(couponName);
        }

        public void buildQrcodeUrl(String QrcodeUrl) {
            couponPosterPopup.setIvQrcode(QrcodeUrl);
        }

        public void buildGroupName(String groupName) {
            couponPosterPopup.setGroupName(groupName);
        }

        /**
         * Returns the same instance on every call; it does not build a new popup.
         */
        public CouponPosterPopup create() {
            return couponPosterPopup;
        }
    }

    //修改属性
    public void setIvGroupHead(String groupHead) {
        // The argument is appended to a fixed host, so it must be a relative path; a null becomes
        // the text "null" in the URL.
        GlideHelper.with(mContext,"http://image.example/"+groupHead).into(ivGroupHead);
    }


    public void setCouponName(String couponName) {
        tvCouponName.setText(couponName);
    }


    public void setIvQrcode(String qrcodeUrl) {
        GlideHelper.with(mContext,"http://image.example/"+qrcodeUrl).into(ivQrcode);
    }


    public void setGroupName(String groupName) {
        tvGroupName.setText(groupName);
    }

    public CouponPosterPopup(Context context) {
        super(context);
        this.mContext = context;
        // Inflated with no parent, then installed as the popup's content below.
        View view = View.inflate(context, R.layout.popup_poster, null);
        ivCancel = (ImageView) view.findViewById(R.id.iv_cancel);
        llPoster = (LinearLayout) view.findViewById(R.id.ll_poster);
        ivGroupHead = (ImageView) view.findViewById(R.id.iv_picture);
        tvCouponName = (TextView) view.findViewById(R.id.tv_coupon_name);
        ivQrcode = (ImageView) view.findViewById(R.id.iv_qrCode);
        tvGroupName = (TextView) view.findViewById(R.id.tv_group_name);
        tvSave = (TextView) view.findViewById(R.id.tv_save_pic);


        ivCancel.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // A translucent black background is set; the width matches the parent.
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#33000000")));
    }

    @Override
    public void onClick(View v) {
        // Cancel only falls through to dismiss; clicks from any other id return without
        // dismissing.
        switch (v.getId()) {
            case R.id.iv_cancel:
                break;
            case R.id.tv_save_pic:
                // Only the poster container is rendered. An empty or null path from ImageUtils is
                // reported as a failure.
                String path = ImageUtils.viewSaveToImage(llPoster);
                if (!TextUtils.isEmpty(path)) {
                    Toast.makeText(mContext, "图片已保存至 " + path + " 文件夹", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                return;
        }
        dismiss();
    }
}
