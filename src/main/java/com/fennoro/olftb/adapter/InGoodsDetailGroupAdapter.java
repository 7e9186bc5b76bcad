/*
 * Binds each UserFightGroup to item_in_goods_detail_group through BaseQuickAdapter, which calls
 * convert for every row. The head image is the first entry of getHeads, while the name and the
 * "still N short" line come from the item. The join button is registered as a child click, so its
 * taps reach the adapter's OnItemChildClickListener.
 */
package com.fennoro.olftb.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.PostProDetail;
import com.fennoro.olftb.utils.GlideHelper;

import java.util.List;

/**
 * 商品详情里正在拼的团：团长头像、昵称、还差几人，“去参团”按钮走 OnItemChildClickListener。
 * number 已被页面换算成还差的人数。
 */
public class InGoodsDetailGroupAdapter extends BaseQuickAdapter<PostProDetail.UserFightGroup, BaseViewHolder> {

    public InGoodsDetailGroupAdapter(@Nullable List<PostProDetail.UserFightGroup> data) {
        super(R.layout.item_in_goods_detail_group, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, PostProDetail.UserFightGroup item) {
        String[] heads = item.getHeads();
        // With no head URLs the image is cleared, so a recycled row does not keep the previous
        // group's avatar.
        if (heads != null && heads.length > 0) {
            GlideHelper.with(mContext, heads[0], 4).into((ImageView) helper.getView(R.id.iv_head));
        } else {
            ((ImageView) helper.getView(R.id.iv_head)).setImageDrawable(null);
        }
        helper.setText(R.id.tv_name, item.getUserName());
        // The number is shown as given, so 2 reads "还差2人成团".
        helper.setText(R.id.tv_number, "还差" + item.getNumber() + "人成团");
        helper.addOnClickListener(R.id.tv_join);
    }
}
