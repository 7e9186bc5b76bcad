/*
 * Shows recommended brand merchants as cells, each with a name and an image. The image URL is a
 * fixed host prefix followed by the brand's image path. Tapping a cell opens a store screen chosen
 * by the brand's isFws flag.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.BrandStoreNewActivity;
import com.fennoro.olftb.activity.ServiceStorNewActivity;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.jsonbean.GetMallRecommendMerchantBean;
import com.fennoro.olftb.utils.GlideHelper;

import java.util.List;

public class MallRecommendAdapter extends BaseRecyclerAdapter<GetMallRecommendMerchantBean.DataBean.BrandsBean> {
    public MallRecommendAdapter(Context context, List<GetMallRecommendMerchantBean.DataBean.BrandsBean> datas) {
        super(context, R.layout.brand_materials_item, datas);
    }
    @Override
    protected void convert(ViewHolder holder, GetMallRecommendMerchantBean.DataBean.BrandsBean brandsBean, int positon) {
        holder.setText(R.id.tv_store_property, brandsBean.getName());

        GlideHelper.with(mContext, "http://img.example/" + brandsBean.getShowImg(), 0)
        .into((ImageView) holder.getView(R.id.id_item_img));
        // The listener is set again on each bind and captures this row's bean, so a recycled cell
        // opens the brand it currently shows. An isFws value of exactly 1 routes to the service
        // store, and any other value routes to the brand store.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //商品服务号  传入品牌Code  和  品牌code
                if(brandsBean.getIsFws()==1){
                    Intent intent = new Intent(mContext, ServiceStorNewActivity.class);
                    intent.putExtra("supCode", brandsBean.getCode());
                    intent.putExtra("brandcode", brandsBean.getCode());
                    mContext.startActivity(intent);
                }else{//实体品牌的 商品标签 只传入 品牌code
                    Intent intent = new Intent(mContext, BrandStoreNewActivity.class);
                    intent.putExtra("brandcode", brandsBean.getCode());
                    mContext.startActivity(intent);
                }

            }
        });
    }
}
