/*
 * Lists MyGroupWithState entries with selection circles, showing each group's name, colour/size
 * spec, code and picture. Each bind draws the circle from isChose. A tap on circle_ll flips that
 * flag in the shared list and updates the icon at once, so the caller collects the chosen groups
 * from getList.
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
import com.fennoro.olftb.bean.jsonbean.MyGroupWithState;
import com.fennoro.olftb.manager.BitmapHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * 未验组合
 * 
 */
public class GroupUncheckListAdapter extends BaseAdapter implements
		OnClickListener {
	private List<MyGroupWithState> list = new ArrayList<MyGroupWithState>();
	private Context context;
	private int type;
	private BitmapHelp bitmapHelp;

	public GroupUncheckListAdapter(Context context,
			List<MyGroupWithState> list, int type) {
		this.context = context;
		// Must be non-null, because getCount calls size on it with no check.
		this.list = list;
		this.type = type;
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
					R.layout.group_uncheck_list_item, null);
			holder = new ViewHolder();
			holder.group_name = (TextView) convertView
					.findViewById(R.id.group_name);
			holder.group_spec_value = (TextView) convertView
					.findViewById(R.id.group_spec_value);
			holder.group_code_value = (TextView) convertView
					.findViewById(R.id.group_code_value);
			holder.circle_ll = (LinearLayout) convertView
					.findViewById(R.id.circle_ll);
			holder.group_pic = (ImageView) convertView
					.findViewById(R.id.group_pic);
			holder.circle_iv = (ImageView) convertView
					.findViewById(R.id.circle_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The icon is set in both branches because recycled rows keep the previous row's image.
		if (list.get(position).isChose == 1) {
			holder.circle_iv.setImageResource(R.drawable.circle1);
		} else {
			holder.circle_iv.setImageResource(R.drawable.circle);
		}
		holder.group_name.setText(list.get(position).group.groupName);
		// Colour, a slash, then size, so "Red" and "XL" show as "Red/XL".
		holder.group_spec_value.setText(list.get(position).group.groupSpecColor
				+ "/" + list.get(position).group.groupSpecSize);
		holder.group_code_value.setText(list.get(position).group.groupCode);
		bitmapHelp.displayProductBitmap(context, holder.group_pic,
				list.get(position).group.groupImg);

		// The position tag is refreshed on each bind, so onClick toggles the entry this row now
		// shows.
		holder.circle_ll.setTag(position);
		holder.circle_ll.setOnClickListener(this);
		return convertView;
	}

	public class ViewHolder {
		TextView group_name;
		TextView group_spec_value;
		TextView group_code_value;
		LinearLayout circle_ll;
		ImageView group_pic;
		ImageView circle_iv;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		// Only circle_ll registers this listener, so the default branch just ignores other views.
		switch (v.getId()) {
		case R.id.circle_ll:
			LinearLayout ll = (LinearLayout) v;
			// Relies on the circle image being the first child of circle_ll.
			ImageView iv = (ImageView) ll.getChildAt(0);
			// A flag of 0 becomes 1 with circle1, and any other value becomes 0 with circle,
			// matching how getView draws it.
			if (list.get(position).isChose == 0) {
				iv.setImageResource(R.drawable.circle1);
				list.get(position).isChose = 1;
			} else {
				iv.setImageResource(R.drawable.circle);
				list.get(position).isChose = 0;
			}
			break;

		default:
			break;
		}
	}

	/** 获取数据源 */
	public List<MyGroupWithState> getList() {
		return list;
	}

	/** 设置数据源 */
	public void setList(List<MyGroupWithState> list) {
		// Only the reference is swapped, so notifyDataSetChanged is still needed to redraw.
		this.list = null;
		this.list = list;
	}
}
