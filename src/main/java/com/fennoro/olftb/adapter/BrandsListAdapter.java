/*
 * Shows a flat list of brands. Each row fills four text fields (brand name, brand code, user name
 * and phone) from the Brand at that position. Rows are recycled through a ViewHolder stored as the
 * view's tag, and every field is rewritten on each bind so a reused row shows only the current
 * brand.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.OwnBrandsList;

import java.util.ArrayList;
import java.util.List;

public class BrandsListAdapter extends BaseAdapter {

	private List<OwnBrandsList.Brand> list = new ArrayList<OwnBrandsList.Brand>();
	private Context context;

	/**
	 * The caller's list is kept by reference, so later changes to it show once
	 * notifyDataSetChanged is called.
	 */
	public BrandsListAdapter(Context context, List<OwnBrandsList.Brand> list) {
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
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the layout root's own layout parameters are not
			// applied; the list view supplies its defaults.
			convertView = View.inflate(context, R.layout.brand_list_item, null);
			holder = new ViewHolder();
			holder.brand_name_value = (TextView) convertView
					.findViewById(R.id.brand_name_value);
			holder.brand_code_value = (TextView) convertView
					.findViewById(R.id.brand_code_value);
			holder.user_name_value = (TextView) convertView
					.findViewById(R.id.user_name_value);
			holder.brand_phone_value = (TextView) convertView
					.findViewById(R.id.brand_phone_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.brand_name_value.setText(list.get(position).brandname);
		holder.brand_code_value.setText(list.get(position).brandcode);
		holder.user_name_value.setText(list.get(position).username);
		holder.brand_phone_value.setText(list.get(position).tel);
		return convertView;
	}

	public List<OwnBrandsList.Brand> getList() {
		return list;
	}

	/**
	 * Only swaps the backing list, so the caller must call notifyDataSetChanged for the list view
	 * to redraw.
	 */
	public void setList(List<OwnBrandsList.Brand> list) {
		this.list = null;
		this.list = list;
	}

	public class ViewHolder {
		TextView brand_name_value;
		TextView brand_code_value;
		TextView user_name_value;
		TextView brand_phone_value;
	}
}
