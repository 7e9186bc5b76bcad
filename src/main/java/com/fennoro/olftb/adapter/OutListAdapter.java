/*
 * Lists outbound orders, showing each order's number, time, receiver and shipping person, with a
 * selection circle on every row. The selection lives in each OutWithState's isChose field, where 0
 * means not chosen. getView draws the circle from that field, and onClick flips it in place
 * without a full refresh. Callers read the chosen orders back through getList, which returns the
 * same list this adapter works on.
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
import com.fennoro.olftb.bean.jsonbean.OutWithState;

import java.util.ArrayList;
import java.util.List;

/**
 * 出库订单的列表
 * 
 */
public class OutListAdapter extends BaseAdapter implements View.OnClickListener {

	private List<OutWithState> list = new ArrayList<OutWithState>();

	private Context context;

	public OutListAdapter(Context context, List<OutWithState> list) {
		super();
		this.context = context;
		this.list = list;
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.uninto_list_item, null);
			holder = new ViewHolder();
			holder.code_key_value = (TextView) convertView
					.findViewById(R.id.code_key_value);
			holder.time_key_value = (TextView) convertView
					.findViewById(R.id.time_key_value);
			holder.person_key_value = (TextView) convertView
					.findViewById(R.id.person_key_value);
			holder.address_key_value = (TextView) convertView
					.findViewById(R.id.address_key_value);
			holder.circle_ll = (LinearLayout) convertView
					.findViewById(R.id.circle_ll);
			holder.circle_iv = (ImageView) convertView
					.findViewById(R.id.circle_iv);
			holder.person_key_tv = (TextView) convertView.findViewById(R.id.person_key_tv);
			holder.address_key_tv = (TextView) convertView.findViewById(R.id.address_key_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.person_key_tv.setText("收货人:");
		// The row's address label and its value view are used for the outbound person here, filled
		// from out.outperson.
		holder.address_key_tv.setText("出库人:");
		holder.code_key_value.setText(list.get(position).out.outnumber);
		holder.time_key_value.setText(list.get(position).out.outtimeStr);
		holder.person_key_value.setText(list.get(position).out.recperson);
		holder.address_key_value.setText(list.get(position).out.outperson);
		// Any non-zero isChose counts as chosen. Both branches set an image, so a recycled row
		// never keeps the previous order's circle.
		if (list.get(position).isChose == 0) {
			holder.circle_iv.setImageResource(R.drawable.circle);
		} else {
			holder.circle_iv.setImageResource(R.drawable.circle1);
		}
		holder.circle_ll.setOnClickListener(this);
		// Reset on every bind because recycled rows change position; onClick reads this tag.
		holder.circle_ll.setTag(position);
		return convertView;
	}

	public class ViewHolder {
		TextView code_key_value;
		TextView time_key_value;
		TextView person_key_value;
		TextView address_key_value;

		LinearLayout circle_ll;
		ImageView circle_iv;
		TextView person_key_tv;
		TextView address_key_tv;

	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		// The casts hold because only circle_ll gets this listener, and its first child is the
		// circle ImageView.
		LinearLayout ll = (LinearLayout) v;
		ImageView iv = (ImageView) ll.getChildAt(0);
		// Flips between 0 and 1 and updates the icon directly: 0 becomes 1 with circle1, and any
		// non-zero value, such as 2, becomes 0 with circle. The visible view is already updated,
		// so no refresh is needed.
		if (list.get(position).isChose == 0) {
			iv.setImageResource(R.drawable.circle1);
			list.get(position).isChose = 1;
		} else {
			iv.setImageResource(R.drawable.circle);
			list.get(position).isChose = 0;
		}
	}

	public void setList(List<OutWithState> list) {
		this.list = null;
		this.list = list;
	}

	public List<OutWithState> getList() {
		return list;
	}

}
