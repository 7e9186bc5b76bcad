/*
 * Shows a list of index shops using the product row layout with its product-only parts hidden.
 * Each row shows the shop title, the shop info and a picture loaded through the shared BitmapHelp.
 * The list passed in is used directly, and getList and setList read and swap that same reference.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.GetIndexShopList;
import com.fennoro.olftb.manager.BitmapHelp;

import java.util.List;

public class ShopListAdapter extends BaseAdapter {

	private List<GetIndexShopList.IndexShop> list;
	private Context context;
	private BitmapHelp bitmapHelp;

	public ShopListAdapter(Context context, List<GetIndexShopList.IndexShop> list) {
		this.context = context;
		this.list = list;
		this.bitmapHelp = BitmapHelp.getBitmapHelp();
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
			convertView = View.inflate(context, R.layout.product_item, null);
			holder = new ViewHolder();
			holder.tv_product_name = (TextView) convertView
					.findViewById(R.id.tv_product_name);
			holder.tv_shop_name = (TextView) convertView
					.findViewById(R.id.tv_shop_name);
			holder.tv_shop_info = (TextView) convertView
					.findViewById(R.id.tv_shop_info);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.rl_product = (RelativeLayout) convertView
					.findViewById(R.id.rl_product);
			holder.ll_shop = (LinearLayout) convertView
					.findViewById(R.id.ll_shop);
			holder.iv_product = (ImageView) convertView
					.findViewById(R.id.iv_product);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility is reset on every bind: the product block and price are always hidden and the
		// shop block and info always shown.
		holder.rl_product.setVisibility(View.GONE);
		holder.tv_price.setVisibility(View.GONE);
		holder.ll_shop.setVisibility(View.VISIBLE);
		holder.tv_shop_info.setVisibility(View.VISIBLE);
		// A null or blank title clears both name views; otherwise the trimmed title goes into
		// both, e.g. "  Cafe " shows as "Cafe".
		if (list.get(position).title != null && list.get(position).title.trim().length() != 0) {
			holder.tv_product_name.setText(list.get(position).title.trim());
			holder.tv_shop_name.setText(list.get(position).title.trim());
		}else {
			holder.tv_shop_name.setText("");
			holder.tv_product_name.setText("");
		}
		
		// The shop info comes from the into field and is trimmed or cleared the same way.
		if (list.get(position).into != null && list.get(position).into.trim().length() != 0) {
			holder.tv_shop_info.setText(list.get(position).into.trim());
		}else {
			holder.tv_shop_info.setText("");
		}
		//获取图片资源
		bitmapHelp.displayProductBitmap(context, holder.iv_product,"http://image.photohost.example/"+ list.get(position).pic);
		
		return convertView;
	}

	public List<GetIndexShopList.IndexShop> getList() {
		return list;
	}

	/**
	 * Swaps the reference only; nothing is redrawn here, so the list view shows the new rows once
	 * notifyDataSetChanged is called or it lays out again.
	 */
	public void setList(List<GetIndexShopList.IndexShop> list) {
		this.list=null;
		this.list = list;
	}


	public class ViewHolder {

		TextView tv_product_name;
		TextView tv_shop_name;
		ImageView iv_product;
		RelativeLayout rl_product;
		LinearLayout ll_shop;
		TextView tv_shop_info;
		TextView tv_price;
		TextView tv_old_price;
	}
}
