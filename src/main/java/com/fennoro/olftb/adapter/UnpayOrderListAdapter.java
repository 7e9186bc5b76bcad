/*
 * Renders unpaid UnpayOrderList.Order rows. Each row has status text and confirm-button styling
 * chosen from isReciveMoney, the order number, the total price, and one child view per product.
 * Delete taps go straight to OnOrderClickListener with code -1. Confirm taps first read the status
 * text back out of the row's view tree, then either show a toast or report code 2. The status
 * label thus doubles as the state that onClick checks, which ties onClick to the view structure of
 * order_unsure_list_item.
 */
package com.fennoro.olftb.adapter;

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
import com.fennoro.olftb.bean.jsonbean.UnpayOrderList;
import com.fennoro.olftb.interfaces.OnOrderClickListener;
import com.fennoro.olftb.manager.BitmapHelp;

import java.util.ArrayList;
import java.util.List;

public class UnpayOrderListAdapter extends BaseAdapter implements View.OnClickListener{
	private Context context;
	private List<UnpayOrderList.Order> list=new ArrayList<UnpayOrderList.Order>();
	private BitmapHelp bitmapHelp;
	private OnOrderClickListener onOrderClickListener;
	
	public UnpayOrderListAdapter(Context context,List<UnpayOrderList.Order> list,OnOrderClickListener onOrderClickListener) {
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
		View view=View.inflate(context, R.layout.order_unsure_list_item, null);
		ViewHolder holder=new ViewHolder();
		holder.sure_tv=(TextView)view.findViewById(R.id.sure_tv);
		holder.delete_tv=(TextView)view.findViewById(R.id.delete_tv);
		holder.order_state_tv=(TextView)view.findViewById(R.id.order_state_tv);
		holder.order_code_value=(TextView)view.findViewById(R.id.order_code_value);
		holder.order_total_value=(TextView)view.findViewById(R.id.order_total_value);
		holder.order_product_content_ll=(LinearLayout)view.findViewById(R.id.order_product_content_ll);
		
		// Adds one order_unsure_list_item_child per product into the freshly inflated, empty
		// container. The later loop fills child i from product i.
		for(int i=0;i<list.get(position).pros.size();i++){
			View childview=View.inflate(context, R.layout.order_unsure_list_item_child, null);
			holder.order_product_content_ll.addView(childview);
		}
		
		//订单状态
		if(list.get(position).isReciveMoney==0){
			// When isReciveMoney is 0, the row gets this status text, a gray button and white
			// text. Any other value gets the second status text, a red button background and
			// bottom_red text.
			holder.order_state_tv.setText("等待线下付款");
			holder.sure_tv.setBackgroundResource(R.drawable.order_btn_gray_bg);
			holder.sure_tv.setTextColor(context.getResources().getColor(R.color.white));
		}else{
			holder.order_state_tv.setText("订单已收款");
			holder.sure_tv.setBackgroundResource(R.drawable.order_btn_red_bg);
			holder.sure_tv.setTextColor(context.getResources().getColor(R.color.bottom_red));
		}
		
		// The confirm label reads the same in both states; only its styling differs.
		holder.sure_tv.setText("确认付款");
		//订单编号
		holder.order_code_value.setText(list.get(position).ordNumber);
		//总金额
		holder.order_total_value.setText("¥ "+list.get(position).pricetotal);
		
		for(int i=0;i<list.get(position).pros.size();i++){
			UnpayOrderList.Product product=list.get(position).pros.get(i);
			
			// Child i was added by the first loop for product i. For an order with 2 products,
			// children 0 and 1 take products 0 and 1.
			View childrl=holder.order_product_content_ll.getChildAt(i);
			TextView product_name=(TextView)childrl.findViewById(R.id.product_name);
			TextView product_number=(TextView)childrl.findViewById(R.id.product_number);
			TextView product_money=(TextView)childrl.findViewById(R.id.product_money);
			
			product_name.setText(product.protitle);
			product_number.setText("X "+product.number);
			product_money.setText("¥ "+product.price);
			
			ImageView product_pic=(ImageView)childrl.findViewById(R.id.product_pic);
			bitmapHelp.displayProductBitmap(context, product_pic, product.image);
			
		}
		
		holder.sure_tv.setOnClickListener(this);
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

	@Override
	public void onClick(View v) {
		int position=(Integer)v.getTag();
		switch(v.getId()){
		case R.id.sure_tv: //确认付款
			// The row's state is found by going up two parents from sure_tv, then down to child 1
			// and its child 2, which has to be order_state_tv in order_unsure_list_item. Changing
			// that layout moves these indices and breaks the casts.
			ViewGroup linearlayout=(ViewGroup)v.getParent();
			ViewGroup horizontalscrollview=(ViewGroup)linearlayout.getParent();
			
			ViewGroup ll_01=(ViewGroup)horizontalscrollview.getChildAt(1);
			TextView order_state_tv=(TextView)ll_01.getChildAt(2);
			// This literal has to match exactly the text getView sets when isReciveMoney is 0. On
			// a match, only a toast is shown and no callback fires.
			if(order_state_tv.getText().toString().equals("等待线下付款")){
				MyApplication.showToast(context, "请线下支付或等待对方收款！", Toast.LENGTH_SHORT).show();
			}else{
				onOrderClickListener.onOrderClick(position, 2);
			}
			
			break;
		case R.id.delete_tv:
			// Delete reports -1 whatever the payment state.
			onOrderClickListener.onOrderClick(position, -1);
			break;
		}
	}

	public List<UnpayOrderList.Order> getList() {
		return list;
	}

	public void setList(List<UnpayOrderList.Order> list) {
		this.list=null;
		this.list = list;
	}

}
