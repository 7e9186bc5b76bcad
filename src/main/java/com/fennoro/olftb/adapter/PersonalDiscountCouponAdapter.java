/*
 * Shows coupon entries in a RecyclerView. One adapter-wide coupon type, chosen through
 * setCouponType, sets the label and enabled state of every row. Each coupon's own type decides how
 * its amount is written. Each row also shows the coupon's name, store, head image and an expiry
 * date formatted as yyyy-MM-dd.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.jsonbean.GetTicketBean;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GlideHelper;

public class PersonalDiscountCouponAdapter extends BaseRecyclerAdapter<GetTicketBean.DataBean> {
    public PersonalDiscountCouponAdapter(Context ctx) {
        super(ctx, R.layout.item_personal_discount_coupon);
    }

    /**
     * -1 means no type has been chosen, and convert then leaves the label and enabled state as the
     * layout or recycled row has them.
     */
    private int type = -1;

    /**
     * Redraws every row because the type affects all of them.
     */
    public void setCouponType(int couponType) {
        this.type = couponType;
        this.notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, GetTicketBean.DataBean item, int p) {
        if (type != -1) {
            switch (type) {
                // Types 0 and 4 enable the row but keep the tv_use text the row already had. Type
                // 2 and other values fall to default and change nothing.
                case 0:
                case 4:
                    holder.getView(R.id.llRoot).setEnabled(true);
                    holder.getView(R.id.tv_use).setEnabled(true);
                    break;
                case 1:
                    holder.setText(R.id.tv_use, "已使用");
                    holder.getView(R.id.llRoot).setEnabled(false);
                    holder.getView(R.id.tv_use).setEnabled(false);
                    break;
                case 3:
                    holder.setText(R.id.tv_use, "已过期");
                    holder.getView(R.id.llRoot).setEnabled(false);
                    holder.getView(R.id.tv_use).setEnabled(false);
                    break;
                default:
            }
        }
        holder.setText(R.id.tvName, item.getName());
        ImageView iv_head = (ImageView) holder.getView(R.id.iv_head);
        String head = "http://image.shop.example/" + item.getHead();
        GlideHelper.with(mContext, head, 0).into(iv_head);
        holder.setText(R.id.tvTime, String.format("有效期至:%s", DateUtil.getTimeFormat(item.getEndTime(), "yyyy-MM-dd")));
        // Type 2 is a threshold coupon. For example, leftMoney 100 and rightMoney 10 show "10元"
        // and "满100可用". Type 3 shows rightMoney as its amount, and other types show money.
        if (item.getType() == 2) {
            holder.setText(R.id.tvLeftMoney, item.getRightMoney() + "元");
            holder.setText(R.id.tvRightMoney, "满" + item.getLeftMoney() + "可用");
        } else if (item.getType() == 3) {
            holder.setText(R.id.tvLeftMoney, item.getRightMoney() + "元");
            holder.setText(R.id.tvRightMoney, "");
        } else {
            holder.setText(R.id.tvLeftMoney, item.getMoney() + "元");
            holder.setText(R.id.tvRightMoney, "");
        }
        holder.setText(R.id.tvShopName, item.getStoreName());
    }
}
