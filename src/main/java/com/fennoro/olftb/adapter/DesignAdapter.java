/*
 * Shows a list of products with a name, a price, two numeric counters, a favourite icon and a
 * product image. Taps on the favourite icon and on the add-to-cart control go to two separate
 * listener interfaces, each given the row position. Rows are recycled through a ViewHolder. Each
 * getView resets every bound value, image, tag and listener, so a reused row never keeps the
 * previous product's state.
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

public class DesignAdapter extends BaseAdapter implements View.OnClickListener{

	private List<GetPersonalPro.Pro> list = new ArrayList<GetPersonalPro.Pro>();
	private Context context;
	private OnAddCartListener onAddCartListener;
	private OnAddFavorListener onAddFavorListener;
	private BitmapHelp bitmapHelp;

	public DesignAdapter(Context context, List<GetPersonalPro.Pro> list, OnAddCartListener onAddCartListener, OnAddFavorListener onAddFavorListener) {
		this.context = context;
		// A null list falls back to the empty ArrayList set by the initialiser, so getCount
		// returns 0 instead of failing.
		this.list = list == null ? this.list : list;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_add_service1, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.favor_iv = (ImageView) convertView.findViewById(R.id.favor_iv);
			holder.product_iv = (ImageView) convertView.findViewById(R.id.product_iv);
			holder.add_cart = (TextView) convertView.findViewById(R.id.add_cart);
			holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
			holder.tv_rest = (TextView) convertView.findViewById(R.id.tv_rest);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(list.get(position).title);
		// Appending to a StringBuilder hands setText text. If the field were an int, setText(int)
		// would instead look it up as a string resource id.
		holder.tv_total.setText(new StringBuilder().append(list.get(position).outTotal).toString());
		holder.tv_rest.setText(new StringBuilder().append(list.get(position).proRes).toString());
		holder.money.setText("¥"+list.get(position).price);
		// isFavor 0 selects add_favor1 and any other value selects add_favor0. Both branches set
		// the image, so a recycled row always shows the current product's state.
		if (list.get(position).isFavor == 0) {
			holder.favor_iv.setImageResource(R.drawable.add_favor1);
		}else{
			holder.favor_iv.setImageResource(R.drawable.add_favor0);
		}
		// favor_iv gets an autoboxed Integer and add_cart an explicit one, and onClick unboxes
		// both the same way.
		holder.favor_iv.setTag(position);
		holder.favor_iv.setOnClickListener(this);
		holder.add_cart.setTag(Integer.valueOf(position));
		holder.add_cart.setOnClickListener(this);
		bitmapHelp.displayProductBitmap(context, holder.product_iv, list.get(position).pic);
		return convertView;
	}

	/**
	 * Unlike the constructor, this keeps a null list as given and does not notify the list view.
	 */
	public void setList(List<GetPersonalPro.Pro> list) {
		this.list = list;
	}
	public List<GetPersonalPro.Pro> getList() {
		return list;
	}

	public class ViewHolder {
		TextView name;
		TextView money;
		ImageView favor_iv;
		ImageView product_iv;
		TextView add_cart;
		TextView tv_total;
		TextView tv_rest;
	}
	@Override
	public void onClick(View v) {
		// Both clickable views carry their row position as an Integer tag, and the view id chooses
		// which listener receives it.
		int position = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.favor_iv:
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
