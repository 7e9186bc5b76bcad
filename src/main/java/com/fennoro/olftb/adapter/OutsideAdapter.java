/*
 * Shows a list of products, each with its total, remaining stock, title, price and image, and
 * forwards taps on the favourite and add-to-cart buttons to the two listeners by row position. The
 * adapter itself is the click listener for both buttons; onClick tells them apart by view id and
 * reads the position from the tag set in getView. Images load through the BitmapHelp taken from
 * getBitmapHelp once, in the constructor.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.GetPersonalPro;
import com.fennoro.olftb.interfaces.OnAddCartListener;
import com.fennoro.olftb.interfaces.OnAddFavorListener;
import com.fennoro.olftb.manager.BitmapHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的作品
 * 
 */
public class OutsideAdapter extends BaseAdapter implements View.OnClickListener {

	private List<GetPersonalPro.Pro> list = new ArrayList<GetPersonalPro.Pro>();

	private OnAddCartListener onAddCartListener;

	private OnAddFavorListener onAddFavorListener;

	private Context context;

	private BitmapHelp bitmapHelp;

	public OutsideAdapter(Context context, List<GetPersonalPro.Pro> list,
			OnAddCartListener onAddCartListener,
			OnAddFavorListener onAddFavorListener) {
		super();
		this.context = context;
		this.list = list;
		this.onAddCartListener = onAddCartListener;
		this.onAddFavorListener = onAddFavorListener;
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
		ViewHolder holder = null;
		// Recycled rows reuse the ViewHolder stored in the view tag, so every field below must be
		// set on each bind to overwrite the previous item's values.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.person_made_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.product_name);
			holder.money = (TextView) convertView
					.findViewById(R.id.product_money);
			holder.favor_iv = (ImageView) convertView.findViewById(R.id.add_favor_iv);
			holder.product_iv = (ImageView) convertView
					.findViewById(R.id.product_pic);
			holder.add_cart = (TextView) convertView.findViewById(R.id.add_cart);
			holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
			holder.tv_rest = (TextView) convertView.findViewById(R.id.tv_rest);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// outTotal and proRes are turned into text by concatenation before setText.
		holder.tv_total.setText(list.get(position).outTotal + "");
		holder.tv_rest.setText(list.get(position).proRes + "");
		holder.name.setText(list.get(position).title);	
		// The price gets a yen sign (U+00A5) in front: a price of 12.5 shows as "¥12.5".
		holder.money.setText("\u00A5" + list.get(position).price);
		// An isFavor of 0 selects add_favor1, and any other value selects add_favor0.
		if(list.get(position).isFavor == 0)
		{
			holder.favor_iv.setImageResource(R.drawable.add_favor1);
		}else{
			holder.favor_iv.setImageResource(R.drawable.add_favor0);
		}
		// Tags and listeners are set on every bind so that taps on a recycled row report its
		// current position.
		holder.favor_iv.setTag(position);
		holder.favor_iv.setOnClickListener(this);
		holder.add_cart.setTag(position);
		holder.add_cart.setOnClickListener(this);
		// An image request for the item's pic is made on every bind, including for recycled rows.
		bitmapHelp.displayProductBitmap(context, holder.product_iv, list.get(position).pic);
		return convertView;
	}

	public class ViewHolder {
		TextView tv_total;
		TextView tv_rest;
		TextView name;
		TextView money;
		ImageView favor_iv;
		ImageView product_iv;
		TextView add_cart;
	}

	/**
	 * Replaces the list without refreshing; call notifyDataSetChanged afterwards.
	 */
	public void setList(List<GetPersonalPro.Pro> list) {
		this.list = list;
	}

	public List<GetPersonalPro.Pro> getList() {
		return list;
	}

	@Override
	public void onClick(View view) {
		// Both clickable views carry an Integer position tag, so this cast holds for either one.
		int position = (Integer) view.getTag();
		// Only the two button ids are handled; any other id falls through and does nothing.
		switch (view.getId()) {
		case R.id.add_favor_iv:
			onAddFavorListener.onAddFavor(position);
			break;
		case R.id.add_cart:
			onAddCartListener.onAddCart(position);
			break;

		default:
			break;
		}
	}
}
