/*
 * Shows a list of image path strings in a RecyclerView, giving the row at position 0 one layout
 * and every later row another, with both layouts bound by the same convert method.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ItemViewDelegate;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.utils.GlideHelper;

public class UserStrAdapter extends BaseRecyclerAdapter<String> {

    public UserStrAdapter(Context context) {
        super(context);
        // The two delegates split rows by position alone, so exactly one matches each row:
        // position 0 takes the second delegate below, every other position takes this one.
        addItemViewDelegate(new ItemViewDelegate<String>() {
            @Override
            public void convert(ViewHolder holder, String bean, int position) {
                UserStrAdapter.this.convert(holder, bean, position);
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_dianzan;
            }

            @Override
            public boolean isForViewType(String item, int position) {
                return position > 0;
            }
        });

        addItemViewDelegate(new ItemViewDelegate<String>() {
            @Override
            public void convert(ViewHolder holder, String bean, int position) {
                UserStrAdapter.this.convert(holder, bean, position);
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_liek_first;
            }

            @Override
            public boolean isForViewType(String item, int position) {
                return position == 0;
            }
        });
    }

    @Override
    protected void convert(ViewHolder holder, String bean, final int position) {

        // The image path is read from the base adapter's data list at position rather than from
        // bean, turned into a full URL and loaded into the dianzan_iv view.
        GlideHelper.with(mContext, RequestUrlPaths.getImageUrl(mDatas.get(position)), 0).into((ImageView) holder.getView(R.id.dianzan_iv));
    }
}
