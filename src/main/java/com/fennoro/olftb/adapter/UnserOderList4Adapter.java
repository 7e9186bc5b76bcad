/*
 * Binds one row per group of an order. Each row shows the group's name and a status label fixed
 * for the whole adapter. It hosts a nested list whose rows come from an UnserOderList3Adapter
 * built over that group's products. Rows are recycled through a ViewHolder stored as the view's
 * tag, so the nested list widget survives recycling while its adapter is replaced on every bind.
 * The nested list is made non-clickable and disabled, so it handles no touches itself.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.UnsureOrderJson;
import com.fennoro.olftb.interfaces.OnOrderClickListener;
import com.fennoro.olftb.manager.BitmapHelp;
import com.fennoro.olftb.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class UnserOderList4Adapter extends BaseAdapter {

	private List<UnsureOrderJson.DataBean.OrdersBean.GroupsBean> list = new ArrayList<>();
	private Context context;
	private OnOrderClickListener onOrderClickListener;
	private BitmapHelp bitmapHelp;
	private String orderStatus;

	/**
	 * A null list becomes an empty one, so getCount returns 0. Otherwise the caller's list is
	 * kept, not copied, and addRes and upDateRes change it in place.
	 */
	public UnserOderList4Adapter(Context context,List<UnsureOrderJson.DataBean.OrdersBean.GroupsBean> lists,String orderStatus) {
		this.context=context;
		if (lists==null){
			list =new ArrayList<>();
		}else {
			list=lists;
		}
		bitmapHelp=BitmapHelp.getBitmapHelp();
		this.orderStatus=orderStatus;
	}
	/**
	 * Appends to the end and redraws, so existing rows keep their positions.
	 */
	public void addRes(List<UnsureOrderJson.DataBean.OrdersBean.GroupsBean> lists){
		list.addAll(lists);
		notifyDataSetChanged();

	}
	/**
	 * Clears before adding, so afterwards the adapter shows exactly the given groups in their
	 * order.
	 */
	public void upDateRes(List<UnsureOrderJson.DataBean.OrdersBean.GroupsBean> lists){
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

	private int position;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null){
			convertView=View.inflate(context, R.layout.order_unsure_list_item2,null);
			holder=new ViewHolder();
			holder.order_code_value= (TextView) convertView.findViewById(R.id.order_code_value);

			// Stored in the holder so recycled rows reuse the same nested list widget.
			holder.order_list2= (MyListView) convertView.findViewById(R.id.order_list2);

			holder.order_state_tv= (TextView) convertView.findViewById(R.id.order_state_tv);

			holder.adapter=new UnserOderList3Adapter(context,list.get(position).getPros());
			holder.order_list2.setAdapter(holder.adapter);
			holder.order_list2.setClickable(false);
			holder.order_list2.setPressed(false);
			holder.order_list2.setEnabled(false);
			convertView.setTag(holder);

		}else {
			holder= (ViewHolder) convertView.getTag();
		}
		holder.order_code_value.setText(list.get(position).getName());
		holder.order_state_tv.setText(orderStatus);

		// Rebuilt on every bind because a recycled row may have shown another group; it replaces
		// the adapter made at inflate time.
		holder.adapter=new UnserOderList3Adapter(context,list.get(position).getPros());
		holder.order_list2.setAdapter(holder.adapter);
		return convertView;
	}
	 /**
	  * Kept as the row's tag, so findViewById runs only once per inflated row.
	  */
	 private class ViewHolder{
		 private TextView order_code_value,order_state_tv;
		 private MyListView order_list2;
		 private UnserOderList3Adapter adapter;
	 }

}
