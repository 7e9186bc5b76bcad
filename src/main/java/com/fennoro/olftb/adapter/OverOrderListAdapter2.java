/*
 * Lists shipped, completed and refunding orders, each row holding a nested non-interactive list of
 * its goods groups. getView picks the row's buttons and status label from the order's type and
 * appraisal flag. Taps on those buttons go to the shared onClick, which reads the position from
 * the button's tag and turns it into an action code for OnOrderClickListener. Row taps open order
 * details, and the logistics link opens tracking for the first group.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.activity.LogisticsDetailsActivity;
import com.fennoro.olftb.activity.OrderDetailActivity;
import com.fennoro.olftb.bean.jsonbean.UnsureOrderJson;
import com.fennoro.olftb.interfaces.OnOrderClickListener;
import com.fennoro.olftb.manager.BitmapHelp;
import com.fennoro.olftb.view.ActionDialog;
import com.fennoro.olftb.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * One listener instance serves the confirm and delete buttons of every row; the row is told apart
 * by the tag set in getView.
 */
public class OverOrderListAdapter2 extends BaseAdapter implements View.OnClickListener{
	private OnOrderClickListener onOrderClickListener;

	private List<UnsureOrderJson.DataBean.OrdersBean> list = new ArrayList<UnsureOrderJson.DataBean.OrdersBean>();
	private Context context;

	private BitmapHelp bitmapHelp;
	private int position;

