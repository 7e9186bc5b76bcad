/*
 * Binds favorite products into rows that show a picture, the title, "color/spec" text and a yuan
 * price, along with an add-to-cart button and a favorite icon. Rows are recycled through a
 * ViewHolder kept in the view tag. Both buttons use this adapter as their click listener. getView
 * stores the row position in each button's tag, and onClick reads it back and forwards it to the
 * cart or favor listener given to the constructor. The adapter never changes the list itself;
 * callers replace it through setList.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.MyFavorList.Product;
import com.fennoro.olftb.interfaces.OnAddCartListener;
import com.fennoro.olftb.interfaces.OnAddFavorListener;
import com.fennoro.olftb.manager.BitmapHelp;

import java.util.ArrayList;
import java.util.List;

public class MyFavorListAdapter extends BaseAdapter implements
		OnClickListener {
	private Context context;
	private OnAddCartListener onAddCartListener;
	private OnAddFavorListener onAddFavorListener;
	private List<Product> list=new ArrayList<Product>();
	private BitmapHelp bitmapHelp ;

	public MyFavorListAdapter(Context context,
			List<Product> list, OnAddCartListener onAddCartListener,OnAddFavorListener onAddFavorListener) {
		super();
		this.context = context;
		this.list = list;
		this.onAddCartListener = onAddCartListener;
		this.onAddFavorListener = onAddFavorListener;
		bitmapHelp=BitmapHelp.getBitmapHelp();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder=null;
		if(convertView==null){
			convertView=View.inflate(context, R.layout.product_search_list_item, null);
			mViewHolder=new ViewHolder();
			mViewHolder.product_name=(TextView) convertView.findViewById(R.id.product_name);
			mViewHolder.product_spec_value=(TextView) convertView.findViewById(R.id.product_spec_value);
			mViewHolder.product_money=(TextView) convertView.findViewById(R.id.product_money);
			mViewHolder.product_pic=(ImageView) convertView.findViewById(R.id.product_pic);
			mViewHolder.add_cart=(TextView) convertView.findViewById(R.id.add_cart);
			mViewHolder.add_favor_iv=(ImageView) convertView.findViewById(R.id.add_favor_iv);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder=(ViewHolder) convertView.getTag();
		}
		bitmapHelp.displayProductBitmap(context, mViewHolder.product_pic, list.get(position).image);
		mViewHolder.product_name.setText(list.get(position).protitle);
		// Color comes first, then spec, joined by "/", for example "red/XL".
		mViewHolder.product_spec_value.setText(list.get(position).speccolor+"/"+list.get(position).spec);
		mViewHolder.product_money.setText("¥"+list.get(position).price);
		// The position is stored again on each bind, because a recycled row's buttons would
		// otherwise still carry the index of the item they showed before.
		mViewHolder.add_cart.setTag(position);
		mViewHolder.add_cart.setOnClickListener(this);
		mViewHolder.add_favor_iv.setTag(position);
		mViewHolder.add_favor_iv.setOnClickListener(this);
		return convertView;
	}

	public class ViewHolder {
		TextView product_name, product_spec_value, product_money;
		ImageView product_pic,add_favor_iv;
		TextView add_cart;
	}

	public void setList(List<Product> list) {
		this.list = list;
	}
	
	public List<Product> getList() {
		return list;
	}
	
	@Override
	public void onClick(View v) {
		// The position comes from the Integer tag set in getView, so this listener works only on
		// the two buttons bound there.
		int position = (Integer) v.getTag();
		switch (v.getId()) {
		// The view id picks which callback gets the position; any other id is ignored.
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
