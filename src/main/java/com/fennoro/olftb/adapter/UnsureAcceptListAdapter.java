/*
 * Renders AcceptList.Order rows for orders waiting to be confirmed. Each row has its status text,
 * the order number, the customer name, and one nested child view per product with its title,
 * price, quantity and image. A tap on the confirm or delete label reports the row position to
 * OnOrderClickListener with action code 1 or -1. Every getView call inflates a new row, so the
 * product container starts empty and ends up with exactly one child per product.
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

public class UnsureAcceptListAdapter extends BaseAdapter implements View.OnClickListener{
	private Context context;
	private List<AcceptList.Order> list=new ArrayList<AcceptList.Order>();
	private BitmapHelp bitmapHelp;
	private OnOrderClickListener onOrderClickListener;
	
	public UnsureAcceptListAdapter(Context context,List<AcceptList.Order> list,OnOrderClickListener onOrderClickListener) {
		this.context=context;
		this.list=list;
		this.onOrderClickListener=onOrderClickListener;
		bitmapHelp=BitmapHelp.getBitmapHelp();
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
		// A new row on each call keeps the product container empty before the children for this
		// order are added.
		View view=View.inflate(context, R.layout.accept_list_item, null);
		ViewHolder holder=new ViewHolder();
		
		holder.sure_tv=(TextView)view.findViewById(R.id.sure_tv);
		holder.delete_tv=(TextView)view.findViewById(R.id.delete_tv);
		holder.accept_code_value=(TextView)view.findViewById(R.id.accept_code_value);
		holder.accept_state_tv=(TextView)view.findViewById(R.id.accept_state_tv);
		holder.accept_person_value=(TextView)view.findViewById(R.id.accept_person_value);
		holder.accept_product_content_ll=(LinearLayout)view.findViewById(R.id.accept_product_content_ll);
		
		// One child per product. The loop below fills child i from product i, so the two loops
		// must run over the same pros list.
		for(int i=0;i<list.get(position).pros.size();i++){
			View childview=View.inflate(context, R.layout.accept_list_item_child, null);
			holder.accept_product_content_ll.addView(childview);
		}
		
		holder.accept_code_value.setText(list.get(position).ordNumber);
		// Only the state text is set here. sure_tv keeps whatever text accept_list_item gives it.
		holder.accept_state_tv.setText("订单待确认");
		holder.accept_person_value.setText(list.get(position).userName);
		for(int i=0;i<list.get(position).pros.size();i++){
			AcceptList.Product product=list.get(position).pros.get(i);
			
			View childrl=holder.accept_product_content_ll.getChildAt(i);
			
			TextView product_name=(TextView)childrl.findViewById(R.id.product_name);
			ImageView product_pic=(ImageView)childrl.findViewById(R.id.product_pic);
			TextView product_code_value=(TextView)childrl.findViewById(R.id.product_code);
			TextView product_spec_value=(TextView)childrl.findViewById(R.id.product_spec);
			
			product_name.setText(product.protitle);
			// The product_code view shows the price with a "¥ " prefix, and product_spec shows the
			// quantity with an "X " prefix.
			product_code_value.setText("¥ "+product.price);
			product_spec_value.setText("X "+product.number);
			
			// Each product's image is loaded into its own child ImageView through the shared
			// BitmapHelp.
			bitmapHelp.displayProductBitmap(context, product_pic, product.image);
			
		}
		
		// The position tags let onClick tell which order a tapped label belongs to.
		holder.sure_tv.setOnClickListener(this);
		holder.sure_tv.setTag(position);
		holder.delete_tv.setOnClickListener(this);
		holder.delete_tv.setTag(position);
		
		return view;
	}
	
	public class ViewHolder{
		TextView sure_tv;
		TextView delete_tv;
		TextView accept_code_value;
		TextView accept_state_tv;
		TextView accept_person_value;
		LinearLayout accept_product_content_ll;
	}

	@Override
	public void onClick(View v) {
		int position=(Integer)v.getTag();
		switch(v.getId()){
		case R.id.sure_tv:
			// Confirming a pending order reports code 1, where the confirmed-order adapter reports
			// 2. delete_tv reports -1 in both.
			onOrderClickListener.onOrderClick(position, 1);
			break;
		case R.id.delete_tv:
			onOrderClickListener.onOrderClick(position, -1);
			break;
		}
		
	}

	public List<AcceptList.Order> getList() {
		return list;
	}

	public void setList(List<AcceptList.Order> list) {
		// Only the reference is replaced. The ListView shows the new list after
		// notifyDataSetChanged.
		this.list=null;
		this.list = list;
	}
}
