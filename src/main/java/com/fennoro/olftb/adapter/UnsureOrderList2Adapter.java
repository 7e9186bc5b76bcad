/*
 * Lists orders waiting for confirmation. Each row nests an UnserOderList4Adapter over the order's
 * groups, with one fixed status label, and shows the order's total price. Tapping a row opens
 * OrderDetailActivity for that order with state 0. The delete button carries its row position as a
 * tag. onClick stores that position and shows a confirm sheet, and only the sheet's first option
 * leads to deleteOrder. deleteOrder posts the request and, on a true result, drops the order from
 * the list.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.activity.OrderDetailActivity;
import com.fennoro.olftb.activity.OrderMangerActivity;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.UnsureOrderJson;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.interfaces.OnOrderClickListener;
import com.fennoro.olftb.manager.BitmapHelp;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.ActionDialog;
import com.fennoro.olftb.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnsureOrderList2Adapter extends BaseAdapter implements View.OnClickListener{

	private List<UnsureOrderJson.DataBean.OrdersBean> list = new ArrayList<>();
	private Context context;
	private OnOrderClickListener onOrderClickListener;
	private BitmapHelp bitmapHelp;

	/**
	 * The caller's list is kept as the same object, so addRes, upDateRes and the removal in
	 * deleteOrder change the caller's list too.
	 */
	public UnsureOrderList2Adapter(Context context,List<UnsureOrderJson.DataBean.OrdersBean> lists,OnOrderClickListener orderClickListener) {
		this.context=context;
		this.list=lists;
		this.onOrderClickListener=orderClickListener;
		bitmapHelp=BitmapHelp.getBitmapHelp();
	}
	public void addRes(List<UnsureOrderJson.DataBean.OrdersBean> lists){
		list.addAll(lists);
		notifyDataSetChanged();

	}
	public void upDateRes(List<UnsureOrderJson.DataBean.OrdersBean> lists){
		list.clear();
		list.addAll(lists);
		notifyDataSetChanged();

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
		ViewHolder holder;

		if (convertView==null){
			convertView=View.inflate(context,R.layout.order_unsure_list_item,null);
			holder=new ViewHolder();
			holder.delete_tv= (TextView) convertView.findViewById(R.id.delete_tv);
			holder.order_list= (MyListView) convertView.findViewById(R.id.order_list);
			holder. order_total_value= (TextView) convertView.findViewById(R.id.order_total_value);
			holder.adapter=new UnserOderList4Adapter(context,list.get(position).getGroups(),"待确认");
			holder.order_list.setAdapter(holder.adapter);
			holder.order_list.setClickable(false);
			holder.order_list.setPressed(false);
			holder.order_list.setEnabled(false);
			// The divider and the other-money section are hidden once at inflate time; recycled
			// rows keep them hidden.
			convertView.findViewById(R.id.view_line).setVisibility(View.GONE);
			convertView.findViewById(R.id.layout_otherMoney).setVisibility(View.GONE);
			convertView.setTag(holder);
		}else {
			holder= (ViewHolder) convertView.getTag();
		}
		
		// Rebuilt on every bind so a recycled row shows the groups of the order now at this
		// position.
		holder.adapter=new UnserOderList4Adapter(context,list.get(position).getGroups(),"待确认");
		holder.order_list.setAdapter(holder.adapter);
		holder. order_total_value.setText("¥"+list.get(position).getPricetotal());//待确认的订单显示商品总价
		// The tag is read back in onClick to know which row's delete was tapped. It is reset on
		// every bind because recycled views change position.
		holder.delete_tv.setOnClickListener(this);
		holder.delete_tv.setTag(position);
		// A new listener per bind captures this bind's position, so a recycled row opens the order
		// it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(context,OrderDetailActivity.class);
				intent.putExtra("orderid",list.get(position).getId());
				intent.putExtra("state",0);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	 private class ViewHolder{
		 private TextView   delete_tv;
		 private MyListView order_list;
		 private UnserOderList4Adapter adapter;
		 private TextView  order_total_value;
	 }

	public List<UnsureOrderJson.DataBean.OrdersBean> getList() {
		return list;
	}

	public void setList(List<UnsureOrderJson.DataBean.OrdersBean> list) {
		this.list = null;
		this.list = list;
	}

	/**
	 * Set by the last tapped view. deleteOrder reads it when the request is sent, so it names the
	 * target order only until the next tap.
	 */
	private int position;
	@Override
	public void onClick(View v) {
		// Every view routed here must carry an Integer tag, or the cast fails before the switch is
		// reached.
		position= (int) v.getTag();
		switch (v.getId()){
			case R.id.sure_tv:
				// The status text is read two parents up, from the third child of the second
				// child. If it equals the fixed waiting label, the user gets a toast; otherwise
				// the listener gets the position with action code 1. Changing that view hierarchy
				// changes what is read here.
				ViewGroup viewGroup=(ViewGroup)v.getParent().getParent();
				if (((TextView) ((ViewGroup) viewGroup.getChildAt(1)).getChildAt(2)).getText().toString().equals("等待接单")){
					YGApplication.showToast(context,"请等待接单员确认订单！",Toast.LENGTH_SHORT).show();
				}else {
					onOrderClickListener.onOrderClick(position,1);
				}
				break;
			case R.id.delete_tv:
				// Only opens the confirm sheet; the request starts from actionSheetSelected2.
				ActionDialog.showSheet(context,actionSheetSelected2,null,"是否取消订单","确定");
				break;
		}
	}

	private ActionDialog.OnActionSheetSelected actionSheetSelected2 =new ActionDialog.OnActionSheetSelected() {
		@Override
		public void onClick(int index) {
			// Index 0 is the sheet's single confirm option; any other index does nothing.
			if (index==0){
				deleteOrder();
			}
		}
	};
	private void deleteOrder() {
		// Captured now so the reply removes this exact object, even if the list shifts before the
		// reply arrives.
		final UnsureOrderJson.DataBean.OrdersBean order = list.get(position);
		HttpClientUtil util=new HttpClientUtil(
				new OnGetResponseData() {
					@Override
					public void OnGetData(String data) {
						System.out.println("----del "+data);
						// The context is cast to OrderMangerActivity, so the adapter must be built
						// with that activity as its context or the reply handling throws
						// ClassCastException.
						DeleteItemResult e = GsonUtils.jsonToBean(data, DeleteItemResult.class, (OrderMangerActivity) context);
						// A null parse shows a server-busy toast, and a null data or success field
						// shows nothing. Only the exact string "true" removes the order; any other
						// value shows a failure toast.
						if (e != null) {
							if (e.data != null) {
								if (e.data.success != null) {
									if ("true".equals(e.data.success)) {
										YGApplication.showToast(context, "订单已取消", Toast.LENGTH_SHORT).show();
										// Removes the order the request was sent for, if it is
										// still in the list.
										list.remove(order);
										notifyDataSetChanged();
									} else {
										YGApplication.showToast(context, "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
									}
								}
							}
						} else {
							YGApplication.showToast(context, "服务器繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
						}
					}
				}
		);
		// Posts the order id with type -1 and the saved token to sureOrder.html. The token is sent
		// as an empty string if none is stored.
		String URL = RequestUrlPaths.BASE_URL_PATH + "sureOrder.html";
		Map<String,String> param=new HashMap<>();
		param.put("token", SPManager.getString(context, "token", ""));
		param.put("id",list.get(position).getId());
		param.put("type", "-1");
		// Exceptions while sending are only printed: the list stays unchanged and the user sees no
		// message.
		try {util.postRequest(URL,param);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

}
