/*
 * Fills a RecyclerView of circles with two row types registered as delegates in the constructor.
 * Items with a non-empty id become full circle rows, and items with an empty id become section
 * titles that show their content. BaseRecyclerAdapter picks the delegate through isForViewType.
 * Circle rows forward pin taps to an OnTopListener and show an unread-update badge decided by
 * InterestCircleUpdateDB.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ItemViewDelegate;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.jsonbean.InterestCircleUpdateDB;
import com.fennoro.olftb.bean.jsonbean.MyCircleBean;
import com.fennoro.olftb.utils.GlideHelper;

public class MyInterestCircleListAdapter extends BaseRecyclerAdapter<MyCircleBean.DataBean.ListBean> {

    /**
     * Receives pin and unpin taps; while it is null, taps do nothing.
     */
    OnTopListener onTopListener;

    public void setOnTopListener(OnTopListener onTopListener) {
        this.onTopListener = onTopListener;
    }

    /**
     * Built from the constructor's context and queried on every circle-row bind.
     */
    InterestCircleUpdateDB interestCircleUpdateDB;

    public MyInterestCircleListAdapter(Context context) {
        super(context);
        interestCircleUpdateDB = new InterestCircleUpdateDB(context);
        // The two delegates' predicates are exact opposites on whether the id is empty, so every
        // item matches exactly one of them.
        addItemViewDelegate(new ItemViewDelegate<MyCircleBean.DataBean.ListBean>() {

            @Override
            public boolean isForViewType(MyCircleBean.DataBean.ListBean item, int position) {
                return !TextUtils.isEmpty(item.getId());
            }

            @Override
            public void convert(ViewHolder holder, MyCircleBean.DataBean.ListBean data, int position) {
                if (!TextUtils.isEmpty(data.getAddress())) {
                    holder.setText(R.id.tv_location,data.getAddress());
                }else {
                    holder.setText(R.id.tv_location,"当前无地址信息");
                }
                holder.getView(R.id.tvTop).setSelected(data.getIsTop() == 1);
                holder.setText(R.id.tvTop, data.getIsTop() == 1 ? "取消置顶" : "置顶");
                // The listener field is read when the tap happens, not at bind time, so a listener
                // set after binding still receives taps. The lambda captures the item of this
                // bind, and rebinding replaces it.
                holder.setOnClickListener(R.id.tvTop, view -> {
                    if (onTopListener != null) {
                        onTopListener.onTop(data);
                    }
                });
                if ("2".equals(data.getState())) {
                    holder.setText(R.id.tvIndustry,data.getIndustry());
                    holder.setVisible(R.id.tvIndustry, !TextUtils.isEmpty(data.getIndustry()));
                    holder.setImageResource(R.id.iv_authentication,R.drawable.ic_interestcircle_authentication);
                } else {
                    holder.setImageResource(R.id.iv_authentication,R.drawable.ic_interestcircle_unauthentication);
                    holder.setVisible(R.id.tvIndustry, false);
                }
                holder.setText(R.id.tv_name, data.getName());
                holder.setText(R.id.tv_intro, "签名：" + data.getContent());
                GlideHelper.with(mContext, data.getHead(), 4).into((ImageView) holder.getView(R.id.iv_head));
                holder.setVisible(R.id.tv_my_group, false);
                if (data.getIsSelf() == 1) {//是否自己创建 1是 其他否
                    holder.getView(R.id.iv_tag_mine).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.iv_tag_mine).setVisibility(View.INVISIBLE);
                }
                if ("1".equals(data.getIsHaveSale())) {//种类：1有特价；否则 没有特价
                    holder.getView(R.id.iv_tag_spesale).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.iv_tag_spesale).setVisibility(View.INVISIBLE);
                }
                if ("1".equals(data.getIsHaveActivity())) {//种类：1有活动
                    holder.getView(R.id.iv_tag_active).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.iv_tag_active).setVisibility(View.INVISIBLE);
                }
                // The unread-update badge depends on checkUpdate with the circle id and its push
                // id.
                if (interestCircleUpdateDB.checkUpdate(data.getId(), data.getPushId())) {
                    holder.setVisible(R.id.tvUnRedUpdate, View.VISIBLE);
                } else {
                    holder.setVisible(R.id.tvUnRedUpdate, View.GONE);
                }
                if (data.getIsRod() == 1) {//参加红包活动
                    // 0 and 4 are the values of View.VISIBLE and View.INVISIBLE, so the red-packet
                    // icon keeps its space when hidden.
                    holder.setVisible(R.id.iv_isRedPack, 0);
                } else {
                    holder.setVisible(R.id.iv_isRedPack, 4);
                }
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_my_interest_circle_list;
            }
        });
        addItemViewDelegate(new ItemViewDelegate<MyCircleBean.DataBean.ListBean>() {
            @Override
            public void convert(ViewHolder holder, MyCircleBean.DataBean.ListBean data, int position) {
                // A title row shows the item's content field as its heading.
                holder.setText(R.id.tvTitle, data.getContent());
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_interest_circle_list_title;
            }

            @Override
            public boolean isForViewType(MyCircleBean.DataBean.ListBean item, int position) {
                return TextUtils.isEmpty(item.getId());
            }
        });
    }

    /**
     * Left empty; every row is bound by one of the registered delegates.
     */
    @Override
    protected void convert(ViewHolder holder, MyCircleBean.DataBean.ListBean data, int position) {

    }

    /**
     * Callback for the pin button; it receives the item of the tapped row.
     */
    public interface OnTopListener {
        void onTop(MyCircleBean.DataBean.ListBean data);
    }

}
