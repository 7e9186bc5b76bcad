/*
 * Binds each sign-up record into an item_signup_sale row; BaseRecyclerAdapter supplies the holder
 * and calls convert for each position. The rejection reason and its divider view appear only for
 * records whose status is -1, while the time, special price, product name and first picture are
 * filled for every record.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.jsonbean.GetSignUpBean;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GlideHelper;

public class SignUpSaleAdapter extends BaseRecyclerAdapter<GetSignUpBean.DataBean> {

    public SignUpSaleAdapter(Context context) {
        super(context, R.layout.item_signup_sale);
    }

    @Override
    protected void convert(ViewHolder holder, GetSignUpBean.DataBean dataBean, int position) {
        // Status -1 is the only value that shows the reason and the divider. For any other status
        // both stay hidden, although the reason text is still set below.
        holder.setVisible(R.id.tvRejection, dataBean.getStatus() == -1);
        holder.setVisible(R.id.view, dataBean.getStatus() == -1);
        holder.setText(R.id.tvRejection, "驳回理由：" + dataBean.getRejection());
        // The creation time goes through DateUtil.getTimeByCurrentTime12 before it is put after
        // the sign-up time label.
        holder.setText(R.id.tvTime, String.format("报名时间：%s", DateUtil.getTimeByCurrentTime12(dataBean.getCreateTime())));
        holder.setText(R.id.tvSpecialPrice, String.format("特卖价格：%s", dataBean.getSpecialPrice()));
        holder.setText(R.id.tvProductName, dataBean.getProductName());
        // only the first of the comma-separated pictures is shown
        String imgUrl = dataBean.getPics();
        // A pics value of "a.jpg,b.jpg" gives "a.jpg". A value with no comma is used whole.
        if (imgUrl.contains(",")) imgUrl = imgUrl.split(",")[0];
        // The picture name is treated as a path and joined to a fixed host prefix before Glide
        // loads it into iv_picture.
        GlideHelper.with(mContext, "http://images.example/" + imgUrl)
                .into((ImageView) holder.getView(R.id.iv_picture));
    }
}
