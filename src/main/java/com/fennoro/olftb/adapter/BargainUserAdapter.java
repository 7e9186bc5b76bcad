/*
 * Binds one bargain helper per row: an avatar loaded through the image URL helper, the user name,
 * and a cut-amount line with the amount highlighted.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.jsonbean.BargainUserBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.SpannableUtils;

import java.util.List;

public class BargainUserAdapter extends BaseRecyclerAdapter<BargainUserBean> {

    public BargainUserAdapter(Context context, List<BargainUserBean> mDatas) {
        super(context, R.layout.layout_bargain_user, mDatas);
    }

    @Override
    protected void convert(ViewHolder holder, BargainUserBean item, int pos) {
        GlideHelper.with(mContext, RequestUrlPaths.getImageUrl(item.getHead()), 0).into((ImageView) holder.getView(R.id.ivUserHead));
        holder.setText(R.id.tvUserName, item.getUserName());
        // The keyword is the amount's own string form, the same text that %s inserts, so only the
        // amount inside the sentence is coloured.
        holder.setText(R.id.tvPrice, SpannableUtils.setKeywordColor(String.format("砍掉%s元", item.getMonery()), String.valueOf(item.getMonery()), Color.parseColor("#FFFF3B30")));
    }
}
