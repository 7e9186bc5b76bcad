/*
 * Binds each UserPostBean of the chat's send-goods list to an item_send_goods row through
 * BaseQuickAdapter's convert. Each row gets a picture chosen from the post's images, the post
 * content as its title, a price picked from the special, bargain or normal price, and a check icon
 * from the bean's checked flag. Because the checked state lives on the bean, the row only reflects
 * it, and changing it means updating the bean and refreshing the row.
 */
package com.fennoro.olftb.adapter.recyclerview;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.PicBean;
import com.fennoro.olftb.bean.UserPostBean;
import com.fennoro.olftb.utils.GlideHelper;

import java.util.List;

/**
 * 聊天里“发送商品”的可多选商品列表：图片、标题、价格和勾选状态（勾选存在 bean 上）
 */
public class SendGoodsAdapter extends BaseQuickAdapter<UserPostBean, BaseViewHolder> {

    public SendGoodsAdapter(@Nullable List<UserPostBean> data) {
        super(R.layout.item_send_goods, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, UserPostBean item) {
        // 图片：第一张图，其次分享图，再次视频封面
        String pic = null;
        if (item.getPics() != null && item.getPics().size() > 0) {
            pic = item.getPics().get(0).getPicUrl();
        } else if (!TextUtils.isEmpty(item.getShareImg())) {
            pic = item.getShareImg();
        } else if (!TextUtils.isEmpty(item.getVideoPic())) {
            pic = item.getVideoPic();
        }
        ImageView ivPic = helper.getView(R.id.iv_pic);
        if (pic != null) {
            GlideHelper.with(mContext, pic, 2).into(ivPic);
        } else {
            // With no picture the image is cleared, so a recycled row does not keep the previous
            // post's picture.
            ivPic.setImageDrawable(null);
        }
        helper.setText(R.id.tv_title, item.getContent());
        // 特卖价优先，其次砍价底价，否则原价
        String price;
        if (item.getSpecialPrice() > 0) {
            price = String.valueOf(item.getSpecialPrice());
        } else if (item.getIsBargain() == 1) {
            // The reserve and normal prices are shown as returned, while the numeric special price
            // is turned into a string first.
            price = item.getReservePrice();
        } else {
            price = item.getPrice();
        }
        helper.setText(R.id.tv_price, "¥" + price);
        helper.setImageResource(R.id.iv_check, item.isChecked() ? R.drawable.share_sure : R.drawable.share_unsure);
    }
}
