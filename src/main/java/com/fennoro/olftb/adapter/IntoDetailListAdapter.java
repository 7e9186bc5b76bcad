/*
 * Displays the products of an into-order detail as read-only rows of name, code, colour/size and
 * quantity, reusing row views through a ViewHolder. It handles no clicks and never changes the
 * list.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.IntoOrderDetail.Product;

import java.util.ArrayList;
import java.util.List;

public class IntoDetailListAdapter extends BaseAdapter{
	private Context context;
	private List<Product> list = new ArrayList<Product>();

	public IntoDetailListAdapter(Context context, List<Product> list) {
		this.context = context;
		// The given list is used directly and must be non-null, since getCount calls size on it.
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
		ViewHolder holder;
		// Inflation and view lookup happen only for new rows; recycled rows take the holder from
		// the tag, and all four fields are rebound below.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.into_detail_list_item,
					null);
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
        // Colour and size are joined with a slash, so "Blue" and "L" show as "Blue/L".
        holder.color_value.setText(list.get(position).proSpecColor + "/" + list.get(position).proSpecSize);
        // Appending "" turns the quantity into text before setText.
        holder.number_value.setText(list.get(position).number + "");
		return convertView;
	}

	public class ViewHolder {
		TextView name_value;
		TextView code_value;
		TextView color_value;
		TextView number_value;
	}

	/**
	 * 得到数据源
	 */
	public List<Product> getList() {
		return list;
	}

	/**
	 * 设置数据源
	 */
	public void setList(List<Product> list) {
		// Replaces only the reference, so call notifyDataSetChanged to show the new rows.
		this.list = null;
		this.list = list;
	}
}
