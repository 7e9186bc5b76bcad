/*
 * Lists Communtie search results in item_search_public rows through BaseRecyclerAdapter, showing
 * each entry's head image and name. The click listener set in the constructor opens
 * InterestCircleIndexActivity for the tapped entry.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.InterestCircleIndexActivity;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.jsonbean.InterestCirclePostBean;
import com.fennoro.olftb.utils.GlideHelper;

/**
 * 搜索结果里的公社：头像 + 名称，点击进入该公社主页
 */
public class IndexSearchCircleGroupAdapter extends BaseRecyclerAdapter<InterestCirclePostBean.Communtie> {

    public IndexSearchCircleGroupAdapter(Context context) {
        super(context, R.layout.item_search_public);
        setOnItemClickListener((view, holder, position) -> {
            Intent intent = new Intent(mContext, InterestCircleIndexActivity.class);
            // The entry is looked up by position when the tap happens, and its id goes into the
            // intent under the extra key "groupId".
            intent.putExtra("groupId", getItem(position).getId());
            mContext.startActivity(intent);
        });
    }

    @Override
    protected void convert(ViewHolder holder, InterestCirclePostBean.Communtie item, int position) {
        GlideHelper.with(mContext, item.getHead(), 4).into((ImageView) holder.getView(R.id.iv_group_head));
        holder.setText(R.id.tv_group_name, item.getName());
    }
}
