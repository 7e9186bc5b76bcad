/*
 * Renders the pay-type choices of a recharge screen, each with a title, an icon resource, an
 * optional message and an optional balance. It marks the row whose type equals the type given at
 * construction.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.RechargeCouponPayType;
import com.fennoro.olftb.utils.NumberUtils;

public class RechargeCouponPayTypeAdapter extends BaseRecyclerAdapter<RechargeCouponPayType> {
    public RechargeCouponPayTypeAdapter(Context mContext, int currentSelType) {
        super(mContext, R.layout.item_rechargecoupon_paytype);

        this.currentSelType = currentSelType;
    }

    /**
     * The pay type chosen when the adapter was built; each bind compares it with the item's type
     * to set the selected state of the check icon.
     */
    int currentSelType;

    @Override
    protected void convert(ViewHolder holder, RechargeCouponPayType item, int position) {
        holder.setText(R.id.tv_title, item.getTitle());
        Glide.with(mContext).load(item.getResourceId()).into((ImageView) holder.getView(R.id.iv_ico));
        // The message line collapses with GONE when it is empty, so it takes no space in the row.
        if(TextUtils.isEmpty(item.getMessage())){
            holder.setVisible(R.id.tvMessage,View.GONE);
        }else{
            holder.setVisible(R.id.tvMessage,View.VISIBLE);
            holder.setText(R.id.tvMessage,item.getMessage());
        }
        // A balance of -1 blanks the field; any other value is formatted through NumberUtils and
        // wrapped in parentheses.
        if (item.getBalance() == -1)
            holder.setText(R.id.tv_balance, "");
        else
            holder.setText(R.id.tv_balance, String.format("(%s)", NumberUtils.getDoubleTwoToStr(item.getBalance())));
        holder.getView(R.id.iv_sel).setSelected(currentSelType == item.getType());
    }
}
