/*
 * Renders AcceptList.Order rows for confirmed orders. Each row has fixed status and button text,
 * the order number, the customer name, and one nested child view per product with its title,
 * price, quantity and image. A tap on the confirm or delete label reports the row position to
 * OnOrderClickListener with action code 2 or -1, and the listener does the actual handling. Rows
 * are inflated fresh on each getView call, so every product container starts empty before its
 * children are added.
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

public class UnOverAcceptListAdapter extends BaseAdapter implements View.OnClickListener{
	private Context context;
	private List<AcceptList.Order> list=new ArrayList<AcceptList.Order>();
	private BitmapHelp bitmapHelp;
	private OnOrderClickListener onOrderClickListener;
	
	public UnOverAcceptListAdapter(Context context,List<AcceptList.Order> list,OnOrderClickListener onOrderClickListener) {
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
		// Because the row is freshly inflated, the product container holds no children yet, and
		// the count added below equals pros.size().
		View view=View.inflate(context, R.layout.accept_list_item, null);
		ViewHolder holder=new ViewHolder();
		
		holder.sure_tv=(TextView)view.findViewById(R.id.sure_tv);
		holder.delete_tv=(TextView)view.findViewById(R.id.delete_tv);
		holder.accept_code_value=(TextView)view.findViewById(R.id.accept_code_value);
		holder.accept_state_tv=(TextView)view.findViewById(R.id.accept_state_tv);
		holder.accept_person_value=(TextView)view.findViewById(R.id.accept_person_value);
		holder.accept_product_content_ll=(LinearLayout)view.findViewById(R.id.accept_product_content_ll);
		
		// The first pass adds one accept_list_item_child per product. The second pass fills child
		// i from product i. For example, an order with 3 products gets children 0, 1 and 2, and
		// product 2 is written into child 2.
		for(int i=0;i<list.get(position).pros.size();i++){
			View childview=View.inflate(context, R.layout.accept_list_item_child, null);
			holder.accept_product_content_ll.addView(childview);
		}
		
		holder.accept_code_value.setText(list.get(position).ordNumber);
		// Fixed strings. Only the state text, the confirm label and the action code in onClick set
		// this adapter apart from UnsureAcceptListAdapter.
		holder.accept_state_tv.setText("订单已确认");
		holder.accept_person_value.setText(list.get(position).userName);
		holder.sure_tv.setText("完成接单");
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
			
			bitmapHelp.displayProductBitmap(context, product_pic, product.image);
			
		}
		
		// Both labels share this adapter as listener and carry the row position as their tag for
		// onClick.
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
		// sure_tv reports action code 2 and delete_tv reports -1. Any other id matches no case and
		// makes no call.
		case R.id.sure_tv:
			onOrderClickListener.onOrderClick(position, 2);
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
		this.list=null;
		this.list = list;
	}
}