	/**
	 * Keeps the caller's list itself, so addRes and upDateRes change that same list.
	 */
	public OverOrderListAdapter2(Context context, List<UnsureOrderJson.DataBean.OrdersBean> list,OnOrderClickListener onOrderClickListener) {
		this.context = context;
		this.list = list;
		this.onOrderClickListener  = onOrderClickListener;
		bitmapHelp = BitmapHelp.getBitmapHelp();

	}
	public void addRes(List<UnsureOrderJson.DataBean.OrdersBean> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Replaces the contents of the shared list in place and redraws all rows.
	 */
	public void upDateRes(List<UnsureOrderJson.DataBean.OrdersBean> list) {
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Ids are positions, so they shift when orders are added or the list is replaced.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are looked up once per inflated row and cached in the tag; recycled rows reuse
		// them.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.order_unsure_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.delete_tv = (TextView) convertView.findViewById(R.id.delete_tv);
			viewHolder.sure_tv = (TextView) convertView.findViewById(R.id.sure_tv);
			viewHolder.tv_logistics  = (TextView) convertView.findViewById(R.id.tv_logistics);
			viewHolder.order_list = (MyListView) convertView.findViewById(R.id.order_list);
			viewHolder.order_total_value = (TextView) convertView.findViewById(R.id.order_total_value);
			viewHolder.tv_otherMoney = (TextView) convertView.findViewById(R.id.tv_otherMoney);
			viewHolder.adapter = new UnserOderList4Adapter(context, list.get(position).getGroups(),"已发货");
			viewHolder.order_list.setAdapter(viewHolder.adapter);
			// Disabling the nested list keeps its items from taking the touch, so taps reach the
			// row's own click listener.
			viewHolder.order_list.setClickable(false);
			viewHolder.order_list.setPressed(false);
			viewHolder.order_list.setEnabled(false);
			viewHolder.tv_logistics.setVisibility(View.VISIBLE);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_otherMoney.setText("¥"+list.get(position).getOtherMoney());
		viewHolder.order_total_value.setText("￥"+list.get(position).getPricetotal());

		String str = "";
		// Type 0 shows only confirm receipt. Type 1 shows evaluate until appraised, then only
		// delete. The status label passed to the nested adapter follows the type.
		if (list.get(position).getType() == 0 || list.get(position).getType() == 1) {
				str = list.get(position).getType() == 0?"已发货":"已完成";
				viewHolder.delete_tv.setText("删除订单");
				viewHolder.delete_tv.setOnClickListener(this);
				viewHolder.delete_tv.setTag(position);
				if (list.get(position).getType() == 0) {
					viewHolder.sure_tv.setVisibility(View.VISIBLE);
					viewHolder.sure_tv.setText("确认收货");
					viewHolder.sure_tv.setOnClickListener(this);
					viewHolder.sure_tv.setTag(position);
					viewHolder.delete_tv.setVisibility(View.GONE);
				} else {
					if (list.get(position).getIsAppraise() == 0) {
						viewHolder.sure_tv.setVisibility(View.VISIBLE);
						viewHolder.sure_tv.setText("去评价");
						viewHolder.sure_tv.setOnClickListener(this);
						viewHolder.sure_tv.setTag(position);
						viewHolder.delete_tv.setVisibility(View.GONE);
					} else {
						viewHolder.sure_tv.setVisibility(View.GONE);
						viewHolder.delete_tv.setVisibility(View.VISIBLE);
					}
				}

		} else if (list.get(position).getType() == -1){
		str = "退款中";
			viewHolder.delete_tv.setText("退款中");
			viewHolder.delete_tv.setVisibility(View.VISIBLE);
			viewHolder.delete_tv.setTag(position);
			viewHolder.sure_tv.setVisibility(View.GONE);
		}

		// Rebuilt on every bind so the nested list shows this order's groups with its status
		// label, replacing the adapter made at inflation.
		viewHolder.adapter = new UnserOderList4Adapter(context, list.get(position).getGroups(), str);
		viewHolder.order_list.setAdapter(viewHolder.adapter);

		viewHolder.tv_logistics.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tracking is opened only when the order has at least one group, using the first
				// group's supplier code.
				if (list.get(position).getGroups().size()>0) {
					Intent intent = new Intent(context, LogisticsDetailsActivity.class);
					intent.putExtra("ordId",list.get(position).getId());
					intent.putExtra("supCode",list.get(position).getGroups().get(0).getSupCode());
					context.startActivity(intent);
				}
			}
		});
		//启动订单详情
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, OrderDetailActivity.class);
				intent.putExtra("orderid", list.get(position).getId());
				intent.putExtra("type", list.get(position).getType());
				// The detail screen gets state 4 when the order is not yet appraised and 7
				// otherwise, regardless of type.
				if (list.get(position).getIsAppraise() == 0) {
					intent.putExtra("state", 4);//待评价
				} else {
					intent.putExtra("state", 7);//已完成
				}
				context.startActivity(intent);

			}
		});

		return convertView;
	}

	public List<UnsureOrderJson.DataBean.OrdersBean> getList() {
		return list;
	}

	/**
	 * Swaps the reference without calling notifyDataSetChanged, so the caller must refresh the
	 * view.
	 */
	public void setList(List<UnsureOrderJson.DataBean.OrdersBean> list) {

		this.list = null;
		this.list = list;
	}

	private class ViewHolder {
		private MyListView order_list;
		private TextView sure_tv;
		private TextView delete_tv;
		private TextView tv_logistics;
		private TextView tv_otherMoney;
		private TextView order_total_value;
		private UnserOderList4Adapter adapter;
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The tag holds the row position set in getView; a view without an int tag would fail this
		// cast.
		int position = (int)v.getTag();
		switch (id) {
			// Action code 3 confirms receipt for type 0; otherwise 100 asks for an evaluation when
			// not yet appraised.
			case R.id.sure_tv:
				if (list.get(position).getType() == 0) {
					onOrderClickListener.onOrderClick(position, 3);
				} else {
					if (list.get(position).getIsAppraise() == 0) {
						onOrderClickListener.onOrderClick(position, 100);
					} else if(list.get(position).getType() == -1){
						YGApplication.showToast(context, "订单退单中", Toast.LENGTH_SHORT).show();
					}
				}
				break;

			case R.id.delete_tv:
				if (list.get(position).getType() == 0 || list.get(position).getType() == 1) {
				// Asks for confirmation first; only choosing the first sheet option sends action
				// code -1.
				ActionDialog.showSheet(context, new ActionDialog.OnActionSheetSelected() {
					@Override
					public void onClick(int index) {
						if (index == 0) {
							onOrderClickListener.onOrderClick(position, -1);
						}
					}
				}, null, "确定要删除？", "确定");
				}  else if(list.get(position).getType() == -1){
					YGApplication.showToast(context, "订单退单中", Toast.LENGTH_SHORT).show();
				}
				break;

		}
	}
}
