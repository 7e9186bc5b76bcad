/*
 * Binds order product beans to rows showing the goods image, name, price and labelled quantity and
 * spec. The image path is turned into a full URL by RequestUrlPaths.getImageUrl before GlideHelper
 * loads it.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.InterestCircleOrderProBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.utils.GlideHelper;

import java.util.ArrayList;

public class InterestcircleOrderProAdapter extends BaseRecyclerAdapter<InterestCircleOrderProBean> {

    public InterestcircleOrderProAdapter(Context context) {
        // Starts with an empty list, so the adapter shows no rows until data is added through the
        // base adapter.
        super(context, R.layout.item_interestcircle_order_pro, new ArrayList<>());
    }

    @Override
    protected void convert(ViewHolder holder, InterestCircleOrderProBean bean, int position) {
        //商品图片
        GlideHelper.with(mContext, RequestUrlPaths.getImageUrl(bean.getGoodsPic()))
                .into((ImageView) holder.getView(R.id.ivProImage));
        holder.setText(R.id.tvProName, bean.getGoodsName());
        // The price comes from getMonery and is shown after a "¥" sign.
        holder.setText(R.id.tvProPrice, "¥" + bean.getMonery());
        // The count is formatted into the quantity label, and the resulting string is passed
        // through String.format once more before being set.
        holder.setText(R.id.tvProNum, String.format(String.format("数量:\b%s", (bean.getCount())))) ;
        holder.setText(R.id.tvProSpec, String.format("规格:\b%s", bean.getProSpec()));
    }
}
