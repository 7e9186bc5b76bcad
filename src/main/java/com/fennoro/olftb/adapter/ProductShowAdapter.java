/*
 * Feeds a picture grid from the shared static list Bimp.bmp, with one extra trailing cell shown as
 * an add button.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.Bimp;

public class ProductShowAdapter extends BaseAdapter {
	private Context context;
	private Boolean isQz;

	public ProductShowAdapter(Context context, Boolean isQz) {
		this.context = context;
		this.isQz = isQz;
	}

	public ProductShowAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// One cell per picked bitmap plus the add cell, so an empty list still shows the add
		// button.
		return Bimp.bmp.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		holder = new ViewHolder();
		// convertView is ignored and a new cell is inflated on every call, so no state from a
		// recycled cell carries over.
		convertView = View.inflate(context, R.layout.grid_pic_item, null);
		holder.pic = (ImageView) convertView.findViewById(R.id.pic);
		convertView.setTag(holder);
			// 最后一格是添加按钮，已有 8 张图时隐藏
			if (position ==Bimp.bmp.size()) {
				holder.pic.setImageBitmap(BitmapFactory.decodeResource(
						context.getResources(), R.drawable.jihuazhaop));
				if (position == 8) {
					holder.pic.setVisibility(View.GONE);
				}
			} else {
				holder.pic.setImageBitmap(Bimp.bmp.get(position));
			}
		return convertView;
	}

	private class ViewHolder {
		ImageView pic;
	}

}
