/*
 * Read-only list of the products in an outbound order's detail, one row per
 * OutOrderDetail.Product, showing name, code, colour with size, and quantity. getView reuses
 * recycled rows through a ViewHolder kept in the view tag. setList swaps the backing list without
 * refreshing, so the change only shows after notifyDataSetChanged.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.OutOrderDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 出库详情的产品列表
 * 
 */
public class OutDetailListAdapter extends BaseAdapter {

	private List<OutOrderDetail.Product> list = new ArrayList<OutOrderDetail.Product>();

	private Context context;

	public OutDetailListAdapter(Context context,
			List<OutOrderDetail.Product> list) {
		super();
		this.context = context;
		// Kept by reference, so getList returns the same instance the caller passed in, and the
		// caller's later changes show on the next refresh.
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
			convertView = View.inflate(context,
					R.layout.into_detail_list_item, null);
			holder = new ViewHolder();
			holder.name_value = (TextView) convertView
					.findViewById(R.id.name_value);
			holder.code_value = (TextView) convertView
					.findViewById(R.id.code_value);
			holder.color_value = (TextView) convertView
					.findViewById(R.id.color_value);
			holder.number_value = (TextView) convertView
					.findViewById(R.id.number_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name_value.setText(list.get(position).proname);
		holder.code_value.setText(list.get(position).procode);
		// Colour and size are joined with a slash: colour "red" and size "XL" show as "red/XL". A
		// null field prints as "null" through string concatenation.
		holder.color_value.setText(list.get(position).proSpecColor + "/"
				+ list.get(position).proSpecSize);
		// Appending an empty string turns the value into text. If number is an int, passing it to
		// setText directly would be read as a string resource id.
		holder.number_value.setText(list.get(position).number + "");
		return convertView;
	}

	public class ViewHolder {
		TextView name_value;
		TextView code_value;
		TextView color_value;
		TextView number_value;
	}

	public List<OutOrderDetail.Product> getList() {
		return list;
	}

	public void setList(List<OutOrderDetail.Product> list) {
		this.list = null;
		this.list = list;
	}

}
