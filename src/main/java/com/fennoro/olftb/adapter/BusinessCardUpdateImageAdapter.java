/*
 * Shows the uploaded business card images plus an add-image cell, with a delete button on each
 * real image.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.utils.GlideHelper;

public class BusinessCardUpdateImageAdapter extends BaseRecyclerAdapter<String> {

    public BusinessCardUpdateImageAdapter(Context context) {
        super(context, R.layout.item_business_card_update_image);
    }

    @Override
    protected void convert(ViewHolder holder, String item, int pos) {
        // an empty entry is the "add image" placeholder
        if ("".equals(item)) {
            GlideHelper.with(mContext, R.drawable.ic_businesscard_update, 4).into((ImageView) holder.getView(R.id.ivImage));
            holder.setVisible(R.id.tvDel, false);
        } else {
            GlideHelper.with(mContext, "http://image.example/" + item, 4).into((ImageView) holder.getView(R.id.ivImage));
            holder.setVisible(R.id.tvDel, true);
        }
        // Delete removes the tapped entry and appends a placeholder only when none is left, so
        // there is at most one. For example, deleting a from [a, b] gives [b, ""]. pos comes from
        // the last bind, and the full refresh keeps it current.
        holder.setOnClickListener(R.id.tvDel, (view) -> {
            mDatas.remove(pos);
            if (!mDatas.contains("")) {
                mDatas.add("");
            }
            notifyDataSetChanged();
        });
    }
}
