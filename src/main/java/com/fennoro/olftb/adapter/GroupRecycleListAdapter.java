/*
 * Shows RecycleGroupWithState entries as selectable rows. Each row displays the group's name,
 * colour/size spec, code and brand, a picture from BitmapHelp, and a circle icon drawn from the
 * entry's isChose flag. Tapping the circle container toggles isChose in the shared list and swaps
 * the icon in place, so callers read the selection back through getList. setList only replaces the
 * reference, and redrawing is up to the caller.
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

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.RecycleGroupWithState;
import com.fennoro.olftb.manager.BitmapHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * 组合
 * 
 */
public class GroupRecycleListAdapter extends BaseAdapter implements
		OnClickListener {
	private List<RecycleGroupWithState> list = new ArrayList<RecycleGroupWithState>();
	private Context context;
	private BitmapHelp bitmapHelp;

	public GroupRecycleListAdapter(Context context,
			List<RecycleGroupWithState> list) {
		this.context = context;
		// The passed list replaces the default empty one, so it must be non-null: getCount and
		// getView use it unchecked.
		this.list = list;
		bitmapHelp = BitmapHelp.getBitmapHelp();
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
			convertView = View.inflate(context,
					R.layout.product_recycle_list_item, null);
			holder = new ViewHolder();
			holder.product_name = (TextView) convertView
					.findViewById(R.id.product_name);
			holder.product_spec_value = (TextView) convertView
					.findViewById(R.id.product_spec_value);
			holder.product_code_value = (TextView) convertView
					.findViewById(R.id.product_code_value);
			holder.product_brand_value = (TextView) convertView
					.findViewById(R.id.product_brand_value);
			holder.circle_ll = (LinearLayout) convertView
					.findViewById(R.id.circle_ll);
			holder.product_pic = (ImageView) convertView
					.findViewById(R.id.product_pic);
			holder.product_code_key = (TextView) convertView
					.findViewById(R.id.product_code_key);
			holder.circle_iv = (ImageView) convertView
					.findViewById(R.id.circle_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only isChose == 1 shows circle1, while 0 or any other value shows circle. onClick uses
		// the same split, so an entry flagged 2 is drawn unselected and becomes 0 on its next tap.
		if (list.get(position).isChose == 1) {
			holder.circle_iv.setImageResource(R.drawable.circle1);
		} else {
			holder.circle_iv.setImageResource(R.drawable.circle);
		}
		// The key label is fixed text and is set here for every row.
		holder.product_code_key.setText("组合号: ");
		holder.product_name.setText(list.get(position).group.groupName);
		// Colour and size are joined with a slash, so groupSpecColor "Black" and groupSpecSize "M"
		// show as "Black/M".
		holder.product_spec_value.setText(list.get(position).group.groupSpecColor
				+ "/" + list.get(position).group.groupSpecSize);
		holder.product_code_value.setText(list.get(position).group.groupCode);
		holder.product_brand_value.setText(list.get(position).group.brandName);

		// The click target is the circle_ll container, not the icon itself. Its tag carries the
		// position that onClick reads.
		holder.circle_ll.setTag(position);
		holder.circle_ll.setOnClickListener(this);
		bitmapHelp.displayProductBitmap(context, holder.product_pic,
				list.get(position).group.groupImg);
		return convertView;
	}

	public class ViewHolder {
		TextView product_name;
		TextView product_code_key;
		TextView product_spec_value;
		TextView product_code_value;
		TextView product_brand_value;
		LinearLayout circle_ll;
		ImageView product_pic;
		ImageView circle_iv;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		// The cast and getChildAt(0) require the clicked view to be circle_ll with the circle
		// image as its first child.
		LinearLayout ll = (LinearLayout) v;
		ImageView iv = (ImageView) ll.getChildAt(0);
		// The icon and the flag are both updated directly, without notifyDataSetChanged, so only
		// this row changes. A later rebind draws the same state from isChose. For example, isChose
		// 0 becomes 1 and the icon becomes circle1.
		if (list.get(position).isChose == 0) {
			iv.setImageResource(R.drawable.circle1);
			list.get(position).isChose = 1;
		} else {
			iv.setImageResource(R.drawable.circle);
			list.get(position).isChose = 0;
		}

	}

	/** 更新数据 */
	public void setList(List<RecycleGroupWithState> list) {
		// Only the data reference is replaced, so call notifyDataSetChanged afterwards for the
		// list view to show it.
		this.list = null;
		this.list = list;
	}

	/** 获取数据源 */
	public List<RecycleGroupWithState> getList() {
		return list;
	}
}
