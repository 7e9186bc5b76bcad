/*
 * Lists orders in a ListView, where each row shows a nested list of the order's groups, the total
 * price and the extra money. Tapping a row opens OrderDetailActivity for that order with state 5.
 * Tapping the delete label first stores the row index in the shared position field and then opens
 * an action sheet. Choosing the sheet's first button passes that stored index, with the code -2,
 * to the OnOrderClickListener supplied by the caller. The tap must therefore come before the
 * selection.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.OrderDetailActivity;
import com.fennoro.olftb.bean.jsonbean.UnsureOrderJson;
import com.fennoro.olftb.interfaces.OnOrderClickListener;
import com.fennoro.olftb.manager.BitmapHelp;
import com.fennoro.olftb.view.ActionDialog;
import com.fennoro.olftb.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class CancleOrderListAdapter2 extends BaseAdapter implements View.OnClickListener{
	private Context context;
	private BitmapHelp bitmapHelp;
	private List<UnsureOrderJson.DataBean.OrdersBean> list = new ArrayList<>();
	/**
	 * Row index of the most recent delete tap. onClick writes it and actionSheetSelected2 reads it
	 * later, so it always refers to the last row whose delete label was pressed.
	 */
	private int position;
	private OnOrderClickListener onOrderClickListener;
	/**
	 * 打开操作二的ActionSheet
	 */
	private ActionDialog.OnActionSheetSelected actionSheetSelected2 = new ActionDialog.OnActionSheetSelected() {
		@Override
		public void onClick(int whichButton) {
			// Only button index 0 is acted on. Any other index falls through the switch and does
			// nothing.
			switch (whichButton) {
				case 0:
					// 删除
					onOrderClickListener.onOrderClick(position, -2);
					break;
			}
		}
	};

	public CancleOrderListAdapter2(Context context,
			List<UnsureOrderJson.DataBean.OrdersBean> list,OnOrderClickListener onOrderClickListener) {
		super();
		this.context = context;
		// Keeps the caller's list by reference, so addRes and upDateRes change that same list
		// object.
		this.list = list;
		this.onOrderClickListener = onOrderClickListener;
		bitmapHelp = BitmapHelp.getBitmapHelp();

	}
	public void addRes(List<UnsureOrderJson.DataBean.OrdersBean> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}
	/**
	 * Clears and refills the held list in place instead of swapping the reference, then asks the
	 * ListView to redraw.
	 */
	public void upDateRes(List<UnsureOrderJson.DataBean.OrdersBean> list) {
		this.list.clear();
		this.list.addAll(list);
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates a row and caches its views in a ViewHolder only when there is no recycled view.
		// Otherwise it reuses the holder stored in the view's tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.order_unsure_list_item,
					null);
			holder = new ViewHolder();
			holder.delete_tv = (TextView) convertView
					.findViewById(R.id.delete_tv);
			holder.sure_tv = (TextView) convertView.findViewById(R.id.sure_tv);
			holder.order_list = (MyListView) convertView
					.findViewById(R.id.order_list);


			holder.tv_otherMoney = (TextView) convertView.findViewById(R.id.tv_otherMoney);

			holder.order_total_value = (TextView) convertView
					.findViewById(R.id.order_total_value);
			holder.adapter = new UnserOderList4Adapter(context, list.get(position).getGroups(),"已取消");
			holder.order_list.setAdapter(holder.adapter);
			holder.order_list.setClickable(false);
			holder.order_list.setPressed(false);
			holder.order_list.setEnabled(false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.order_total_value.setText("￥" + list.get(position).getPricetotal());
		// Builds the nested adapter again on every bind, so a recycled row shows the groups of the
		// current position rather than those of the position it was first inflated for.
		holder.adapter = new UnserOderList4Adapter(context, list.get(position).getGroups(),"已取消");
		holder.order_list.setAdapter(holder.adapter);

			holder.delete_tv.setText("删除订单");
			holder.tv_otherMoney.setText("¥" + list.get(position).getOtherMoney());

		holder.delete_tv.setOnClickListener(this);
		// The row index travels in the view's tag. onClick turns it back into an int through
		// toString, so the tag must stay an Integer or a numeric string.
		holder.delete_tv.setTag(Integer.valueOf(position));
		// A new listener is attached on each bind and captures the final position, so the order id
		// is read from the list at the moment of the tap.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,OrderDetailActivity.class);
				intent.putExtra("orderid",list.get(position).getId());
				intent.putExtra("state",5);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private TextView order_total_value,tv_otherMoney;
		private UnserOderList4Adapter adapter;
		private MyListView order_list;
		private TextView sure_tv;
		private TextView delete_tv;
	}

	public List<UnsureOrderJson.DataBean.OrdersBean> getList() {
		return list;
	}

	/**
	 * Replaces the reference without calling notifyDataSetChanged, so the ListView shows the new
	 * list only after some later notify.
	 */
	public void setList(List<UnsureOrderJson.DataBean.OrdersBean> list) {

		this.list = null;
		this.list = list;
	}


	@Override
	public void onClick(View v) {
		// The index has to be saved before the sheet opens, because the sheet callback receives
		// only a button index.
		position = Integer.valueOf(v.getTag().toString());
		switch (v.getId()) {


			case R.id.delete_tv:
				ActionDialog.showSheet(context, actionSheetSelected2, null, "",
						"");

				break;
		}
	}

}
