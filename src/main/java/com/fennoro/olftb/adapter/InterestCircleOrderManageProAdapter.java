/*
 * Binds one product line of an order for the order list adapters. The parent row sets isBargain
 * and buyMethod, and both apply to every line of that order. buyMethod 1 prefixes the title with a
 * two-character badge, and isBargain 1 or 2 picks a tag icon. Each line also shows the order time,
 * quantity, line total and spec.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.ImageView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.InterestCircleOrderProBean;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.NumberUtils;
import com.fennoro.olftb.utils.SpannableUtils;

import java.util.List;

public class InterestCircleOrderManageProAdapter extends BaseRecyclerAdapter<InterestCircleOrderProBean> {
    /**
     * Both default to 0 until the parent sets them, which gives a plain title and a hidden tag.
     */
    private int isBargain, buyMethod;

    public void setIsBargain(int isBargain) {
        this.isBargain = isBargain;
    }

    public void setBuyMethod(int buyMethod) {
        this.buyMethod = buyMethod;
    }

    public InterestCircleOrderManageProAdapter(Context context, List<InterestCircleOrderProBean> list) {
        super(context, R.layout.item_interestcircle_ordermanage_pro, list);
    }

    @Override
    protected void convert(ViewHolder holder, InterestCircleOrderProBean item, int position) {
        String goodsName = item.getGoodsName();
        if (buyMethod == 1) {
            SpannableString spannableString = new SpannableString("到店" + goodsName);
            SpannableUtils.ItemRoundBackgroundColorSpan span = new SpannableUtils.ItemRoundBackgroundColorSpan(mContext,
                    Color.parseColor("#FFFF3B30"), Color.parseColor("#FFFFFF"));
            // The span covers indexes 0 to 2, exactly the two prefix characters, and draws them on
            // a rounded background in the two given colors. The product name after them stays
            // plain.
            spannableString.setSpan(span, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.setText(R.id.tvProTitle, spannableString);
        } else {
            holder.setText(R.id.tvProTitle, goodsName);
        }

        // Any value other than 1 or 2 hides the tag, so a recycled row loses an earlier icon.
        if (isBargain == 1) {//砍价
            holder.setVisible(R.id.ivOfflineProTag, true);
            holder.setImageResource(R.id.ivOfflineProTag, R.drawable.ic_pro_bargain_tips2);
        } else if (isBargain == 2) {//拼团
            holder.setVisible(R.id.ivOfflineProTag, true);
            holder.setImageResource(R.id.ivOfflineProTag, R.drawable.ic_pro_group_tag);
        } else {
            holder.setVisible(R.id.ivOfflineProTag, false);
        }
        holder.setText(R.id.tvTime, "下单时间：" + DateUtil.getTimeByCurrentTime13(item.getCreateTime()));


        GlideHelper.with(mContext, "http://images.example/" + item.getGoodsPic(), 4)
                .into((ImageView) holder.getView(R.id.ivProImage));
        holder.setText(R.id.tvCount, "数量：" + item.getCount());
        // The line total is the unit price times the count, computed by NumberUtils.mul; for
        // example, 12.5 with count 2 gives 25.
        holder.setText(R.id.tvMoney, "¥" + NumberUtils.mul(item.getMonery(), item.getCount()));
        holder.setText(R.id.tv_spec, String.format("规格:\b\b%s", item.getProSpec()));

    }
}
