/*
 * Lists recyclable products with a selection circle on each row, and keeps the selection in each
 * item's isChose field. getView binds the product's name, color/size, code, brand and image, and
 * draws the circle from isChose. A tap on the circle's layout flips isChose and swaps the drawable
 * in place, without a rebind. Because the selection lives in the list items, a caller can scan
 * getList() to find the chosen rows.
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
import com.fennoro.olftb.bean.jsonbean.RecycleProductWithState;
import com.fennoro.olftb.manager.BitmapHelp;

import java.util.ArrayList;
import java.util.List;

public class ProductRecycleListAdapter extends BaseAdapter implements
		View.OnClickListener {

	private Context context;
	/**
	 * The constructor replaces this initial list with the caller's list.
	 */
	private List<RecycleProductWithState> list = new ArrayList<RecycleProductWithState>();

	private BitmapHelp bitmapHelp;

	public ProductRecycleListAdapter(Context context,
			List<RecycleProductWithState> list) {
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
			convertView = View.inflate(context, R.layout.product_recycle_list_item,
					null);
			viewHolder = new ViewHolder();

			viewHolder.product_name = (TextView) convertView
					.findViewById(R.id.product_name);
			viewHolder.product_spec_value = (TextView) convertView
					.findViewById(R.id.product_spec_value);
			viewHolder.product_code_value = (TextView) convertView
					.findViewById(R.id.product_code_value);
			viewHolder.product_brand_value = (TextView) convertView
					.findViewById(R.id.product_brand_value);
			viewHolder.circle_ll = (LinearLayout) convertView
					.findViewById(R.id.circle_ll);
			viewHolder.product_pic = (ImageView) convertView
					.findViewById(R.id.product_pic);
			viewHolder.circle_iv = (ImageView) convertView
					.findViewById(R.id.circle_iv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Only isChose 1 draws circle1, while 0 or any other value draws the empty circle. Both
		// branches set the image, so a recycled row never shows another item's choice.
		if (list.get(position).isChose == 1) {
			viewHolder.circle_iv.setImageResource(R.drawable.circle1);
		} else {
			viewHolder.circle_iv.setImageResource(R.drawable.circle);
		}
		viewHolder.product_name.setText(list.get(position).product.proName);
		viewHolder.product_spec_value
				.setText(list.get(position).product.proSpecColor + "/"+
		list.get(position).product.proSpecSize);
		viewHolder.product_code_value.setText(list.get(position).product.proCode);
		viewHolder.product_brand_value.setText(list.get(position).product.brandName);
		// The tag is reset on each bind, so a recycled layout passes its current position to
		// onClick.
		viewHolder.circle_ll.setTag(position);
		viewHolder.circle_ll.setOnClickListener(this);

		bitmapHelp.displayProductBitmap(context, viewHolder.product_pic,
				list.get(position).product.proImg);

		return convertView;
	}

	public class ViewHolder {
		TextView product_name;
		TextView product_spec_value;
		TextView product_code_value;
		TextView product_brand_value;
		LinearLayout circle_ll;
		ImageView product_pic;
		ImageView circle_iv;
	}

	/**
	 * Only circle_ll registers this listener, so the cast to LinearLayout holds. The layout's
	 * first child must be an ImageView for the image swap to reach the circle.
	 */
	public void onClick(View v) {
		int position = (Integer) v.getTag();

		LinearLayout ll = (LinearLayout) v;
		ImageView iv = (ImageView) ll.getChildAt(0);
		// Toggle: 0 becomes 1 and shows circle1, and any other value, for example 2, becomes 0 and
		// shows circle. The drawable is set directly, so the row updates without
		// notifyDataSetChanged.
		if (list.get(position).isChose == 0) {
			iv.setImageResource(R.drawable.circle1);
			list.get(position).isChose = 1;
		} else {
			iv.setImageResource(R.drawable.circle);
			list.get(position).isChose = 0;
		}
	}

	/**
	 * Swaps the reference only, so the caller must call notifyDataSetChanged to refresh the rows.
	 */
	public void setList(List<RecycleProductWithState> list) {
		this.list = null;
		this.list = list;
	}

	public List<RecycleProductWithState> getList() {
		return list;
	}

}
