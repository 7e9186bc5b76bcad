/*
 * Binds ShootList.Product items to list rows that show the title, two counts, the price, a
 * favourite icon and a product image. Taps on the favourite icon or the add-to-cart label become
 * callbacks that carry the row position. getView reuses recycled rows through a ViewHolder kept in
 * the row's tag. It also stores the position as a tag on each clickable child, so the one shared
 * onClick can recover which row was tapped. The list is held by reference, so the ListView only
 * shows changes made to it, or made through setList, after notifyDataSetChanged.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.ShootList;
import com.fennoro.olftb.interfaces.OnAddCartListener;
import com.fennoro.olftb.interfaces.OnAddFavorListener;
import com.fennoro.olftb.manager.BitmapHelp;

import java.util.ArrayList;
import java.util.List;

public class ShootListAdapter extends BaseAdapter implements View.OnClickListener{
	private Context context;
	private List<ShootList.Product> list=new ArrayList<ShootList.Product>();
	private OnAddFavorListener onAddFavorListener;
	private OnAddCartListener onAddCartListener;
	/**
	 * Obtained once from BitmapHelp.getBitmapHelp() in the constructor and reused for every row's
	 * image load.
	 */
	private BitmapHelp bitmapHelp;
	
	
	
	public ShootListAdapter(Context context,List<ShootList.Product> list,OnAddFavorListener onAddFavorListener,OnAddCartListener onAddCartListener){
		this.context=context;
		this.list=list;
		this.onAddFavorListener=onAddFavorListener;
		this.onAddCartListener=onAddCartListener;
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
		// Row ids are the positions themselves, so an id follows the position rather than the
		// product when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row: inflate one and cache its children in
		// a holder. Otherwise the holder comes back from the tag. Either way, every field below is
		// set on each call, so nothing from the row's previous item stays on screen.
		if(convertView==null){
			convertView=View.inflate(context, R.layout.item_add_service1, null);
			holder=new ViewHolder();
			holder.name=(TextView)convertView.findViewById(R.id.name);
			holder.money=(TextView)convertView.findViewById(R.id.money);
			holder.favor_iv=(ImageView)convertView.findViewById(R.id.favor_iv);
			holder.product_iv=(ImageView)convertView.findViewById(R.id.product_iv);
			holder.add_cart=(TextView)convertView.findViewById(R.id.add_cart);
			holder.tv_total=(TextView)convertView.findViewById(R.id.tv_total);
			holder.tv_rest=(TextView)convertView.findViewById(R.id.tv_rest);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		holder.name.setText(list.get(position).title);
		// Concatenating with "" makes setText take the String overload, so the value is shown as
		// text rather than treated as a resource id.
		holder.tv_total.setText(list.get(position).outTotal+"");
		holder.tv_rest.setText(list.get(position).proRes+"");
		holder.money.setText("¥"+list.get(position).price);
		// An isFavor of 0 shows add_favor1 and any other value shows add_favor0. Both branches set
		// an image, so a recycled row never keeps the previous item's icon.
		if(list.get(position).isFavor==0) holder.favor_iv.setImageResource(R.drawable.add_favor1);
		else holder.favor_iv.setImageResource(R.drawable.add_favor0);
		
		// The tag is rewritten on every bind because a recycled row's views may still carry an
		// older position. onClick reads this tag back.
		holder.favor_iv.setTag(position);
		holder.favor_iv.setOnClickListener(this);
		
		holder.add_cart.setTag(position);
		holder.add_cart.setOnClickListener(this);
		
		bitmapHelp.displayProductBitmap(context, holder.product_iv, list.get(position).pic);
		
		return convertView;
	}
	
	public List<ShootList.Product> getList() {
		return list;
	}

	public void setList(List<ShootList.Product> list) {
		this.list = null;
		this.list = list;
	}

	public class ViewHolder{
		TextView name,money;
		ImageView favor_iv,product_iv;
		TextView add_cart;
		TextView tv_total,tv_rest;
	}

	@Override
	public void onClick(View v) {
		// The Integer tag set in getView gives the position, and the view id picks which listener
		// receives it. A click from any other id matches no case and does nothing.
		int position=(Integer)v.getTag();
		switch(v.getId()){
		case R.id.favor_iv:
			onAddFavorListener.onAddFavor(position);
			break;
		case R.id.add_cart:
			onAddCartListener.onAddCart(position);
			break;
		}
		
	}
}
