/*
 * Shows the user's own products in a list, one recycled row per product with name, price,
 * size/color spec, image and a state label. Taps on each row's change and delete labels go to a
 * View.OnClickListener supplied from outside. That listener can recover the row's position from
 * the tag of the tapped view.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.MyPersonList;
import com.fennoro.olftb.manager.BitmapHelp;

import java.util.List;

public class PersonPageListAdapter extends BaseAdapter {

	/**
	 * The list is used as passed and must be non-null, because getCount calls size() on it.
	 */
	private List<MyPersonList.Product> list;
	private Context context;

	private View.OnClickListener onClickListener;

	public PersonPageListAdapter(Context context,
			List<MyPersonList.Product> list,
			View.OnClickListener onClickListener) {
		super();
		this.context = context;
		this.onClickListener = onClickListener;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Child views are looked up only when a new row is inflated; a recycled row gets its
		// holder back from the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.person_page_item, null);
			viewHolder = new ViewHolder();
			viewHolder.product_name = (TextView) convertView
					.findViewById(R.id.product_name);
			viewHolder.product_money = (TextView) convertView
					.findViewById(R.id.product_money);

			viewHolder.product_spec_value = (TextView) convertView
					.findViewById(R.id.product_spec_value);

			viewHolder.product_pic = (ImageView) convertView
					.findViewById(R.id.product_pic);
			viewHolder.state = (TextView) convertView
					.findViewById(R.id.state);
			viewHolder.change_tv = (TextView) convertView
					.findViewById(R.id.change_tv);
			viewHolder.delete_tv = (TextView) convertView
					.findViewById(R.id.delete_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A proCheck of 2 shows "已上线" (online); any other value, such as 0 or 1, shows "审核中"
		// (under review). Both branches set the text, so a recycled row never keeps another item's
		// state.
		if(list.get(position).proCheck == 2)
		{
			viewHolder.state.setText("已上线");
		}
		else
		{
			viewHolder.state.setText("审核中");
		}
		viewHolder.product_name.setText(list.get(position).title);
		viewHolder.product_money.setText("¥ "
				+ list.get(position).price);
		// Size comes before color: specsize "M" and speccolor "Red" give "M/Red".
		viewHolder.product_spec_value.setText(list.get(position).specsize
				+ "/" + list.get(position).speccolor);
		BitmapHelp.getBitmapHelp().displayProductBitmap(context,
				viewHolder.product_pic, list.get(position).pic);

		// Tags are reset on every bind, so a recycled row reports its current position instead of
		// the one it was first built for.
		viewHolder.change_tv.setTag(position);
		viewHolder.delete_tv.setTag(position);
		viewHolder.change_tv.setOnClickListener(onClickListener);
		viewHolder.delete_tv.setOnClickListener(onClickListener);
		return convertView;
	}

	private class ViewHolder {
		TextView product_name;
		TextView product_money;
		TextView product_spec_value;
		ImageView product_pic;
		TextView state;
		TextView change_tv;
		TextView delete_tv;
	}

	public List<MyPersonList.Product> getList() {
		return list;
	}

	/**
	 * Only swaps the reference, so the caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setList(List<MyPersonList.Product> list) {
		this.list = list;
	}

}
