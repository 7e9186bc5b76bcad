/*
 * Shows a list of shops, one row each with the shop name, a region-plus-street address, a picture
 * loaded through BitmapHelp, and a call area. getView builds the region text from the province,
 * city and area fields. It reuses recycled rows through a ViewHolder kept in the row's tag and
 * sets a fresh click listener on every bind. Tapping the call area opens DialogActivity_callus
 * with the shop's phone as the "phone" extra.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.DialogActivity_callus;
import com.fennoro.olftb.bean.jsonbean.ShopList.Shop;
import com.fennoro.olftb.manager.BitmapHelp;

import java.util.ArrayList;
import java.util.List;

public class LocalBusinessAdapter extends BaseAdapter implements OnClickListener {
	private Context context;
	/**
	 * The empty default is overwritten by whatever list the constructor or setList receives.
	 */
	private List<Shop> list=new ArrayList<Shop>();
	private BitmapHelp bitmapHelp ;
	
	public LocalBusinessAdapter(Context context,List<Shop> list) {
		super();
		this.context=context;
		this.list=list;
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

		String recProv = list.get(position).recProv;
		String recCity = list.get(position).recCity;
		String recArea = list.get(position).recArea;
		String address = "";

		// Equal province and city are written once: "A","A" gives "A", while "A","B" gives "A B".
		// equals is called on recProv, so it must be non-null.
		if(recProv.equals(recCity)){
			address = address +recProv;
		}
		else{
			address =address +recProv+" "+recCity;
		}

		// The area is appended only when it differs from the city. Province "A", city "B", area
		// "B" stays "A B", while area "C" gives "A B C". equals is called on recArea, so it must
		// be non-null.
		if(!recArea.equals(recCity)){
			address = address +" "+recArea;
		}
		
		ViewHolder viewHolder=null;
		if(convertView==null){
			convertView=View.inflate(context, R.layout.item_local_business, null);
			viewHolder=new ViewHolder();
			viewHolder.name=(TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.view=  convertView.findViewById(R.id.view);
			viewHolder.address=(TextView) convertView.findViewById(R.id.tv_address);
			viewHolder.picture=(ImageView) convertView.findViewById(R.id.iv_picture);
			viewHolder.ll_call=(LinearLayout) convertView.findViewById(R.id.ll_call);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(list.get(position).name);
		viewHolder.address.setText(address+" "+list.get(position).address);
		bitmapHelp.displayProductBitmap(context, viewHolder.picture, list.get(position).pic1);
		// A new listener is attached on each bind, so a recycled row always calls the phone of the
		// position it now shows. position is final so the inner class can capture it.
		viewHolder.ll_call.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,DialogActivity_callus.class);
				intent.putExtra("phone", list.get(position).phone);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public void setList(List<Shop> list) {
		this.list = list;
	}

	public List<Shop> getList() {
		return list;
	}

	public class ViewHolder{
		TextView name;
		View view;
		TextView address;
		ImageView picture;
		LinearLayout ll_call;
	}

	@Override
	public void onClick(View v) {
	}
}
