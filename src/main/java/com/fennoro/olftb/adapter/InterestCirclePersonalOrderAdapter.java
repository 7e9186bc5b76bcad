/*
 * Renders the buyer's own order list. Each row is bound in stages that overwrite one another.
 * Defaults and complaint state come first, then group-buy status when the order is a group buy,
 * then refund, complaint or order state, then platform intervention text. Last, the action row is
 * hidden when nothing in it would show. Taps that change the order go to the
 * OnButtonClickListener; complain, buy-again and product taps start activities directly with the
 * order or goods id. The nested product list is reused across binds and gets the group-buy tag for
 * group orders.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.InterestCircleOrderComplaintActivity;
import com.fennoro.olftb.activity.InterestCircleOrderDetailActivity;
import com.fennoro.olftb.activity.InterestCircleProDetailsActivity;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.InterestCircleOrderProBean;
import com.fennoro.olftb.bean.ShareBean;
import com.fennoro.olftb.bean.jsonbean.FourmOrderListBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.wxapi.wxshare.WXShareUtil;

public class InterestCirclePersonalOrderAdapter extends BaseRecyclerAdapter<FourmOrderListBean.DataBean.ListBean> {
    OnButtonClickListener onButtonClickListener;

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    public InterestCirclePersonalOrderAdapter(Context context) {
        super(context, R.layout.item_interestcircle_personalorder);
    }

    @Override
    protected void convert(ViewHolder holder, FourmOrderListBean.DataBean.ListBean item, int position) {
        holder.setText(R.id.tvGroupName, item.getGroupName());
        // Opens the complaint screen for this order. The listener is set on every bind, but the
        // button is hidden for group buys and for some states below.
        holder.setOnClickListener(R.id.tv_complain, (view) -> {
            Intent intent = new Intent(mContext, InterestCircleOrderComplaintActivity.class);
            intent.putExtra("orderId", item.getId());
            mContext.startActivity(intent);
        });

        // Opens the product detail for the goods id with buyMethod 1. The button starts hidden,
        // and only states 5 and 7 show it.
        holder.setOnClickListener(R.id.tv_buy_again, (view) -> {
            Intent intent = new Intent(mContext, InterestCircleProDetailsActivity.class);
            intent.putExtra("postId", item.getGoodId());
            intent.putExtra("buyMethod", 1);
            mContext.startActivity(intent);
        });


        // The tag view is made visible on each bind because the group-buy branch may have hidden
        // it on a recycled row.
        TextView tvGroupBuyTag = holder.getView(R.id.tvGroupBuyTag);
        tvGroupBuyTag.setVisibility(View.VISIBLE);
        holder.setVisible(R.id.tv_buy_again, false);
        TextView tvState = holder.getView(R.id.tvState);
        //投诉
        holder.setVisible(R.id.tvComplaint, item.getIsDel() == 1);
        //邀请好友
        TextView tvAddLogistic = holder.getView(R.id.tvAddLogistic);
        // The action button starts visible; each later stage either hides it or sets its text and
        // click target.
        tvAddLogistic.setVisibility(View.VISIBLE);
        //撤销投诉
        holder.setOnClickListener(R.id.tvComplaint, (view) -> {
            // Revoking a complaint is left to the listener, which receives the whole order item.
            onButtonClickListener.onRevokeComplaint(item);
        });


        // A complaint (isDel 1) also shows its complaint type on the address line; otherwise the
        // line is hidden.
        if (item.getIsDel() == 1) {
            holder.setVisible(R.id.tvReAddress, true);
            holder.setText(R.id.tvReAddress, "投诉理由：" + item.getComplaintType());
        } else {
            holder.setVisible(R.id.tvReAddress, false);
        }

        // Group-buy orders hide the complain button and clear the tag, then branch on ufgStates. A
        // value of 0 keeps the invite button, 1 and 2 hide it and show a fixed message, and any
        // other value hides the tag.
        if (item.getIsGroup()) {


            holder.setVisible(R.id.tv_complain, false);
            holder.setText(R.id.tvGroupBuyTag, "");
            if (item.getUfgStates() == 0) {//拼团中
                tvState.setText("拼团中");
                tvAddLogistic.setVisibility(View.VISIBLE);
                tvAddLogistic.setText("邀请好友");
                tvAddLogistic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only the first product line is shared, so the order needs at least one.
                        // Title and content both carry its price and name.
                        InterestCircleOrderProBean orderProBean = item.getOrderDetailedInfos().get(0);
                        ShareBean shareBean = new ShareBean();

                        String format = String.format("快来%s(价格)元拼限量%s(商品名)", orderProBean.getMonery(), orderProBean.getGoodsName());
                        shareBean.setTitle(format);
                        shareBean.setContent(format);
                        // The shared page path carries the order's ufgId as a query parameter, and
                        // RequestUrlPaths turns the goods image path into a full URL.
                        shareBean.setUrl(String.format("page-shopping/pages/store/inviteGroupBookimg/inviteGroupBookimg?ufgId=%s", item.getUfgId()));
                        shareBean.setImageUrl(RequestUrlPaths.getImageUrl(orderProBean.getGoodsPic()));
                        WXShareUtil.shareToWXFriend(mContext, shareBean);
                    }
                });
                // The remaining time is inserted as the server sends it, with no formatting here.
                holder.setText(R.id.tvGroupBuyTag, String.format("%s后结束，邀请好友一起拼团", item.getRemainderTime()));

            } else if (item.getUfgStates() == 1) {
                tvAddLogistic.setVisibility(View.GONE);
                holder.setText(R.id.tvGroupBuyTag, "拼团成功,等待发货");
            } else if (item.getUfgStates() == 2) {
                tvAddLogistic.setVisibility(View.GONE);
                holder.setText(R.id.tvGroupBuyTag, "拼团失败,已自动退款");
            } else {
                holder.setVisible(R.id.tvGroupBuyTag, false);
            }
        }
        // A refund takes precedence over a complaint, and a complaint over order state. Each hides
        // the buttons that no longer apply. A group buy still in progress keeps the invite button
        // and hint set above.
        if (item.getIsRefund() == 1) {
            tvState.setText("已退款");
            holder.setVisible(R.id.tvAddLogistic, false);
            holder.setVisible(R.id.tvComplaint, false);
        } else if (item.getIsComplaint() == 1) {
            tvState.setText("已投诉");
            holder.setVisible(R.id.tvComplaint, true);
            holder.setVisible(R.id.tvAddLogistic, false);
            holder.setVisible(R.id.tv_complain, false);

        } else if (!item.getIsGroup() || item.getUfgStates() != 0) {
            // This path clears the tag text; only the intervention step below can fill it again.
            tvGroupBuyTag.setText("");
            switch (item.getState()) {
                case 1://待发货
                    tvState.setText("待发货");
                    // In state 1 a pickup order (buyMethod 1) gets a use button that fires the
                    // base adapter's item click for this row. A delivery order has no button in
                    // state 1.
                    if (item.getBuyMethod() == 1) {
                        tvAddLogistic.setText("去使用");
                        tvState.setText("待使用");
                        tvAddLogistic.setOnClickListener((view) -> {
                            mOnItemClickListener.onItemClick(holder.itemView, holder, position);
                        });
                    } else {
                        tvAddLogistic.setVisibility(View.GONE);
                    }
                    holder.setVisible(R.id.tv_complain, true);
                    break;
                case 3://待收货
                    tvState.setText("待收货");
                    tvAddLogistic.setText("确认收货");
                    // In state 3 the button hands receipt confirmation to the listener.
                    tvAddLogistic.setOnClickListener(view -> onButtonClickListener.onConfirmReceipt(item));
                    holder.setVisible(R.id.tv_complain, true);

                    break;
                // In state 5 the button goes to onStartProDetail, and buy-again is shown as well.
                case 5://待评价
                    tvState.setText("待评价");
                    tvAddLogistic.setText("立即评价");
                    //评价
                    tvAddLogistic.setOnClickListener((view) -> onButtonClickListener.onStartProDetail(item));
                    holder.setVisible(R.id.tv_buy_again, true);
                    holder.setVisible(R.id.tv_complain, true);
                    break;
                case 7://已完成
                    tvState.setText("已完成");
                    tvAddLogistic.setText("再次购买");
                    // In state 7 the button's text and listener are set, but the button is then
                    // hidden, which leaves buy-again as the visible action.
                    tvAddLogistic.setVisibility(View.GONE);
                    tvAddLogistic.setOnClickListener((view) -> onButtonClickListener.onStartProDetail(item));
                    holder.setVisible(R.id.tv_complain, false);
                    holder.setVisible(R.id.tv_buy_again, true);
                    break;
                // Any other state hides the button and leaves the complain button as earlier
                // stages left it.
                default:
                    tvAddLogistic.setVisibility(View.GONE);
                    break;
            }
        }


        // This runs after the state branch, so intervention text replaces any tag text set there.
        // Case 2 changes the icon and shows it; case 1 restores the layout's icon.
        ImageView ivTixing = holder.getView(R.id.iv_tixing);
        // The layout's drawable is cached once per view in a tag keyed by the view's own id,
        // before any case can replace it.
        if (ivTixing.getTag(R.id.iv_tixing) == null) ivTixing.setTag(R.id.iv_tixing, ivTixing.getDrawable());
        // Values other than 0, 1 and 2 leave the icon and tag text as the earlier stages set them.
        switch (item.getIsIntervention()) {

            case 0://未干预
                holder.setVisible(R.id.iv_tixing, false);
                break;
            case 1://平台介入
                holder.setVisible(R.id.iv_tixing, true);
                ivTixing.setImageDrawable((Drawable) ivTixing.getTag(R.id.iv_tixing));
                tvGroupBuyTag.setText("平台已介入");
                break;
            case 2:
                holder.setVisible(R.id.iv_tixing, true);
                holder.setImageDrawable(R.id.iv_tixing, mContext.getDrawable(R.drawable.ico_with_custom));
                tvGroupBuyTag.setText("平台已处理");
                break;

        }
        // This runs last, so the visibility checks reflect every earlier stage. The action row and
        // divider collapse only when all four buttons are gone and the tag is hidden or empty. A
        // row whose only content is a non-empty tag line stays visible.
        if (tvAddLogistic.getVisibility() == View.GONE && holder.getView(R.id.tvComplaint).getVisibility() == View.GONE &&
                holder.getView(R.id.tv_complain).getVisibility() == View.GONE && holder.getView(R.id.tv_buy_again).getVisibility() == View.GONE
                && (tvGroupBuyTag.getVisibility() == View.GONE || TextUtils.isEmpty(tvGroupBuyTag.getText().toString()))) {
            holder.setVisible(R.id.llMore, View.GONE);
            holder.setVisible(R.id.viewLine, View.GONE);
        } else {
            holder.setVisible(R.id.llMore, true);
            holder.setVisible(R.id.viewLine, true);
        }
        RecyclerView view = holder.getView(R.id.rvPro);
        // The nested product adapter is created on the first bind and later only given the new
        // product list.
        InterestCircleOrderManageProAdapter orderProAdapter = (InterestCircleOrderManageProAdapter) view.getAdapter();
        if (orderProAdapter == null) {
            orderProAdapter = new InterestCircleOrderManageProAdapter(mContext, item.getOrderDetailedInfos());
            view.setAdapter(orderProAdapter);
            view.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        } else {
            orderProAdapter.setDatas(item.getOrderDetailedInfos());
        }

        // This maps the order type to the product tag. Group buys get 2 whatever isBargain is,
        // bargain orders get 1, and all others get 0; for example, isGroup true with isBargain 1
        // still yields 2.
        if (item.getIsGroup()) orderProAdapter.setIsBargain(2);
        else if (1 == item.getIsBargain()) orderProAdapter.setIsBargain(1);
        else orderProAdapter.setIsBargain(0);
        orderProAdapter.setBuyMethod(item.getBuyMethod());
        // Opens the order detail with the extra personal=1, which marks this buyer view.
        orderProAdapter.setOnItemClickListener((view1, holder1, itemPosition) -> {
            Intent intent = new Intent(mContext, InterestCircleOrderDetailActivity.class);
            intent.putExtra("orderId", item.getId());
            intent.putExtra("personal", 1);
            mContext.startActivity(intent);
        });

    }

    /**
     * Each callback receives the whole order item. The listener must be set before the revoke,
     * confirm or evaluate buttons are tapped.
     */
    public interface OnButtonClickListener {
        void onRevokeComplaint(FourmOrderListBean.DataBean.ListBean item);

        void onConfirmReceipt(FourmOrderListBean.DataBean.ListBean item);

        void onStartProDetail(FourmOrderListBean.DataBean.ListBean item);
    }
}
