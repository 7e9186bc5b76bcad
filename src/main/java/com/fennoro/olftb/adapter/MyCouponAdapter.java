/*
 * Binds coupon items into item_my_coupon rows through BaseRecyclerAdapter's convert hook. Each row
 * shows the amount, the formatted creation time, and a description that starts with an inline
 * promotion icon.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.jsonbean.GetMyCouponBean;
import com.fennoro.olftb.utils.DateUtil;

/**
 * 邀请函代金券列表
 */

public class MyCouponAdapter extends BaseRecyclerAdapter<GetMyCouponBean.DataBean.ListBean> {

    public MyCouponAdapter(Context context) {
        super(context, R.layout.item_my_coupon);
    }

    @Override
    protected void convert(ViewHolder holder, GetMyCouponBean.DataBean.ListBean data, int position) {
        holder.setText(R.id.tv_money, String.valueOf(data.getMoney()));//代金券金额
        holder.setText(R.id.tv_time, "获取时间：" + DateUtil.getTimeByCurrentTime12(data.getCreateTime()));//获取时间
        String desc = "仅限推广使用，限制红包个数" + data.getNumber() + "个";//代金券描述
        TextView textView = (TextView) holder.getView(R.id.tv_desc);
        // The icon bitmap is decoded from resources again on every bind.
        Bitmap b = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_promotion_coupon);
        ImageSpan imageSpan = new ImageSpan(mContext, b);
        // The one-character placeholder is covered by the image span over range 0 to 1, and the
        // description is appended after it, so the icon always comes first in the text.
        String text = "i";
        SpannableString spannableString = new SpannableString(text);
        //用ImageSpan替换(start,end)为文本中是开始位置和结束位置
        spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        textView.append(desc);

    }


}
