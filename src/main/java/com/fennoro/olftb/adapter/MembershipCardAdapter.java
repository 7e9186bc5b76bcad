/*
 * Lists a user's membership cards. Each card shows a repeating background, its balance formatted
 * by NumberUtils, and the merchant's head image and name. Tapping the recharge text opens the
 * recharge screen, and tapping elsewhere on the card opens the card detail screen; both receive
 * the whole card bean as an intent extra. The adapter starts with an empty list.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.MembershipCardInfoActivity;
import com.fennoro.olftb.activity.MembershipCardReChargeActivity;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.jsonbean.MembershipCardBean;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.NumberUtils;

import java.util.ArrayList;

public class MembershipCardAdapter extends BaseRecyclerAdapter<MembershipCardBean.DataBean.VosBean> {


    /**
     * The three backgrounds that cards cycle through by position.
     */
    int[] bg = {R.drawable.bg_card1, R.drawable.bg_card2, R.drawable.bg_card3};

    public MembershipCardAdapter(Context context) {
        super(context, R.layout.item_card, new ArrayList<>());
    }

    @Override
    protected void convert(ViewHolder holder, final MembershipCardBean.DataBean.VosBean vosBean, int positon) {

        // Both branches end up using bg[positon % 3], because for positions 0 to 2 the index
        // already equals the modulus. For example, position 4 gives 4 % 3 = 1, which is the second
        // background.
        if (positon < 3) {
            holder.getView(R.id.llRoot).setBackgroundResource(bg[positon]);
        } else {
            holder.getView(R.id.llRoot).setBackgroundResource(bg[positon % 3]);
        }


        holder.setText(R.id.tvBalance, NumberUtils.getDoubleTwoToStr(vosBean.getBalance()));

        GlideHelper.with(mContext, "http://img.example/" + vosBean.getSupHead(), 0)
                .into((ImageView) holder.getView(R.id.ivHead));

        holder.setText(R.id.tvName, vosBean.getSupName());

        holder.setOnClickListener(R.id.tvRecharge, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MembershipCardReChargeActivity.class);
                // Passing the bean through putExtra requires VosBean to be Serializable or
                // Parcelable. It travels under the key membershipCard, the same key used for the
                // detail screen.
                intent.putExtra("membershipCard", vosBean);
                mContext.startActivity(intent);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MembershipCardInfoActivity.class);
                intent.putExtra("membershipCard", vosBean);
                mContext.startActivity(intent);
            }
        });

    }


}
