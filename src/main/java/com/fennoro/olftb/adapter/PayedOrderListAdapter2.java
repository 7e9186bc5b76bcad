/*
 * Shows paid orders in a ListView, one row per order, with a nested read-only list of the order's
 * groups, its total, its other charges and two action buttons. The adapter itself handles clicks
 * on both buttons. onClick reads the row index from the button's tag and stores it in the shared
 * position field, which the confirm-receipt sheet's callback reads later to report action code 3
 * to the OnOrderClickListener. The refund button opens a confirmation dialog that starts a
 * customer-service chat and sends it the order number. Tapping anywhere else on a row opens
 * OrderDetailActivity for that order.
 */
package com.fennoro.olftb.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.activity.IMChatActivity;
import com.fennoro.olftb.activity.OrderDetailActivity;
import com.fennoro.olftb.bean.jsonbean.UnsureOrderJson;
import com.fennoro.olftb.interfaces.OnOrderClickListener;
import com.fennoro.olftb.manager.BitmapHelp;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.view.ActionDialog;
import com.fennoro.olftb.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class PayedOrderListAdapter2 extends BaseAdapter implements View.OnClickListener {
    private Context context;
    /**
     * Row index of the last tapped button. The sheet callback uses whatever value is here when the
     * user answers, not the value at the moment the sheet opened.
     */
    private int position;
    private OnOrderClickListener onOrderClickListener;
    private List<UnsureOrderJson.DataBean.OrdersBean> list = new ArrayList<>();
    /**
     * Only button index 0 reaches the listener, as code 3 for the row held in position. Any other
     * index is ignored.
     */
    private ActionDialog.OnActionSheetSelected actionSheetSelected = new ActionDialog.OnActionSheetSelected() {
        @Override
        public void onClick(int whichButton) {

            if (whichButton == 0)
                onOrderClickListener.onOrderClick(position, 3);
        }
    };
    private BitmapHelp bitmapHelp;

    /**
     * The caller's list is kept by reference, so addRes and upDateRes change that same list
     * object.
     */
    public PayedOrderListAdapter2(Context context, List<UnsureOrderJson.DataBean.OrdersBean> list, OnOrderClickListener onOrderClickListener) {
        this.context = context;
        this.list = list;
        this.onOrderClickListener = onOrderClickListener;
        bitmapHelp = BitmapHelp.getBitmapHelp();
    }

    /**
     * Appends a further page of orders after the existing rows and then redraws.
     */
    public void addRes(List<UnsureOrderJson.DataBean.OrdersBean> res) {
        list.addAll(res);
        notifyDataSetChanged();

    }

    /**
     * Replaces the contents in place, keeping the same list object, and then redraws.
     */
    public void upDateRes(List<UnsureOrderJson.DataBean.OrdersBean> res) {
        list.clear();
        list.addAll(res);
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so an order's id changes when rows before it are added
        // or removed.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only new rows are inflated. A recycled row reuses the ViewHolder stored in its tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.order_unsure_list_item, null);
            holder = new ViewHolder();
            holder.delete_tv = (TextView) convertView.findViewById(R.id.delete_tv);
            holder.sure_tv = (TextView) convertView.findViewById(R.id.sure_tv);
            holder.order_list = (MyListView) convertView.findViewById(R.id.order_list);
            holder.order_total_value = (TextView) convertView.findViewById(R.id.order_total_value);
            holder.tv_otherMoney = (TextView) convertView.findViewById(R.id.tv_otherMoney);

            holder.adapter = new UnserOderList4Adapter(context, list.get(position).getGroups(), "待发货");
            holder.order_list.setAdapter(holder.adapter);
            // The nested list is made non-clickable and disabled so its items do not react to
            // taps.
            holder.order_list.setClickable(false);
            holder.order_list.setPressed(false);
            holder.order_list.setEnabled(false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_otherMoney.setText("¥" + list.get(position).getOtherMoney());

        // The nested adapter is rebuilt on every bind because a recycled row may still show
        // another order's groups.
        holder.adapter = new UnserOderList4Adapter(context, list.get(position).getGroups(), "待发货");
        holder.order_list.setAdapter(holder.adapter);
        holder.order_total_value.setText("¥" + list.get(position).getPricetotal());

        // The label is reset on every bind because type -1 below replaces it with the
        // refund-in-progress text.
        holder.delete_tv.setText("申请退单");
        holder.delete_tv.setOnClickListener(this);
        // The tag carries the row index to onClick, because one listener serves every row.
        holder.delete_tv.setTag(position);
        // Type 1 shows the confirm-receipt button and types 0 and -1 hide it. For any other value,
        // sure_tv keeps whatever visibility and text the recycled row had.
        if (list.get(position).getType() == 1) {
            holder.sure_tv.setVisibility(View.VISIBLE);
            holder.sure_tv.setText("确定收货");
            holder.sure_tv.setOnClickListener(this);
            holder.sure_tv.setTag(position);
        } else if (list.get(position).getType() == 0) {
            holder.sure_tv.setVisibility(View.GONE);

        } else if (list.get(position).getType() == -1) {
            holder.delete_tv.setText("退单中");
            holder.sure_tv.setVisibility(View.GONE);
        }

        // A new listener is set on each bind so that it captures this bind's position rather than
        // the one from the row's earlier use.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("type", list.get(position).getType());
                intent.putExtra("orderid", list.get(position).getId());
                // State is always 3 for orders opened from this list.
                intent.putExtra("state", 3);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<UnsureOrderJson.DataBean.OrdersBean> getList() {
        return list;
    }

    public void setList(List<UnsureOrderJson.DataBean.OrdersBean> list) {
        this.list = null;
        this.list = list;
    }

    private class ViewHolder {
        private TextView order_total_value;
        private TextView sure_tv;
        private TextView delete_tv;
        private MyListView order_list;
        private UnserOderList4Adapter adapter;

        private TextView tv_otherMoney;
    }

    ;

    @Override
    public void onClick(View v) {
        // The tag set in getView gives the row index. It is saved to the field so the sheet
        // callback can find the order later.
        position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.sure_tv:

                // Type 1 asks for confirmation through the sheet. Types 0 and -1 only show a
                // toast, and other types do nothing.
                if (list.get(position).getType() == 1) {
                    ActionDialog.showSheet(context, actionSheetSelected, null, "是否确认已收货", "确定");
                } else if (list.get(position).getType() == 0) {
                    YGApplication.showToast(context, "请等待商家发货", Toast.LENGTH_SHORT).show();
                } else if (list.get(position).getType() == -1) {
                    YGApplication.showToast(context, "订单退单中", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.delete_tv:

                // Every type except -1 can start a refund request. Type -1 only shows a toast.
                if (list.get(position).getType() != -1) {
                    tuidan(list.get(position));
                } else {
                    YGApplication.showToast(context, "订单退单中", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * On confirm, the customer-service id is read from SPManager, defaulting to "0". A chat with
     * that id is opened first, then the order number is sent as a text message. The negative
     * button only closes the dialog.
     */
    private void tuidan(final UnsureOrderJson.DataBean.OrdersBean bean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("温馨提示").setMessage("您确定申请退单吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String id = SPManager.getString(context, "customerService", "0");
                        IMChatActivity.startChat(context, id, "客服");
                        IMChatActivity.sendTextMessage(id, "订单号：" + bean.getOrdNumber() + "申请退款");
                    }
                }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


            }
        }).show();


    }
}
