/*
 * Binds UserPostBean posts into item_special_sale rows; BaseQuickAdapter calls convert for each
 * item with a holder that may be recycled. Each conditional step sets its view in both branches
 * (title text, distance visibility, image, buy-button state and overlay), so a reused row keeps
 * nothing from the previous post. The title can carry a rounded badge for in-store purchase, both
 * prices get a yen sign, and the buy button is locked behind an overlay depending on the dayRes
 * and proRes values.
 */
package com.fennoro.olftb.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.PicBean;
import com.fennoro.olftb.bean.UserPostBean;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.SpannableUtils;

import java.util.List;

public class SpecialSaleAdapter extends BaseQuickAdapter<UserPostBean, BaseViewHolder> {
    public SpecialSaleAdapter(@Nullable List<UserPostBean> data) {
        super(R.layout.item_special_sale, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, UserPostBean userPostBean) {
        ImageView iv_goods = baseViewHolder.getView(R.id.iv_goods);
        String str = userPostBean.getContent();
        if (userPostBean.getBuyMethod()==1){
            // Buy method 1 puts the two characters 到店 and a tab in front of the content. The span
            // over indices 0 to 2 covers exactly those two characters and draws them with the two
            // given colors as a rounded badge.
            Spannable sp = new SpannableString(String.format("到店\t%s", str));
            sp.setSpan(new SpannableUtils.ItemRoundBackgroundColorSpan(mContext, Color.parseColor("#FFFF3B30"),Color.parseColor("#FFFFFF")), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            baseViewHolder.setText(R.id.tv_name, sp);
        }else {
            baseViewHolder.setText(R.id.tv_name, str);
        }
        // In BaseQuickAdapter, setGone(id, true) makes the view visible and false makes it GONE,
        // so the distance shows only when it is non-empty.
        if (!TextUtils.isEmpty(userPostBean.getDistance())){
            baseViewHolder.setText(R.id.tv_distance, userPostBean.getDistance());
            baseViewHolder.setGone(R.id.tv_distance,true);
        }else {
            baseViewHolder.setGone(R.id.tv_distance,false);
        }
        // The prices are formatted with %s, so the bean's value is shown as is after the yen sign;
        // for example, 9.9 becomes ¥9.9.
        baseViewHolder.setText(R.id.tv_price, String.format("¥%s", userPostBean.getSpecialPrice()));
        baseViewHolder.setText(R.id.tv_old_price, String.format("¥%s", userPostBean.getPrice()));
        TextView ceTv = ((TextView) baseViewHolder.getView(R.id.tv_old_price));
        // Strike-through is added to the paint's flags rather than replacing them.
        ceTv.getPaint().setFlags(ceTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        baseViewHolder.setText(R.id.tv_sales_count, String.format("%s人喜欢", userPostBean.getReadNum()));
        // Only the first picture is loaded. With no pictures, the image view is cleared.
        if (userPostBean.getPics() != null && userPostBean.getPics().size() != 0) {
            GlideHelper.with(mContext, userPostBean.getPics().get(0).getPicUrl()).into(iv_goods);
        } else {
            // Loading nothing also cancels a load still running for the previous item.
            GlideHelper.with(mContext, null).into(iv_goods);
        }
        // A dayRes that is null, empty or "0" skips the stock check and enables buying. The
        // "0".equals call cannot throw on null, so its order with the isEmpty check does not
        // matter.
        if (!"0".equals(userPostBean.getDayRes())&&!TextUtils.isEmpty(userPostBean.getDayRes())){
            // When dayRes is set, a proRes of 0 disables the buy button and shows the
            // rl_frame_over overlay. Any other proRes re-enables the button and hides the overlay,
            // so a recycled row does not stay locked.
            if (userPostBean.getProRes() == 0) {
                baseViewHolder.setEnabled(R.id.mtv_buy,false);
                baseViewHolder.setVisible(R.id.rl_frame_over,true);
            }else {
                baseViewHolder.setEnabled(R.id.mtv_buy,true);
                baseViewHolder.setVisible(R.id.rl_frame_over,false);
            }
        }else {
            baseViewHolder.setEnabled(R.id.mtv_buy,true);
            baseViewHolder.setVisible(R.id.rl_frame_over,false);
        }
    }
}
