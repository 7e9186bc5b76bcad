/*
 * Lists cancelled orders. Each row shows the order number, the order total, a fixed status text,
 * and one nested row per product with its name, quantity, price and image. The restore and delete
 * buttons carry the row position as their tag. onClick forwards a tap to OnOrderClickListener with
 * a numeric action code, and the listener decides what happens. Images load through the shared
 * BitmapHelp instance.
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
import com.fennoro.olftb.bean.jsonbean.CancleOrderList;
import com.fennoro.olftb.interfaces.OnOrderClickListener;
import com.fennoro.olftb.manager.BitmapHelp;

import java.util.ArrayList;
import java.util.List;

public class CancleOrderListAdapter extends BaseAdapter implements
		View.OnClickListener {

	private List<CancleOrderList.Order> list = new ArrayList<CancleOrderList.Order>();
	private Context context;
	/**
	 * Receives (position, code) for each tap: 4 from the restore button and -2 from delete.
	 */
	private OnOrderClickListener onOrderClickListener;
	private BitmapHelp bitmapHelp;

	public CancleOrderListAdapter(Context context,
			List<CancleOrderList.Order> list,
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
		// Each call inflates a fresh row and ignores convertView. The product container then
		// starts empty, and one child is added per product of this order.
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

		// 订单里面的产品添加
		for (int i = 0; i < list.get(position).pros.size(); i++) {
			View childview = View.inflate(context,
					R.layout.order_unsure_list_item_child, null);
			holder.order_product_content_ll.addView(childview);
		}

		holder.sure_tv.setText("  恢 复  ");
		holder.delete_tv.setText("删除订单");
		holder.order_state_tv.setText("订单已作废");

		holder.order_code_value.setText(list.get(position).ordNumber);
		// The total gets the currency sign with no space, while each product line puts its own
		// sign before the unit price.
		holder.order_total_value.setText("¥" + list.get(position).pricetotal);

		// Children were added in the same order as pros, so getChildAt(i) lines up with
		// pros.get(i).
		for (int i = 0; i < list.get(position).pros.size(); i++) {
			CancleOrderList.Product child = list.get(position).pros.get(i);
			View childrl = holder.order_product_content_ll.getChildAt(i);
			TextView product_name = (TextView) childrl
					.findViewById(R.id.product_name);
			TextView product_number = (TextView) childrl
					.findViewById(R.id.product_number);
			TextView product_money = (TextView) childrl
					.findViewById(R.id.product_money);
			ImageView product_pic = (ImageView) childrl
					.findViewById(R.id.product_pic);

			product_name.setText(child.protitle);
			product_number.setText("X " + child.number);
			product_money.setText("¥" + child.price);
			bitmapHelp.displayProductBitmap(context, product_pic, child.image);

		}
		holder.sure_tv.setOnClickListener(this);
		// The tag holds the row position that onClick unboxes to tell the listener which order was
		// tapped.
		holder.sure_tv.setTag(position);
		holder.delete_tv.setOnClickListener(this);
		holder.delete_tv.setTag(position);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Only the two buttons tagged with an Integer in getView reach this method, so the cast
		// holds.
		int position = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.sure_tv:
			// The restore button here reports 4, while the accept-list adapter reports 0 for the
			// same button. A listener shared by both adapters must therefore know which one is
			// calling.
			onOrderClickListener.onOrderClick(position, 4);
			break;
		case R.id.delete_tv:
			onOrderClickListener.onOrderClick(position, -2);
			break;
		default:
			break;
		}
	}

	public List<CancleOrderList.Order> getList() {
		return list;
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged, so the caller must do that.
	 */
	public void setList(List<CancleOrderList.Order> list) {
		this.list = null;
		this.list = list;
	}

	public class ViewHolder {
		TextView sure_tv;
		TextView delete_tv;
		TextView order_state_tv;
		TextView order_code_value;
		TextView order_total_value;
		LinearLayout order_product_content_ll;
	}
}
