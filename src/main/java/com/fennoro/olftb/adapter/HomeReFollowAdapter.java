/*
 * Binds followed users as rows with a name and avatar. Tapping a row opens UserInfoActivity with
 * the user's id and flag 0.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.UserInfoActivity;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.jsonbean.GetMyConcerned;
import com.fennoro.olftb.utils.GlideHelper;

import java.util.ArrayList;

public class HomeReFollowAdapter extends BaseRecyclerAdapter<GetMyConcerned.User> {
    public HomeReFollowAdapter(Context context) {
        // Starts with an empty list, so nothing shows until data is supplied.
        super(context, R.layout.item_home_refollow, new ArrayList<>());
    }

    @Override
    protected void convert(ViewHolder holder, GetMyConcerned.User user, int position) {
        // The name falls back from nickName to username to contactName, and contactName is set
        // even when it is empty. For example, an empty nickname with username "li" shows "li".
        if (!TextUtils.isEmpty(user.getNickName())) {
            holder.setText(R.id.tv_name, user.nickName);
        } else if (!TextUtils.isEmpty(user.getUsername())) {
            holder.setText(R.id.tv_name, user.username);
        } else {
            holder.setText(R.id.tv_name, user.contactName);
        }
        GlideHelper.with(mContext,user.getHead(), 0)
                .into((ImageView) holder.getView(R.id.iv_head));

        // The listener is set again on every bind, so a recycled row opens the user it now shows.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserInfoActivity.class);
                intent.putExtra("userid", user.getId());
                intent.putExtra("flag", 0);
                mContext.startActivity(intent);
            }
        });
    }
}
