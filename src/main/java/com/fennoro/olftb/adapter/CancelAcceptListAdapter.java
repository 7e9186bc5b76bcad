/*
 * Lists cancelled receiving orders. Each row shows the order number, a fixed status text, and one
 * nested row per product with its name, price, quantity and image. The restore and delete buttons
 * in each row carry the row position as their tag. onClick turns a tap into an
 * OnOrderClickListener callback with a numeric action code, and the listener does the actual
 * handling. Product images load through the shared BitmapHelp instance.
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

public class CancelAcceptListAdapter extends BaseAdapter implements
		View.OnClickListener {

	private List<AcceptList.Order> list = new ArrayList<AcceptList.Order>();
	private Context context;
	/**
	 * Receives (position, code) for each button tap: 0 from the restore button and -2 from delete.
	 */
	private OnOrderClickListener onOrderClickListener;
	private BitmapHelp bitmapHelp;

	public CancelAcceptListAdapter(Context context,
			List<AcceptList.Order> list,
			OnOrderClickListener onOrderClickListener) {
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
		// A new row is inflated on every call instead of reusing convertView. The product
		// container therefore always starts empty, and its child count equals this order's product
		// count.
		View view = View.inflate(context, R.layout.accept_list_item, null);
		ViewHolder holder = new ViewHolder();
		holder.sure_tv = (TextView) view.findViewById(R.id.sure_tv);
		holder.delete_tv = (TextView) view.findViewById(R.id.delete_tv);
		holder.accept_code_value = (TextView) view
				.findViewById(R.id.accept_code_value);
		holder.accept_state_tv = (TextView) view
				.findViewById(R.id.accept_state_tv);
		holder.accept_person_value = (TextView) view
				.findViewById(R.id.accept_person_value);
		holder.accept_product_content_ll = (LinearLayout) view
				.findViewById(R.id.accept_product_content_ll);

		// 机构收货里面的产品添加
		for (int i = 0; i < list.get(position).pros.size(); i++) {
			View childview = View.inflate(context,
					R.layout.accept_list_item_child, null);
			holder.accept_product_content_ll.addView(childview);
		}

		holder.accept_code_value.setText(list.get(position).ordNumber);
		holder.sure_tv.setText("  恢 复  ");
		holder.delete_tv.setText("删除订单");
		// The status text and button captions are the same for every row; only the order number
		// and the products vary.
		holder.accept_state_tv.setText("订单已作废");

		// Children were added in the same order as pros, so getChildAt(i) is the view for
		// pros.get(i).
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
			// product_spec, each with its own prefix.
			product_code_value.setText("¥ " + child.price);
			product_spec_value.setText("X " + child.number);
			bitmapHelp.displayProductBitmap(context, product_pic, child.image);

		}
		holder.sure_tv.setOnClickListener(this);
		// The tag holds the adapter position that onClick unboxes, and both buttons share this
		// adapter as their click listener.
		holder.sure_tv.setTag(position);
		holder.delete_tv.setOnClickListener(this);
		holder.delete_tv.setTag(position);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Only the two buttons tagged with an Integer in getView use this listener, so the cast
		// holds for them.
		int position = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.sure_tv:
			onOrderClickListener.onOrderClick(position, 0);
			break;
		case R.id.delete_tv:
			onOrderClickListener.onOrderClick(position, -2);
			break;
		default:
			break;
		}
	}

	public List<AcceptList.Order> getList() {
		return list;
	}

	/**
	 * Swaps the backing list without notifying the list view, so the caller must trigger the
	 * redraw.
	 */
	public void setList(List<AcceptList.Order> list) {
		this.list = null;
		this.list = list;
	}

	public class ViewHolder {
		TextView sure_tv;
		TextView delete_tv;
		TextView accept_code_value;
		TextView accept_state_tv;
		TextView accept_person_value;
		LinearLayout accept_product_content_ll;
	}
}
