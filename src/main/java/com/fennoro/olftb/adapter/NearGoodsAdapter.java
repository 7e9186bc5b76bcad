/*
 * Binds UserPostBean posts to item_near_goods rows through BaseQuickAdapter. Each row shows the
 * title, with a badge for in-store purchase, and the distance when one is given. It also shows the
 * special price with the original price struck through, the sales count and the first picture. The
 * buy button is enabled or disabled from the dayRes and proRes fields.
 */
package com.fennoro.olftb.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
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

public class NearGoodsAdapter extends BaseQuickAdapter<UserPostBean, BaseViewHolder> {

    public NearGoodsAdapter(@Nullable List<UserPostBean> data) {
        super(R.layout.item_near_goods, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, UserPostBean item) {
        ImageView iv_goods = holder.getView(R.id.iv_goods);
        String content = item.getContent();
        if (item.getBuyMethod() == 1) {//购买方式: 1到店购买
            // The empty first argument makes the text "到店", a tab, then the content. The span
            // covers only the first two characters, drawing them as a badge with the two parsed
            // colours.
            SpannableString sb = new SpannableString(String.format("到店%s\t%s", "", content));
            sb.setSpan(new SpannableUtils.ItemRoundBackgroundColorSpan(
                            mContext,
                            Color.parseColor("#FFFF3B30"),
                            Color.parseColor("#FFFFFF")),
                    0, "到店".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.setText(R.id.tv_name, sb);
        } else {
            holder.setText(R.id.tv_name, content);
        }
        if (!TextUtils.isEmpty(item.getDistance())) {
            // BaseQuickAdapter's setGone shows the view when passed true and sets it to GONE when
            // passed false, so the distance appears only when it is non-empty.
            holder.setGone(R.id.tv_distance, true);
            holder.setText(R.id.tv_distance, item.getDistance());
        } else {
            holder.setGone(R.id.tv_distance, false);
        }
        // Both prices are concatenated after the currency sign exactly as the bean returns them.
        holder.setText(R.id.tv_price, "¥" + item.getSpecialPrice());
        holder.setText(R.id.tv_old_price, "¥" + item.getPrice());
        TextView tv_old_price = holder.getView(R.id.tv_old_price);
        // Strike-through is added to the paint flags rather than replacing them.
        tv_old_price.getPaint().setFlags(tv_old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The volume is formatted into the sold-count label as it is.
        holder.setText(R.id.tv_sales_count, String.format("已售%s件", item.getVolume()));
        // Only the first picture is loaded; with no pictures the image is cleared.
        if (item.getPics() != null && item.getPics().size() != 0) {
            GlideHelper.with(mContext, item.getPics().get(0).getPicUrl()).into(iv_goods);
        } else {
            // Loading nothing also cancels a load still running for the previous item.
            GlideHelper.with(mContext, null).into(iv_goods);
        }
        // The buy button is enabled when dayRes is "0", null or empty. Otherwise it is enabled
        // only when proRes is non-zero; for example, dayRes "3" with proRes 0 disables it.
        if ("0".equals(item.getDayRes()) || TextUtils.isEmpty(item.getDayRes())) {
            holder.setEnabled(R.id.mtv_buy,true);
        } else {
            if (item.getProRes() == 0) {
                holder.setEnabled(R.id.mtv_buy,false);
            }else {
                holder.setEnabled(R.id.mtv_buy,true);
            }
        }
    }
}
