/*
 * Shows completed accepted orders. Each row holds one child view per product, showing its title,
 * price, quantity and image. Every getView call inflates a fresh row and ignores convertView, so
 * the number of child views always matches the order's product count. Child views are added first,
 * and child i is then filled from product i. The confirm button is restyled as a void-order
 * action, the delete button is hidden, and a tap on the confirm button reports the row position
 * with code -1 to OnOrderClickListener.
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
import com.fennoro.olftb.bean.jsonbean.AcceptList;
import com.fennoro.olftb.interfaces.OnOrderClickListener;
import com.fennoro.olftb.manager.BitmapHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * 已完成的接单列表
 * 
 */
public class OverAcceptListAdapter extends BaseAdapter implements
		View.OnClickListener {

	private List<AcceptList.Order> list = new ArrayList<AcceptList.Order>();

	private Context context;

	private BitmapHelp bitmapHelp;

	private OnOrderClickListener onOrderClickListener;

	public OverAcceptListAdapter(Context context,
			List<AcceptList.Order> list,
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
		View view = View.inflate(context,
				R.layout.accept_list_item, null);
		ViewHolder holder = new ViewHolder();
		holder.sure_tv = (TextView) view.findViewById(R.id.sure_tv);
		holder.delete_tv = (TextView) view
				.findViewById(R.id.delete_tv);
		holder.accept_code_value = (TextView) view
				.findViewById(R.id.accept_code_value);
		holder.accept_state_tv = (TextView) view
				.findViewById(R.id.accept_state_tv);
		holder.accept_person_value = (TextView) view
				.findViewById(R.id.accept_person_value);
		holder.accept_product_content_ll = (LinearLayout) view
				.findViewById(R.id.accept_product_content_ll);
		// This first pass adds one child layout per product, so that getChildAt(i) in the second
		// loop finds a view for every index.
		for (int i = 0; i < list.get(position).pros.size(); i++) {
			View childview = View.inflate(context,
					R.layout.accept_list_item_child, null);
			holder.accept_product_content_ll.addView(childview);
		}
		holder.accept_code_value.setText(list.get(position).ordNumber);
		// The status text and button styling are the same for every row, whatever the order data.
		holder.accept_state_tv.setText("订单已完成");
		holder.accept_person_value.setText(list.get(position).userName);
		holder.sure_tv.setBackgroundResource(R.drawable.order_btn_black_bg);
		holder.sure_tv.setTextColor(context.getResources().getColor(R.color.order_delete_btn));
		holder.sure_tv.setText("作废订单");
		holder.delete_tv.setVisibility(View.GONE);
		
		// Child i is filled from product i; an order with three products fills children 0 to 2.
		for (int i = 0; i < list.get(position).pros.size(); i++) {
			AcceptList.Product child = list.get(position).pros.get(i);
			View childrl = holder.accept_product_content_ll.getChildAt(i);
			TextView product_name = (TextView) childrl
					.findViewById(R.id.product_name);
			ImageView product_pic = (ImageView) childrl
					.findViewById(R.id.product_pic);
			TextView product_code_value = (TextView) childrl
					.findViewById(R.id.product_code);
			TextView product_spec_value = (TextView) childrl
					.findViewById(R.id.product_spec);
			product_name.setText(child.protitle);
			// The price goes into the view with id product_code and the quantity into
			// product_spec. A price of 9.9 and a number of 2 show "¥ 9.9" and "X 2".
			product_code_value.setText("¥ " + child.price);
			product_spec_value.setText("X " + child.number);
			bitmapHelp.displayProductBitmap(context, product_pic, child.image);
		}

		// Only sure_tv gets the listener; delete_tv is hidden above and gets none.
		holder.sure_tv.setOnClickListener(this);
		holder.sure_tv.setTag(position);
		return view;
	}

	public class ViewHolder {
		TextView sure_tv;
		TextView delete_tv;
		TextView accept_code_value;
		TextView accept_state_tv;
		TextView accept_person_value;
		LinearLayout accept_product_content_ll;
	}

	@Override
	public void onClick(View v) {
		// Because only sure_tv is wired, every tap that reaches here reports the position with
		// code -1.
		int position = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.sure_tv:
			onOrderClickListener.onOrderClick(position, -1);
			break;
		default:
			break;
		}
	}

	public List<AcceptList.Order> getList() {
		return list;
	}

	public void setList(List<AcceptList.Order> list) {
		// Replaces the list without refreshing; call notifyDataSetChanged afterwards.
		this.list = null;
		this.list = list;
	}

}
