/*
 * Binds the user's interest circles on the home page: name, member count, a head image loaded
 * through GlideHelper, and a set of markers. An InterestCircleUpdateDB created with the adapter
 * decides for each row, from the circle id and its push id, whether the unread-update marker
 * shows. The self and red-packet markers follow the bean's isSelf and isRod flags.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.jsonbean.InterestCircleUpdateDB;
import com.fennoro.olftb.bean.jsonbean.MyCircleBean;
import com.fennoro.olftb.utils.GlideHelper;

public class HomeMyCircleAdapter extends BaseRecyclerAdapter<MyCircleBean.DataBean.ListBean> {

    /**
     * Built once in the constructor and queried on every bind, so checkUpdate runs on the UI
     * thread for each row shown.
     */
    InterestCircleUpdateDB interestCircleUpdateDB;

    public HomeMyCircleAdapter(Context context) {
        super(context, R.layout.item_home_mycircle);
        interestCircleUpdateDB = new InterestCircleUpdateDB(context);
    }

    @Override
    protected void convert(ViewHolder holder, MyCircleBean.DataBean.ListBean bean, int position) {
        holder.setText(R.id.tv_title, bean.getName());
        holder.setText(R.id.tv_updateCount, String.format("%s成员", bean.getPeople()));
        GlideHelper.with(mContext, bean.getHead(), 5)
                .into((ImageView) holder.getView(R.id.iv_head));
        //是否展示更新
        if (interestCircleUpdateDB.checkUpdate(bean.getId(), bean.getPushId())) {
            holder.setVisible(R.id.tvUnRedUpdate, View.VISIBLE);
        } else {
            holder.setVisible(R.id.tvUnRedUpdate, View.GONE);
        }

        View view = holder.getView(R.id.view);
        // Both branches set visibility explicitly because holders are recycled. Otherwise a row
        // could keep the marker of the circle it showed before.
        if (bean.getIsSelf() == 1) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE keeps the icon's space, so rows with and without red packets
        // lay out the same.
        if (bean.getIsRod() == 1) {
            holder.setVisible(R.id.iv_isRedPack, View.VISIBLE);
        } else {
            holder.setVisible(R.id.iv_isRedPack, View.INVISIBLE);
        }
        //暂时没有对应的字段来显示
        holder.setVisible(R.id.iv_v, View.INVISIBLE);
    }
}
