/*
 * Lists the user's products in rows that each carry a selection circle and an into_tv label, and
 * keeps the selection in each item's isChose field. getView binds the product's name, color/size,
 * code and image, and draws the circle from isChose. A tap on the circle's layout reaches onClick,
 * which flips isChose and swaps the circle drawable in place. Because the selection lives in the
 * list items, a caller can read getList() to see which products are chosen.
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
import com.fennoro.olftb.bean.jsonbean.MyProductWithState;
import com.fennoro.olftb.manager.BitmapHelp;

import java.util.ArrayList;
import java.util.List;

public class ProductUncheckListAdapter extends BaseAdapter implements
		View.OnClickListener {

	private Context context;
	/**
	 * The constructor replaces this initial list with the caller's list.
	 */
	private List<MyProductWithState> list = new ArrayList<MyProductWithState>();

	private BitmapHelp bitmapHelp;
	private int type;

	public ProductUncheckListAdapter(Context context,
			List<MyProductWithState> list, int type) {
		this.context = context;
		this.list = list;
		bitmapHelp = BitmapHelp.getBitmapHelp();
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

		// Child views are looked up only for a newly inflated row; recycled rows reuse the holder
		// stored as their tag.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.product_uncheck_list_item, null);
			viewHolder = new ViewHolder();

			viewHolder.product_name = (TextView) convertView
					.findViewById(R.id.product_name);
			viewHolder.product_spec_value = (TextView) convertView
					.findViewById(R.id.product_spec_value);
			viewHolder.product_code_value = (TextView) convertView
					.findViewById(R.id.product_code_value);
			viewHolder.circle_ll = (LinearLayout) convertView
					.findViewById(R.id.circle_ll);
			viewHolder.into_tv = (TextView) convertView
					.findViewById(R.id.into_tv);
			viewHolder.product_pic = (ImageView) convertView
					.findViewById(R.id.product_pic);
			viewHolder.circle_iv = (ImageView) convertView
					.findViewById(R.id.circle_iv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (type == 1) {
			viewHolder.into_tv.setTag(position);
			viewHolder.into_tv.setOnClickListener(this);
		} else {
			viewHolder.into_tv.setVisibility(View.GONE);
		}

		// Only isChose 1 draws circle1, and every other value draws the empty circle. Both
		// branches set the image, so recycled rows never show another item's choice.
		if (list.get(position).isChose == 1) {
			viewHolder.circle_iv.setImageResource(R.drawable.circle1);
		} else {
			viewHolder.circle_iv.setImageResource(R.drawable.circle);
		}
		viewHolder.product_name.setText(list.get(position).pro.proName);
		// Color comes before size: "Red" and "M" show as "Red/M".
		viewHolder.product_spec_value
				.setText(list.get(position).pro.proSpecColor + "/"
						+ list.get(position).pro.proSpecSize);
		viewHolder.product_code_value.setText(list.get(position).pro.proCode);

		bitmapHelp.displayProductBitmap(context, viewHolder.product_pic,
				list.get(position).pro.proImg);
		// The tag is reset on each bind, so a recycled layout passes its current position to
		// onClick.
		viewHolder.circle_ll.setTag(position);
		viewHolder.circle_ll.setOnClickListener(this);
		return convertView;
	}

	public class ViewHolder {
		TextView product_name;
		TextView product_spec_value;
		TextView product_code_value;
		TextView into_tv;
		LinearLayout circle_ll;
		ImageView product_pic;
		ImageView circle_iv;
	}

	public void onClick(View v) {
		// The position is read from the tapped view's Integer tag, so every view wired to this
		// listener needs that tag.
		int position = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.circle_ll:
			// The layout's first child must be an ImageView for the swap to reach the circle.
			LinearLayout ll = (LinearLayout) v;
			ImageView iv = (ImageView) ll.getChildAt(0);
			// Toggle: 0 becomes 1 and shows circle1, and any other value, for example 2, becomes 0
			// and shows circle. The image is changed in place, so no notifyDataSetChanged is
			// needed.
			if (list.get(position).isChose == 0) {
				iv.setImageResource(R.drawable.circle1);
				list.get(position).isChose = 1;
			} else {
				iv.setImageResource(R.drawable.circle);
				list.get(position).isChose = 0;
			}
			break;
		}
	}

	/**
	 * Swaps the reference only; the caller must call notifyDataSetChanged to refresh the rows.
	 */
	public void setList(List<MyProductWithState> list) {
		this.list = null;
		this.list = list;
	}

	public List<MyProductWithState> getList() {
		return list;
	}

}
