/*
 * Shows orders with their state, order number, total and one child row per product, and turns
 * button taps into numeric action codes for the OnOrderClickListener. getView inflates a fresh row
 * each time and adds one child view per product. It then sets the state text, plus the confirm
 * button's label and colors, from state and its sub-flags. onClick reads the position from the
 * tapped button's tag and maps the state to a code: 1, 2, 3, 100 or 4 for the confirm button, and
 * -1 or -2 for the delete button. For states 0 and 1 the decision rests on the state text shown in
 * the row, so the texts set in getView and the ones compared in onClick must stay identical.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.FilterOrders.Order;
import com.fennoro.olftb.bean.jsonbean.FilterOrders.Product;
import com.fennoro.olftb.interfaces.OnOrderClickListener;
import com.fennoro.olftb.manager.BitmapHelp;

import java.util.ArrayList;
import java.util.List;

/** 订单列表数据适配器 */
public class OrderSearchResultListAdapter extends BaseAdapter implements
		OnClickListener {
	private Context context;
	private List<Order> list=new ArrayList<Order>();
	private OnOrderClickListener onOrderClickListener;
	private BitmapHelp bitmapHelp ;

	public OrderSearchResultListAdapter(Context context, List<Order> list,OnOrderClickListener onOrderClickListener) {
		super();
		this.context = context;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The row is always inflated new rather than recycled, so the product container starts
		// empty and its child count equals the order's product count. Reusing convertView here
		// would stack children left over from earlier orders.
		convertView = View.inflate(context, R.layout.order_unsure_list_item,
				null);
		viewHolder = new ViewHolder();
		viewHolder.sure_tv = (TextView) convertView.findViewById(R.id.sure_tv);
		viewHolder.delete_tv = (TextView) convertView.findViewById(R.id.delete_tv);
		viewHolder.order_state_tv = (TextView) convertView.findViewById(R.id.order_state_tv);
		viewHolder.order_code_value = (TextView) convertView
				.findViewById(R.id.order_code_value);
		viewHolder.order_total_value = (TextView) convertView
				.findViewById(R.id.order_total_value);
		viewHolder.order_product_content_ll = (LinearLayout) convertView
				.findViewById(R.id.order_product_content_ll);
		
		/**商品添加*/
		for (int i = 0; i < list.get(position).pros.size(); i++) {
			View childview = View.inflate(context, R.layout.order_unsure_list_item_child, null);
			viewHolder.order_product_content_ll.addView(childview);
		}
		Order datas = list.get(position);
		// State 0 splits on isRecCheck. A value of 0 shows the waiting text with the gray button,
		// and any other value shows the submitted text with the red button. The confirm label
		// keeps the text from the layout.
		if(datas.state==0){
			if(datas.isRecCheck==0){//等待确认
				viewHolder.order_state_tv.setText("等待接单");
				viewHolder.sure_tv.setBackgroundResource(R.drawable.order_btn_gray_bg);
				viewHolder.sure_tv.setTextColor(context.getResources().getColor(R.color.white));
			}else{
				viewHolder.order_state_tv.setText("订单已提交");
				viewHolder.sure_tv.setBackgroundResource(R.drawable.order_btn_red_bg);
				viewHolder.sure_tv.setTextColor(context.getResources().getColor(R.color.bottom_red));
			}
			
		}else if(datas.state==1){
			// In state 1 the confirm label becomes the payment-confirm text. isReciveMoney picks
			// gray styling (unpaid) or red styling (received).
			if(datas.isReciveMoney==0){//待付款
				viewHolder.order_state_tv.setText("等待线下付款");
				viewHolder.sure_tv.setBackgroundResource(R.drawable.order_btn_gray_bg);
				viewHolder.sure_tv.setTextColor(context.getResources().getColor(R.color.white));
			}else{
				viewHolder.order_state_tv.setText("订单已收款");
				viewHolder.sure_tv.setBackgroundResource(R.drawable.order_btn_red_bg);
				viewHolder.sure_tv.setTextColor(context.getResources().getColor(R.color.bottom_red));
			}
			viewHolder.sure_tv.setText("确认付款");
		}else if(datas.state==2){//待收货
			viewHolder.sure_tv.setText("确认收货");
			viewHolder.order_state_tv.setText("订单已付款");
		}else if(datas.state==3){//完成
			// For a completed order, isAppraise 0 offers the review action with the default
			// styling. Otherwise the button is grayed and labeled as already reviewed.
			if(datas.isAppraise==0){
				viewHolder.sure_tv.setText(" 去评论  ");
			}else{
				viewHolder.sure_tv.setText("  已评论  ");
				viewHolder.sure_tv.setBackgroundResource(R.drawable.order_btn_gray_bg);
				viewHolder.sure_tv.setTextColor(context.getResources().getColor(R.color.white));
			}
			viewHolder.order_state_tv.setText("交易成功");
		}else if(datas.state==4){
			viewHolder.sure_tv.setText("  恢 复  ");
			viewHolder.delete_tv.setText("删除订单");
			viewHolder.order_state_tv.setText("订单已作废");
		}
		viewHolder.order_code_value.setText(list.get(position).ordNumber);
		viewHolder.order_total_value.setText("¥"+datas.ordMoney);
		for (int i = 0; i < datas.pros.size(); i++) {
			Product child=datas.pros.get(i); 
			// getChildAt(i) pairs the i-th child view with the i-th product, so three products use
			// children 0, 1 and 2.
			View childrl = viewHolder.order_product_content_ll.getChildAt(i);
			TextView product_name = (TextView) childrl.findViewById(R.id.product_name);
			TextView product_number = (TextView) childrl.findViewById(R.id.product_number);
			TextView product_money = (TextView) childrl.findViewById(R.id.product_money);
			ImageView product_pic = (ImageView) childrl.findViewById(R.id.product_pic);
			product_name.setText(child.protitle);
			product_number.setText("X "+child.number);
			product_money.setText("¥"+child.price);
			bitmapHelp.displayProductBitmap(context, product_pic, child.image);
		}
		
		// Both buttons use this adapter as their listener and carry the row position in their tag
		// for onClick.
		viewHolder.sure_tv.setOnClickListener(this);
		viewHolder.sure_tv.setTag(position);
		
		viewHolder.delete_tv.setOnClickListener(this);
		viewHolder.delete_tv.setTag(position);
		
		return convertView;
	}

	public List<Order> getList() {
		return list;
	}

	public void setList(List<Order> list) {
		this.list=null;
		this.list = list;
	}

	public class ViewHolder {
		TextView sure_tv,delete_tv;
		LinearLayout order_product_content_ll;
		TextView order_state_tv,order_code_value,order_total_value;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		Order datas = list.get(position);
		switch (v.getId()) {
		case R.id.sure_tv:
			// The state TextView is found by going up two parents from the button, then taking
			// child 1, then its child 2. This depends on the exact nesting of
			// order_unsure_list_item.
			ViewGroup deleteRl = (ViewGroup) v.getParent().getParent();
			ViewGroup stateRl=(ViewGroup) deleteRl.getChildAt(1);
			TextView mStateTv = (TextView) stateRl.getChildAt(2);
			if(datas.state==0){
				// In state 0, a row still showing the waiting text only shows a toast; otherwise
				// code 1 is sent.
				if(mStateTv.getText().toString().equals("等待接单")){
					MyApplication.showToast(context, "请等待接单员确认订单！", Toast.LENGTH_SHORT).show();
				}else{
					onOrderClickListener.onOrderClick(position, 1);
				}
				
			}else if(datas.state==1){
				// In state 1, the unpaid text only shows a toast; otherwise code 2 is sent.
				if(mStateTv.getText().toString().equals("等待线下付款")){
					MyApplication.showToast(context, "请线下支付或等待对方收款！", Toast.LENGTH_SHORT).show();
				}else{
					onOrderClickListener.onOrderClick(position, 2);
				}
			}else if(datas.state==2){
				onOrderClickListener.onOrderClick(position, 3);
			}else if(datas.state==3){
				// A completed order that is already reviewed sends nothing; an unreviewed one
				// sends 100.
				if(datas.isAppraise==0){
					onOrderClickListener.onOrderClick(position, 100);
				}
			}else if(datas.state==4){
				onOrderClickListener.onOrderClick(position, 4);
			}
			break;

		case R.id.delete_tv:
			// State 4 sends -2 for the delete action, and any other state sends -1 for voiding.
			if(datas.state==4){//删除
				onOrderClickListener.onOrderClick(position, -2);
			}else{//作废
				onOrderClickListener.onOrderClick(position, -1);
			}
			break;

		default:
			break;
		}
	}
}
