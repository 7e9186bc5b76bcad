/*
 * Binds one goods row in a BaseQuickAdapter list. It picks a cover image and shows the post
 * content as the title, then works out which price to show as current and which, if any, as a
 * struck-through original price.
 */
package com.fennoro.olftb.adapter;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.PicBean;
import com.fennoro.olftb.bean.UserPostBean;
import com.fennoro.olftb.utils.GlideHelper;

import java.util.List;

public class EShopSortGoodsAdapter extends BaseQuickAdapter<UserPostBean, BaseViewHolder> {
    public EShopSortGoodsAdapter(@Nullable List<UserPostBean> data) {
        super(R.layout.item_e_shop_sort_goods, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, UserPostBean item) {
        // Registers the add button so taps on it reach the adapter's child-click listener rather
        // than the row click.
        helper.addOnClickListener(R.id.iv_add);
        String showImg;
        // Uses the first picture when the post has any; otherwise it falls back to the video cover
        // image.
        if (item.getPics().size() > 0) {
            showImg = item.getPics().get(0).getPicUrl();
        } else {
            showImg = item.getVideoPic();
        }
        GlideHelper.with(mContext, showImg).into(((ImageView) helper.getView(R.id.iv_goods)));

        helper.setText(R.id.tv_title,item.getContent());
        String currentPrice;
        String oldPrice = "";
        // Flags are checked in a fixed order, so bargain wins over sale and sale wins over group.
        // For example, isBargain 0 and isSale 1 shows the special price, with the plain price as
        // the original.
        if (item.getIsBargain()==1) {
            currentPrice = "¥" + item.getReservePrice();
            oldPrice = "¥" + item.getPrice();
        }else if (item.getIsSale()==1) {
            currentPrice = "¥" + item.getSpecialPrice();
            oldPrice = "¥" + item.getPrice();
        }else if (item.getIsGroup()==1) {//团购
            currentPrice = "¥" + item.getGroupPrice();
            oldPrice = "¥" + item.getPrice();
        } else {
            currentPrice = "¥" + item.getPrice();
        }
        helper.setText(R.id.tv_price, currentPrice);
        helper.setText(R.id.tv_old_price, oldPrice);
        if (!TextUtils.isEmpty(oldPrice)) {
            TextView tvOldPrice = helper.getView(R.id.tv_old_price);
            tvOldPrice.getPaint().setFlags(tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

    }
}
