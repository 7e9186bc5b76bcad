/*
 * Binds a list of circle users to item_change_group_owner rows through BaseQuickAdapter. Each row
 * shows the user's head image, loaded with GlideHelper, and the user's nickname.
 */
package com.fennoro.olftb.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.GetInterestCircleUsersBean;
import com.fennoro.olftb.utils.GlideHelper;

import java.util.List;

public class ChangeGroupAdapter extends BaseQuickAdapter<GetInterestCircleUsersBean.DataBean.UsersBean,BaseViewHolder> {

    public ChangeGroupAdapter(@Nullable List<GetInterestCircleUsersBean.DataBean.UsersBean> data) {
        super(R.layout.item_change_group_owner,data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, GetInterestCircleUsersBean.DataBean.UsersBean item) {
        ImageView iv_head=helper.getView(R.id.iv_head);
        GlideHelper.with(mContext,item.getHead(),4).into(iv_head);
        helper.setText(R.id.tv_name,item.getNickName());
    }
}
