/*
 * Shows the user's bargain entries in a RecyclerView through BaseRecyclerAdapter's convert hook,
 * with the picture, name, current price and struck-through retail price. The entry's state chooses
 * the tip text and whether the action button shows and what it does. Button taps go to the
 * OnItemButtonClickListener, which must be set before a visible button is tapped.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.jsonbean.GetMeBargainBean;

public class PersonalBargainAdapter extends BaseRecyclerAdapter<GetMeBargainBean.DataBean> {
    public PersonalBargainAdapter(Context context) {
        super(context, R.layout.layout_personal_bargain);
    }


    @Override
    protected void convert(ViewHolder holder, GetMeBargainBean.DataBean item, int position) {
        Glide.with(mContext).load("http://image.shop.example/" + item.getPic())
                .into((ImageView) holder.getView(R.id.ivImageHead));
        holder.setText(R.id.tvProName, item.getContent());
        holder.setText(R.id.tvPrice, "¥" + item.getCurrentPrice());
        TextView tvOriginalPrice = (TextView) holder.getView(R.id.tvOriginalPrice);
        tvOriginalPrice.setText("¥" + item.getPriceRetail());
        // Strike-through is added to the existing paint flags, rather than replacing
        // them.
        tvOriginalPrice.getPaint().setFlags(tvOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // State 1 shows the submit-order button, which hands the item to onPostOrder.
        if (item.getStates() == 1) {
            //0：进行中，1:成功切为完成，2：未成功并且过期
            holder.setText(R.id.tvStateTips, "砍价成功，赶快去完善收货信息");
            holder.setText(R.id.tvButton, "提交订单");
            holder.setVisible(R.id.tvButton, true);
            holder.setOnClickListener(R.id.tvButton, v -> onItemButtonClickListener.onPostOrder(item));//提交订单
        } else if (item.getStates() == 2 || (item.getStates() == 0 && TextUtils.isEmpty(item.getRemainderTime()))) {
            holder.setText(R.id.tvStateTips, "您未在24小时完成，砍价已过期");
            holder.setVisible(R.id.tvButton, false);
        } else if (item.getStates() == 3) {
            holder.setText(R.id.tvStateTips, "购买成功");
            holder.setVisible(R.id.tvButton, false);
            holder.setText(R.id.tvStateTips, "已成功砍价并购买");
        } else {
            holder.setText(R.id.tvButton, "邀请好友助力");
            holder.setText(R.id.tvStateTips, "砍价成功，赶快去完善收货信息");
            holder.setVisible(R.id.tvButton, true);
            holder.setText(R.id.tvStateTips, String.format("%s 后结束，赶快邀请好友助力", item.getRemainderTime()));
            holder.setOnClickListener(R.id.tvButton, v -> onItemButtonClickListener.onShare(item));
        }

    }

    /**
     * This is null until the setter runs. A tap on a visible button before then throws a
     * NullPointerException.
     */
    OnItemButtonClickListener onItemButtonClickListener;

    public void setOnItemButtonClickListener(OnItemButtonClickListener onItemButtonClickListener) {
        this.onItemButtonClickListener = onItemButtonClickListener;
    }

    public interface OnItemButtonClickListener {
        void onShare(GetMeBargainBean.DataBean item);

        void onPostOrder(GetMeBargainBean.DataBean item);
    }
}
