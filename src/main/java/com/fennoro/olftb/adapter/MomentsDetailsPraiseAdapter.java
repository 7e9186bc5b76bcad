/*
 * Lists the users who liked a moment, showing each one's nickname, a relative time, and a head
 * image. The image is loaded through Glide from a fixed host prefix followed by the user's image
 * path.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.jsonbean.PraiseUser;
import com.fennoro.olftb.utils.DateUtil;

import java.util.ArrayList;

public class MomentsDetailsPraiseAdapter extends BaseRecyclerAdapter<PraiseUser> {


    private int mType;

    private void setType(int type) {
        this.mType = type;
    }

    public MomentsDetailsPraiseAdapter(Context context) {
        super(context, R.layout.item_moments_details_praise, new ArrayList<>());
    }


    @Override
    protected void convert(ViewHolder holder, PraiseUser listBean, int positon) {

        holder.setText(R.id.tv_item_replay_name, listBean.getNickName());
        // The raw createTime first goes through DateUtil.getTimeByCurrentTime, and that result
        // goes into getOffsetDays. The comment list passes its createTimeStr straight to
        // getOffsetDays instead.
        holder.setText(R.id.tv_item_replay_time, DateUtil.getOffsetDays(DateUtil.getTimeByCurrentTime(listBean.getCreateTime())));

        // Loads the image with plain Glide and no placeholder or transform, unlike the GlideHelper
        // calls in the other adapters.
        Glide.with(mContext).load("http://img.example/" + listBean.getHeadImage())
                .into((ImageView) holder.getView(R.id.head_icon));

    }

}
