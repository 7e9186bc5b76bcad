/*
 * Shows completed orders with their total price and one child view per product, plus a review
 * button and a delete button. Every getView call inflates a fresh row, adds one child per product,
 * and then binds the order fields and child i from product i. Because convertView is not reused,
 * styling set for one order cannot carry over to another row. isAppraise holds the review state,
 * where 0 means a review can still be written. onClick reports the row position to
 * OnOrderClickListener with code 100 for review or -1 for delete.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.OverOrderList;
import com.fennoro.olftb.interfaces.OnOrderClickListener;
import com.fennoro.olftb.manager.BitmapHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * 已完成的订单信息
 * 
 */
public class OverOrderListAdapter extends BaseAdapter implements
		View.OnClickListener {

	private List<OverOrderList.Order> list = new ArrayList<OverOrderList.Order>();

	private Context context;

	private BitmapHelp bitmapHelp;

	private OnOrderClickListener onOrderClickListener;

	public OverOrderListAdapter(Context context,
			List<OverOrderList.Order> list,
			OnOrderClickListener onOrderClickListener) {
		super();
		this.context = context;
		this.list = list;
		this.onOrderClickListener = onOrderClickListener;
		bitmapHelp = BitmapHelp.getBitmapHelp();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = View.inflate(context, R.layout.order_unsure_list_item, null);
		ViewHolder holder = new ViewHolder();
		holder.sure_tv = (TextView) view.findViewById(R.id.sure_tv);
		holder.delete_tv = (TextView) view.findViewById(R.id.delete_tv);
		holder.order_state_tv = (TextView) view
				.findViewById(R.id.order_state_tv);
		holder.order_code_value = (TextView) view
				.findViewById(R.id.order_code_value);
		holder.order_total_value = (TextView) view
				.findViewById(R.id.order_total_value);
		holder.order_product_content_ll = (LinearLayout) view
				.findViewById(R.id.order_product_content_ll);
		// Adds one child layout per product before binding, so getChildAt(i) below finds a view
		// for each product index.
		for (int i = 0; i < list.get(position).pros.size(); i++) {
			View childview = View.inflate(context,
					R.layout.order_unsure_list_item_child, null);
			holder.order_product_content_ll.addView(childview);
		}
		view.setTag(holder);
		// When isAppraise is 0, the button keeps the layout's default style with the review label.
		// Any other value gives a grey background, white text and the reviewed label. The 0 branch
		// does not need to reset the style because the row is always new.
		if (list.get(position).isAppraise == 0) {
			holder.sure_tv.setText(" 去评论  ");
		} else {
			holder.sure_tv.setText("  已评论  ");
			holder.sure_tv.setBackgroundResource(R.drawable.order_btn_gray_bg);
			holder.sure_tv.setTextColor(context.getResources().getColor(
					R.color.white));
		}
		holder.order_state_tv.setText("交易成功");
		holder.order_code_value.setText(list.get(position).ordNumber);
		// The total gets a ¥ prefix: a pricetotal of 59 shows as "¥59".
		holder.order_total_value.setText("¥" + list.get(position).pricetotal);
		for (int i = 0; i < list.get(position).pros.size(); i++) {
			// Child i shows product i's title, quantity and price, so an order with two products
			// fills children 0 and 1.
			OverOrderList.Product child = list.get(position).pros.get(i);
			View childrl = holder.order_product_content_ll.getChildAt(i);
			TextView product_name = (TextView) childrl
					.findViewById(R.id.product_name);
			TextView product_number = (TextView) childrl
					.findViewById(R.id.product_number);
			TextView product_money = (TextView) childrl
					.findViewById(R.id.product_money);
			product_name.setText(child.protitle);
			product_number.setText("X " + child.number);
			product_money.setText("¥" + child.price);
			ImageView product_pic = (ImageView) childrl
					.findViewById(R.id.product_pic);
			bitmapHelp.displayProductBitmap(context, product_pic, child.image);
		}

		// Both buttons share this listener, and the position tags let onClick find the order.
		holder.sure_tv.setOnClickListener(this);
		holder.sure_tv.setTag(position);
		holder.delete_tv.setOnClickListener(this);
		holder.delete_tv.setTag(position);
		return view;
	}

	public class ViewHolder {
		TextView sure_tv;
		TextView delete_tv;
		TextView order_state_tv;
		TextView order_code_value;
		TextView order_total_value;
		LinearLayout order_product_content_ll;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.sure_tv:
			// A review tap is forwarded only while isAppraise is 0. On a reviewed order the button
			// stays clickable, but the tap does nothing.
			if (list.get(position).isAppraise == 0) {
				onOrderClickListener.onOrderClick(position, 100);
			}
			break;
		case R.id.delete_tv:
			// Delete is forwarded with code -1 whatever the order's review state.
			onOrderClickListener.onOrderClick(position, -1);
			break;
		default:
			break;
		}
	}

	public List<OverOrderList.Order> getList() {
		return list;
	}

	public void setList(List<OverOrderList.Order> list) {
		// Replaces the list without refreshing; call notifyDataSetChanged afterwards.
		this.list = null;
		this.list = list;
	}

}
