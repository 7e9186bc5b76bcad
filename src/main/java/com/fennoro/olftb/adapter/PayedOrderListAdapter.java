/*
 * Binds a list of paid orders to list rows, one row per order, and passes taps on each row's two
 * action labels to an OnOrderClickListener along with the order's position. Each row holds the
 * order's number and total, plus one nested child view per purchased product showing its name,
 * count, price and image. getView builds the nested views in two passes over the same product
 * list: the first adds the children and the second fills them by index. getCount, getItem, getView
 * and onClick all read the one list field, and setList replaces it.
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
import com.fennoro.olftb.bean.jsonbean.PayedOrderList;
import com.fennoro.olftb.interfaces.OnOrderClickListener;
import com.fennoro.olftb.manager.BitmapHelp;

import java.util.ArrayList;
import java.util.List;

public class PayedOrderListAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * The constructor replaces this with the caller's list, so that list must be non-null because
	 * getCount calls size() on it.
	 */
	private List<PayedOrderList.Order> list = new ArrayList<PayedOrderList.Order>();
	private Context context;

	private BitmapHelp bitmapHelp;

	private OnOrderClickListener onOrderClickListener;

	public PayedOrderListAdapter(Context context,
			List<PayedOrderList.Order> list,
			OnOrderClickListener onOrderClickListener) {
		super();
		this.context = context;
		this.list = list;
		this.onOrderClickListener = onOrderClickListener;
		// One shared helper from BitmapHelp.getBitmapHelp loads every product image this adapter
		// shows.
		bitmapHelp = BitmapHelp.getBitmapHelp();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so the product container starts empty and the loop
		// below adds exactly one child per product.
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

		// 购买商品列表
		for (int i = 0; i < list.get(position).pros.size(); i++) {
			View childview = View.inflate(context,
					R.layout.order_unsure_list_item_child, null);
			holder.order_product_content_ll.addView(childview);
		}

		view.setTag(holder);

		// Fixed labels: "确认收货" (confirm receipt) on the action label and "订单已付款" (order paid) as
		// the state.
		holder.sure_tv.setText("确认收货");
		holder.order_state_tv.setText("订单已付款");
		holder.order_code_value.setText(list.get(position).ordNumber);
		holder.order_total_value.setText("¥ "
				+ list.get(position).pricetotal);

		PayedOrderList.Product child;
		View childrl;
		TextView product_name;
		TextView product_number;
		TextView product_money;
		ImageView product_pic;

		// 给每个订单的购买商品数据赋值
		for (int i = 0; i < list.get(position).pros.size(); i++) {
			child = list.get(position).pros.get(i);
			childrl = holder.order_product_content_ll.getChildAt(i);
			product_name = (TextView) childrl.findViewById(R.id.product_name);
			product_number = (TextView) childrl
					.findViewById(R.id.product_number);
			product_money = (TextView) childrl.findViewById(R.id.product_money);

			product_name.setText(child.protitle);
			// For example, a number of 2 shows as "X 2".
			product_number.setText("X " + child.number);
			product_money.setText("¥ "
					+ child.price);
			product_pic = (ImageView) childrl.findViewById(R.id.product_pic);
			bitmapHelp.displayProductBitmap(context, product_pic, child.image);
		}

		// Both labels share this adapter as their listener, and the position tag tells onClick
		// which order was tapped.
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

	/**
	 * Reads back the position tag set in getView and reports code 3 for sure_tv and -1 for
	 * delete_tv; other ids fall through with no call, and the listener must be non-null.
	 */
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.sure_tv:
			onOrderClickListener.onOrderClick(position, 3);
			break;
		case R.id.delete_tv:
			onOrderClickListener.onOrderClick(position, -1);
			break;
		}
	}

	public List<PayedOrderList.Order> getList() {
		return list;
	}

	/**
	 * Only swaps the reference and does not call notifyDataSetChanged, so the caller must do that
	 * for the rows to redraw.
	 */
	public void setList(List<PayedOrderList.Order> list) {
		this.list = null;
		this.list = list;
	}

}
