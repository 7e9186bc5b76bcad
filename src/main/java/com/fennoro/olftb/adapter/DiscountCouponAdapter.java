/*
 * Binds coupon rows. The type picks the gradient, the icon and the wording of the amount line; the
 * rest shows the name, the issuing period, four counts with the number colored, and a start/cancel
 * button. Taps on the counts and on the start, delete and edit views go to OnClickListener with
 * the coupon or its id, so setOnClickListener has to be called before rows are tapped.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.DiscountCouponBean;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.SpannableUtils;
import com.ruffian.library.widget.RRelativeLayout;

import java.util.Calendar;

public class DiscountCouponAdapter extends BaseRecyclerAdapter<DiscountCouponBean> {
    OnClickListener onClickListener;
    /**
     * Two-color gradients, one per coupon kind: type 1 uses the first, type 3 the third, and every
     * other type the second.
     */
    int[] gradient_color1 = {Color.parseColor("#FFFF6D5E"), Color.parseColor("#FFFF3B30")};
    int[] gradient_color2 = {Color.parseColor("#FFFFC100"), Color.parseColor("#FFFFAA00")};
    int[] gradient_color3 = {Color.parseColor("#FF2FD3BB"), Color.parseColor("#FF42E4B9")};
    String groupId;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public DiscountCouponAdapter(Context mContext) {
        super(mContext, R.layout.item_discount_coupon);
    }

    @Override
    protected void convert(ViewHolder holder, DiscountCouponBean entity, int position) {
        RRelativeLayout rlRHelper = holder.getView(R.id.rlRHelper);
        // Type 1 reads "优惠金额:" then the left-right range, type 3 reads left "抵" right as a
        // voucher, and other types read a spend-over amount. E.g. left 100 and right 20 on a
        // default type give "优惠券满100-20".
        if (entity.getType() == 1) {
            rlRHelper.getHelper().setBackgroundColorNormalArray(gradient_color1);
            rlRHelper.getHelper().setBackgroundColorPressedArray(gradient_color1);
            holder.setImageResource(R.id.ivType, R.drawable.ic_discount_coupon_newcomer);
            holder.setText(R.id.tvMoney, "优惠金额:" + entity.getLeftMoney() + "-" + entity.getRightMoney() + "元");
        } else if (entity.getType() == 3){
            rlRHelper.getHelper().setBackgroundColorNormalArray(gradient_color3);
            rlRHelper.getHelper().setBackgroundColorPressedArray(gradient_color3);
            holder.setImageResource(R.id.ivType, R.drawable.ic_discount_coupon_recharge);

            holder.setText(R.id.tvMoney, entity.getLeftMoney() + "抵" + entity.getRightMoney() + "代金券");

        }else {
            rlRHelper.getHelper().setBackgroundColorNormalArray(gradient_color2);
            rlRHelper.getHelper().setBackgroundColorPressedArray(gradient_color2);
            holder.setImageResource(R.id.ivType, R.drawable.ic_discount_coupon);
            holder.setText(R.id.tvMoney, "优惠券满" + entity.getLeftMoney() + "-" + entity.getRightMoney());
        }

        holder.setText(R.id.tvName, entity.getName());

        // A zero start time is treated as unset: the start becomes now and the end one calendar
        // month later (Calendar clamps the day, so a start on the 31st ends on the last day of a
        // shorter month). The values are written back to the entity, so later binds keep the same
        // period.
        if (entity.getStartTime() == 0) {
            Calendar calendar = Calendar.getInstance();
            entity.setStartTime(String.valueOf(calendar.getTime().getTime()));
            calendar.add(Calendar.MONTH, 1);
            entity.setEndTime(String.valueOf(calendar.getTime().getTime()));
        }
        holder.setText(R.id.tvTime, "发放期限:" + DateUtil.getTimeByCurrentTime12(entity.getStartTime()) + "至" + DateUtil.getTimeByCurrentTime12(entity.getEndTime()));

        // Each count is passed as the keyword, so only the number after the label is colored; e.g.
        // count 5 gives "总份数:5".
        holder.setText(R.id.tvCount, SpannableUtils.setKeywordColor("总份数:" + entity.getCount(), entity.getCount(), Color.parseColor("#FFFE2A18")));
        holder.setText(R.id.tvExpired, SpannableUtils.setKeywordColor("已过期:" + entity.getExpired(), entity.getExpired(), Color.parseColor("#FFFE2A18")));
        holder.setText(R.id.tvSued, SpannableUtils.setKeywordColor("已发放:" + entity.getSued(), entity.getSued(), Color.parseColor("#FFFE2A18")));
        holder.setText(R.id.tvWriteOff, SpannableUtils.setKeywordColor("已核销:" + entity.getWriteOff(), entity.getWriteOff(), Color.parseColor("#FFFE2A18")));


        // Only status 1 coupons show the start button, and its label follows isStart, so onStart
        // gets a coupon whose isStart tells the listener whether issuing is running.
        holder.setVisible(R.id.tvStart, entity.getStatus() == 1 ? View.VISIBLE : View.GONE);

        if ("1".equals(entity.getIsStart())) {
            holder.setText(R.id.tvStart,"取消发放");
        } else {
            holder.setText(R.id.tvStart,"开始发放");
        }
        // Detail type codes: 3 expired, 0 issued, 1 written off, matching onDetails.
        holder.setOnClickListener(R.id.tvExpired, v -> {
            onClickListener.onDetails(3, entity.getId());
        });
        holder.setOnClickListener(R.id.tvSued, v -> {
            onClickListener.onDetails(0, entity.getId());
        });
        holder.setOnClickListener(R.id.tvWriteOff, v -> {
            onClickListener.onDetails(1, entity.getId());
        });
        holder.setOnClickListener(R.id.tvStart, v -> {
            onClickListener.onStart(entity);
        });
        holder.setOnClickListener(R.id.ivDel, v -> {
            onClickListener.onDel(entity);
        });
        holder.setOnClickListener(R.id.ivEdit, v -> {
            onClickListener.onEdit(entity);
        });
        // Delete and edit icons are made visible on every bind, so recycled rows always show them.
        holder.setVisible(R.id.ivDel, true);
        holder.setVisible(R.id.ivEdit, true);
    }

    public interface OnClickListener {
        /**
         * 1已核销 0已发放 3过期
         *
         * @param type
         * @param couponId
         */
        void onDetails(int type, String couponId);

        /**
         * 开始发放
         *
         * @param couponBean
         */
        void onStart(DiscountCouponBean couponBean);

        /**
         * 删除
         *
         * @param couponBean
         */
        void onDel(DiscountCouponBean couponBean);

        /**
         * 编辑
         *
         * @param couponBean
         */
        void onEdit(DiscountCouponBean couponBean);
    }
}
