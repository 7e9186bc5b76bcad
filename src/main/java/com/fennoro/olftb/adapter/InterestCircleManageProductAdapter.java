/*
 * Shows a circle's products as a management list, with an optional edit mode. In edit mode each
 * row shows its delete icon, and shows its category label only when the category is non-empty.
 * Outside edit mode both are hidden. Tapping the delete icon passes that row's product to the
 * registered OnDelClickListener.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.jsonbean.ShopInfoJson;

public class InterestCircleManageProductAdapter extends BaseRecyclerAdapter<ShopInfoJson.DataBean.ProductsBean> {

    /**
     * Fixed at construction; the one-argument constructor sets it to true.
     */
    boolean edit;
    OnDelClickListener onDelClickListener;

    public void setOnDelClickListener(OnDelClickListener onDelClickListener) {
        this.onDelClickListener = onDelClickListener;
    }

    public InterestCircleManageProductAdapter(Context context) {
        this(context, true);
    }

    public InterestCircleManageProductAdapter(Context context, boolean edit) {
        super(context, R.layout.item_interestcircle_manage_product);
        this.edit = edit;
    }

    @Override
    protected void convert(ViewHolder holder, ShopInfoJson.DataBean.ProductsBean item, int position) {
        if (edit) {
            holder.setVisible(R.id.tvCategory, !TextUtils.isEmpty(item.getCategory()));
        } else {
            holder.setVisible(R.id.tvCategory, false);
        }
        holder.setVisible(R.id.ivDel, edit);
        holder.setText(R.id.tvCategory, item.getCategory());
        // The product image is the first image path appended to a fixed image host.
        Glide.with(mContext)
                .load("http://images.example/" + item.getProImgOne())
                .into((ImageView) holder.getView(R.id.ivHead));
        holder.setText(R.id.tvProTitle, item.getProName());
        holder.setText(R.id.tvProIntro, item.proIntro);
        // The listener must be set before any delete icon is tapped. The lambda captures this
        // bind's item, so a recycled row reports the product it now shows.
        holder.setOnClickListener(R.id.ivDel, (view) -> {
            onDelClickListener.onDel(item);
        });

    }

    public interface OnDelClickListener {
        void onDel(ShopInfoJson.DataBean.ProductsBean shopBean);
    }
}
