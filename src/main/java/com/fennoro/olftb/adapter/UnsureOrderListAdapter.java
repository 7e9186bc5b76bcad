/*
 * Binds UnsureOrderList.Order objects to list rows. getView builds each row: it fills the state
 * label, order number and total, adds one child row per product, and tags the confirm and delete
 * buttons with the row position. Clicks on those buttons come back to onClick. A delete click, or
 * a confirm click on an order that is not waiting, becomes an onOrderClick(position, action) call
 * on the listener passed to the constructor. The list is shared with the caller through getList
 * and setList.
 */
package com.fennoro.olftb.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.UnsureOrderList;
import com.fennoro.olftb.interfaces.OnOrderClickListener;
import com.fennoro.olftb.manager.BitmapHelp;

import java.util.ArrayList;
import java.util.List;

public class UnsureOrderListAdapter extends BaseAdapter implements View.OnClickListener {
	
	/**
	 * The constructor replaces this empty list with the caller's list itself, not a copy. Changes
	 * the caller makes, or makes through getList, therefore show up in getCount and getView.
	 */
	private List<UnsureOrderList.Order> list = new ArrayList<UnsureOrderList.Order>();
	private Context context;
	private BitmapHelp bitmapHelp;
	private OnOrderClickListener onOrderClickListener;
	
	public UnsureOrderListAdapter(Context context, List<UnsureOrderList.Order> list, OnOrderClickListener onOrderClickListener) {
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

	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A fresh row is inflated on every call and convertView is not used. The holder below is
		// only used within this call.
		View view = View.inflate(context, R.layout.order_unsure_list_item, null);
		
		ViewHolder holder = new ViewHolder();
		holder.sure_tv = (TextView) view.findViewById(R.id.sure_tv);
		holder.delete_tv = (TextView) view.findViewById(R.id.delete_tv);
		holder.order_state_tv = (TextView) view.findViewById(R.id.order_state_tv);
		holder.order_code_value = (TextView) view.findViewById(R.id.order_code_value);
		holder.order_total_value = (TextView) view.findViewById(R.id.order_total_value);
		holder.order_product_content_ll = (LinearLayout) view.findViewById(R.id.order_product_content_ll);
		
		
		// One child row is added per product. In the second loop, child i lines up with product i
		// only if order_product_content_ll has no children in the layout. A null pros list throws
		// here, and an empty one adds no product rows.
		for(int i = 0; i < list.get(position).pros.size(); i++){
			View childview = View.inflate(context, R.layout.order_unsure_list_item_child, null);
			holder.order_product_content_ll.addView(childview);
		}
		
//		确认、删除按钮运用
		if(list.get(position).isRecCheck == 0){
			// isRecCheck 0 gives the waiting label and the gray button; any other value, such as
			// 1, gives the submitted label and the red button. onClick later reads this label text
			// back.
			holder.order_state_tv.setText("等待接单");
			holder.sure_tv.setBackgroundResource(R.drawable.order_btn_gray_bg);
			holder.sure_tv.setTextColor(context.getResources().getColor(R.color.white));
		}else{
			holder.order_state_tv.setText("订单已提交");
			holder.sure_tv.setBackgroundResource(R.drawable.order_btn_red_bg);
			holder.sure_tv.setTextColor(context.getResources().getColor(R.color.bottom_red));
		}
		
		holder.order_code_value.setText(list.get(position).ordNumber);
		holder.order_total_value.setText("¥ " + list.get(position).pricetotal);
		
		for(int i = 0; i < list.get(position).pros.size(); i++){
			
			UnsureOrderList.Product child = list.get(position).pros.get(i);
			View childrl = holder.order_product_content_ll.getChildAt(i);
			
			TextView product_name = (TextView) childrl.findViewById(R.id.product_name);
			TextView product_number = (TextView) childrl.findViewById(R.id.product_number);
			TextView product_money = (TextView) childrl.findViewById(R.id.product_money);
									
			product_name.setText(child.protitle);
			product_number.setText("X " + child.number);
			product_money.setText("¥ " + child.price);
			
			ImageView product_pic = (ImageView) childrl.findViewById(R.id.product_pic);
			bitmapHelp.displayProductBitmap(context, product_pic, child.image);
		}
		
		holder.sure_tv.setOnClickListener(this);
		// The position is stored as an Integer tag, so the shared onClick can recover which order
		// was clicked.
		holder.sure_tv.setTag(position);
		
		holder.delete_tv.setOnClickListener(this);
		holder.delete_tv.setTag(position);
				
		return view;
	}
	
	public class ViewHolder{
		TextView sure_tv;
		TextView delete_tv;
		TextView order_state_tv;
		TextView order_code_value;
		TextView order_total_value;
		LinearLayout order_product_content_ll;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		
		int position = (Integer) v.getTag();
		
		switch (v.getId()) {
		
			case R.id.sure_tv:
				
				// The state label is found by its place in the layout: the button's grandparent,
				// that view's child 1, then its child 2. Rearranging order_unsure_list_item
				// changes which view is read, and the cast fails if that view is not a TextView.
				TextView order_state_tv = (TextView) ((ViewGroup)((ViewGroup)v.getParent().getParent()).getChildAt(1)).getChildAt(2);
				// Example: an order with isRecCheck 0 shows 等待接单, so a confirm click only shows a
				// toast. With isRecCheck 1, the listener receives (position, 1).
				if(order_state_tv.getText().toString().equals("等待接单")){
					MyApplication.showToast(context, "请等待接单员确认订单！", Toast.LENGTH_SHORT).show();
				}else{
					onOrderClickListener.onOrderClick(position, 1);
				}
				
				break;
	
			case R.id.delete_tv:
				
				// Delete is reported as action -1, whatever the order state.
				onOrderClickListener.onOrderClick(position, -1);
				
				break;
		}
		
	}

	
	public List<UnsureOrderList.Order> getList() {
		return list;
	}


	public void setList(List<UnsureOrderList.Order> list) {
		this.list = null;
		this.list = list;
	}

}
