/*
 * Renders the seller's order list. Each row shows the order number, a refund button or a refunded
 * label, an address or complaint-type line, and a nested list of the order's products. Visibility
 * follows a chain of flags: a complaint (isDel 1) first, then pickup (buyMethod 1), then refunded,
 * then delivery orders. A final override applies to pickup orders in state 1 that are not
 * refunded. Refund and add-logistics taps reach the OnAddFourmOrderLogistics listener with the
 * order id, and a tap on a product row opens the order detail screen.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.InterestCircleOrderDetailActivity;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.jsonbean.FourmOrderListBean;

public class InterestCircleOrderManageAdapter extends BaseRecyclerAdapter<FourmOrderListBean.DataBean.ListBean> {
    OnAddFourmOrderLogistics onAddFourmOrderLogistics;

    public void setOnAddFourmOrderLogistics(OnAddFourmOrderLogistics onAddFourmOrderLogistics) {
        this.onAddFourmOrderLogistics = onAddFourmOrderLogistics;
    }

    public InterestCircleOrderManageAdapter(Context context) {
        super(context, R.layout.item_interestcircle_ordermanage);
    }

    @Override
    protected void convert(ViewHolder holder, FourmOrderListBean.DataBean.ListBean item, int position) {
        holder.setText(R.id.tvLogisticNum, "订单编号" + item.getOrderNumber());
        holder.setOnClickListener(R.id.tvRefund, (view) -> {
            onAddFourmOrderLogistics.refund(item.getId());

        });
        // Defaults are restored first because rows are recycled: the address line is shown and the
        // add-logistics button hidden. Later branches change only what they need.
        holder.setVisible(R.id.llReAddress, true);
        holder.setVisible(R.id.tvAddLogistic, false);


        // isRefund 0 shows the refund button and 1 shows the refunded label; any other value hides
        // both.
        holder.setVisible(R.id.tvRefund, item.getIsRefund() == 0);
        holder.setVisible(R.id.tvRefundSuccess, item.getIsRefund() == 1);
        if (item.getIsDel() == 1) {
            holder.setText(R.id.tvReAddress, "投诉理由：" + item.getComplaintType());
            holder.setVisible(R.id.ivRe, View.GONE);
            holder.setVisible(R.id.llMore, true);
            holder.setVisible(R.id.viewLine, true);

        } else {
            // Pickup orders have no address, so the action row, divider and address line are all
            // hidden.
            if (item.getBuyMethod() == 1) {//到店自提
                holder.setVisible(R.id.llMore, false);
                holder.setVisible(R.id.viewLine, false);
                holder.setVisible(R.id.llReAddress, false);
            } else if (item.getIsRefund() == 1) {//售后地址

                // A refunded delivery order shows name, phone and receipt content joined by single
                // spaces, with the action row hidden.
                holder.setVisible(R.id.llMore, false);
                holder.setText(R.id.tvReAddress, item.getUsername() + " " + item.getPhone() + " " + item.getReceiptContent());
                holder.setVisible(R.id.viewLine, false);
            } else {//物流地址
                holder.setVisible(R.id.llMore, true);
                holder.setVisible(R.id.viewLine, true);
                holder.setText(R.id.tvReAddress, item.getUsername() + " " + item.getPhone() + " " + item.getReceiptContent());
                holder.setVisible(R.id.ivRe, View.VISIBLE);
                // The add-logistics button appears only for an unshipped (logisticStatus 0) and
                // paid (isPay 1) order, and its click passes the order id.
                if (item.getLogisticStatus() == 0 && item.getIsPay() == 1) {
                    holder.setVisible(R.id.tvAddLogistic, true);
                    holder.setOnClickListener(R.id.tvAddLogistic, (view) -> {
                        onAddFourmOrderLogistics.addLogistics(item.getId());
                    });
                }
            }
        }

        //存在申请售后 到店自提
        if (item.getState() == 1 && item.getBuyMethod() == 1 && item.getIsRefund() == 0) {//到店自提 未售后
            // This runs after the branches above, so a pickup order gets back the action row and
            // divider that the pickup branch hid. For example, state 1, buyMethod 1 and isRefund 0
            // end with llMore shown.
            holder.setVisible(R.id.llMore, true);
            holder.setVisible(R.id.viewLine, true);
        }

        RecyclerView view = holder.getView(R.id.rvPro);
        // The nested RecyclerView keeps its adapter across rebinds. The first bind creates it with
        // this order's product list and a vertical layout, and later binds only swap the list
        // through setDatas.
        InterestCircleOrderManageProAdapter orderProAdapter = (InterestCircleOrderManageProAdapter) view.getAdapter();
        if (orderProAdapter == null) {

            orderProAdapter = new InterestCircleOrderManageProAdapter(mContext, item.getOrderDetailedInfos());
            view.setAdapter(orderProAdapter);
            view.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        } else {
            orderProAdapter.setDatas(item.getOrderDetailedInfos());
        }

        // These are set on every bind so the product rows read this order's bargain and pickup
        // values, not those of a previously bound order.
        orderProAdapter.setIsBargain(item.getIsBargain());
        orderProAdapter.setBuyMethod(item.getBuyMethod());


        // This is replaced on each bind, so a tap on any product row opens the detail screen for
        // the order now bound, passing its id as orderId.
        orderProAdapter.setOnItemClickListener((view1, holder1, itemPosition) -> {
            Intent intent = new Intent(mContext, InterestCircleOrderDetailActivity.class);
            intent.putExtra("orderId", item.getId());
            mContext.startActivity(intent);
        });


    }

    public interface OnAddFourmOrderLogistics {
        void addLogistics(String orderId);

        void refund(String orderId);
    }
}
