/*
 * Binds a shop's products for a business card page: image, title, intro, price line, and a manage
 * button shown only when isSelf is 1. A tap on the row opens the product page with the product id.
 * A tap on manage is passed to the listener registered through setOnProManageListener.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.ProductInfoActivity;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.jsonbean.ShopInfoJson;
import com.fennoro.olftb.utils.GlideHelper;

public class BusinessCardProAdapter extends BaseRecyclerAdapter<ShopInfoJson.DataBean.ProductsBean> {

    private int isSelf;

    public void setIsSelf(int isSelf) {
        this.isSelf = isSelf;
    }

    public BusinessCardProAdapter(Context context) {
        super(context, R.layout.item_business_card_pro);
    }

    OnProManageListener onProManageListener;

    public void setOnProManageListener(OnProManageListener onProManageListener) {
        this.onProManageListener = onProManageListener;
    }

    @Override
    protected void convert(ViewHolder holder, ShopInfoJson.DataBean.ProductsBean item, int pos) {
        GlideHelper.with(mContext, item.getPic(), 4).into((ImageView) holder.getView(R.id.ivProHead));
        holder.setText(R.id.tvProTitle, item.getTitle());
        holder.setText(R.id.tvProIntro, item.proIntro);
        holder.setVisible(R.id.view, View.GONE);
        holder.setVisible(R.id.tvProPrice, View.VISIBLE);
        // A price above zero shows the price. Otherwise an isFace value of 1 shows the fixed
        // label, and any other value hides the price and shows the filler view; price 0 with
        // isFace 0 takes that last path.
        if (item.getPrice() > 0) {
            holder.setText(R.id.tvProPrice, "￥" + item.getPrice());
        } else if (item.getIsFace() == 1) {
            holder.setText(R.id.tvProPrice, "价格面议");
        } else {
            holder.setVisible(R.id.tvProPrice, View.GONE);
            holder.setVisible(R.id.view, View.VISIBLE);
        }
        // The manage button shows only when isSelf equals 1. Its listener is checked when tapped,
        // so it may be set after binding.
        holder.setVisible(R.id.tvManage, isSelf == 1);
        holder.setOnClickListener(R.id.tvManage, (view) -> {
            if (onProManageListener != null) {
                onProManageListener.onProManage(item);
            }
        });
        holder.getConvertView().setOnClickListener((view) -> {
            Intent intent = new Intent(mContext, ProductInfoActivity.class);
            intent.putExtra("proid", item.getId());
            mContext.startActivity(intent);
        });
    }

    public interface OnProManageListener {
        void onProManage(ShopInfoJson.DataBean.ProductsBean item);
    }
}
