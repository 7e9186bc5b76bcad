package com.fennoro.olftb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.jsonbean.InterestCircleUpdateDB;
import com.fennoro.olftb.bean.jsonbean.MyCircleBean;
import com.fennoro.olftb.utils.GlideHelper;

/**
 * Binds one circle row per item. The badge, industry label, distance and update marker depend on
 * item fields and on showLocation.
 */
public class InterestCircleListAdapter extends BaseRecyclerAdapter<MyCircleBean.DataBean.ListBean> {
    InterestCircleUpdateDB interestCircleUpdateDB;
    private boolean showLocation;

    /**
     * The single-argument form hides the distance view.
     */
    public InterestCircleListAdapter(Context context) {
        this(context, false);
    }

    public InterestCircleListAdapter(Context context, boolean showLocation) {
        super(context, R.layout.item_interest_circle_list);
        interestCircleUpdateDB = new InterestCircleUpdateDB(context);
        this.showLocation = showLocation;
    }

    @Override
    protected void convert(ViewHolder holder, MyCircleBean.DataBean.ListBean item, int position) {
        // Only state "2" gets the authenticated badge and the industry label. Any other state,
        // null included, hides the label.
        if ("2".equals(item.getState())) {
            holder.setText(R.id.tvIndustry, item.getIndustry());
            // The label stays hidden when the industry is null or empty, even for authenticated
            // circles.
            holder.setVisible(R.id.tvIndustry, !TextUtils.isEmpty(item.getIndustry()));
            holder.setImageResource(R.id.iv_authentication, R.drawable.ic_interestcircle_authentication);
        } else {
            holder.setImageResource(R.id.iv_authentication, R.drawable.ic_interestcircle_unauthentication);
            holder.setVisible(R.id.tvIndustry, false);
        }
        holder.setText(R.id.tv_name, item.getName());
        holder.setText(R.id.tv_intro, "签名：" + item.getContent());
        GlideHelper.with(mContext, item.getHead(), 4)
                .into((ImageView) holder.getView(R.id.iv_head));
        if (!TextUtils.isEmpty(item.getAddress())) {
            holder.setText(R.id.tv_location, item.getAddress());
        } else {
            holder.setText(R.id.tv_location, "当前无地址信息");
        }
        // Distance text is written only when showLocation is set. The visibility call below always
        // runs, so the view is hidden otherwise.
        if (showLocation) {
            holder.setText(R.id.tv_distance, item.getDistance());
        }
        holder.setVisible(R.id.tv_distance, showLocation);
        holder.setVisible(R.id.tvClose, item.getIsDel() == -1 ? View.VISIBLE : View.GONE);

        if ("1".equals(item.getIsHaveSale())) {
            holder.setVisible(R.id.tv_temai, true);
        }
        if ("1".equals(item.getIsHaveActivity())) {
            holder.setVisible(R.id.tv_huodong, true);
        }

        // Shows the unread marker when the local update store reports a change for this id and
        // push id.
        if (interestCircleUpdateDB.checkUpdate(item.getId(), item.getPushId())) {
            holder.setVisible(R.id.tvUnRedUpdate, View.VISIBLE);
        } else {
            holder.setVisible(R.id.tvUnRedUpdate, View.GONE);
        }

        // INVISIBLE rather than GONE keeps the icon's space in the row.
        if (item.getIsRod() == 1)
            holder.setVisible(R.id.iv_isRedPack, View.VISIBLE);
        else holder.setVisible(R.id.iv_isRedPack, View.INVISIBLE);
    }
}
