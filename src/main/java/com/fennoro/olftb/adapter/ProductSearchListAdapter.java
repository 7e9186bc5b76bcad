/*
 * Binds searched products to result rows, each showing a name, color/size, price, two counters and
 * an image, plus a favorite icon and an add-to-cart label. Taps on those two views return to this
 * adapter's onClick. onClick turns the view's tag back into a row position and passes it to the
 * favor or cart listener supplied at construction. The row layout and click routing match the
 * brand-product search adapter, but the fields are read from SearchProductList.Product.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.SearchProductList;
import com.fennoro.olftb.interfaces.OnAddCartListener;
import com.fennoro.olftb.interfaces.OnAddFavorListener;
import com.fennoro.olftb.manager.BitmapHelp;

import java.util.List;

public class ProductSearchListAdapter extends BaseAdapter implements
		View.OnClickListener {

	private Context context;
	/**
	 * The list is used as passed and must be non-null, because getCount calls size() on it.
	 */
	private List<SearchProductList.Product> list;
	private OnAddFavorListener onAddFavorListener;
	private OnAddCartListener onAddCartListener;

	private BitmapHelp bitmapHelp;

	public ProductSearchListAdapter(Context context,
			List<SearchProductList.Product> list, OnAddFavorListener onAddFavorListener,
									OnAddCartListener onAddCartListener) {
		super();
		this.context = context;
		this.list = list;
		this.onAddFavorListener = onAddFavorListener;
		this.onAddCartListener = onAddCartListener;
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
		// Child views are looked up only when a row is first inflated; recycled rows get their
		// holder back from the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.product_search_list_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.product_name = (TextView) convertView
					.findViewById(R.id.product_name);
			viewHolder.product_spec_value = (TextView) convertView
					.findViewById(R.id.product_spec_value);
			viewHolder.product_money = (TextView) convertView
					.findViewById(R.id.product_money);
			viewHolder.product_pic = (ImageView) convertView
					.findViewById(R.id.product_pic);
			viewHolder.add_favor_iv = (ImageView) convertView
					.findViewById(R.id.add_favor_iv);
			viewHolder.add_cart = (TextView) convertView
					.findViewById(R.id.add_cart);
			viewHolder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
			viewHolder.tv_rest = (TextView) convertView.findViewById(R.id.tv_rest);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// An isFavor of 0 shows add_favor1, and any other value shows add_favor0. Both branches
		// set the image, so recycled rows don't keep a stale icon.
		if(list.get(position).isFavor == 0)
		{
			viewHolder.add_favor_iv.setImageResource(R.drawable.add_favor1);
		}
		else
		{
			viewHolder.add_favor_iv.setImageResource(R.drawable.add_favor0);
		}
		// Tags are rewritten on every bind, so a recycled row reports the position it now shows.
		viewHolder.add_favor_iv.setTag(position);
		viewHolder.add_favor_iv.setOnClickListener(this);
		viewHolder.add_cart.setTag(position);
		viewHolder.add_cart.setOnClickListener(this);
		viewHolder.product_name.setText(list.get(position).title);
		// Adding an empty string turns the value into text; passing an int straight to setText
		// would make it look up a string resource id instead.
		viewHolder.tv_total.setText(list.get(position).outTotal + "");
		viewHolder.tv_rest.setText(list.get(position).proRes + "");
		// Color comes before size: speccolor "Red" and specsize "M" give "Red/M".
		viewHolder.product_spec_value.setText(list.get(position).speccolor + "/" +
		list.get(position).specsize);
		// No space after the sign: a price of 99 shows as "¥99".
		viewHolder.product_money.setText("¥" + list.get(position).price);
		bitmapHelp.displayProductBitmap(context, viewHolder.product_pic,
				list.get(position).pic);
		return convertView;
	}

	/**
	 * Only replaces the reference; the caller must call notifyDataSetChanged to redraw.
	 */
	public void setList(List<SearchProductList.Product> list) {
		this.list = null;
		this.list = list;
	}

	public List<SearchProductList.Product> getList() {
		return list;
	}

	/**
	 * The position comes from the Integer tag that getView set on both wired views. Ids other than
	 * the two are ignored, and each listener must be non-null when its view is tapped.
	 */
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.add_favor_iv:
			onAddFavorListener.onAddFavor(position);
			break;
		case R.id.add_cart:
			onAddCartListener.onAddCart(position);
			break;
		}
	}

	public class ViewHolder {
		TextView product_name;
		TextView product_spec_value;
		TextView product_money;
		ImageView product_pic;
		ImageView add_favor_iv;
		TextView add_cart;
		TextView tv_total;
		TextView tv_rest;
	}
}
