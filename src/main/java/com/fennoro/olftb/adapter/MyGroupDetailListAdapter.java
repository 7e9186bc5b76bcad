/*
 * A read-only list of the products in a group detail, with one recycled row per product showing
 * its title, product code, "size/color" text and quantity. Rows reuse their ViewHolder from the
 * view tag, and there are no click handlers.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.MyGroupDetail.Product;

import java.util.ArrayList;
import java.util.List;

public class MyGroupDetailListAdapter extends BaseAdapter {
	private Context context;
	private List<Product> list=new ArrayList<Product>();
	
	public MyGroupDetailListAdapter(Context context, List<Product> list) {
		super();
		this.context = context;
		// Passing null keeps the empty default list, so getCount returns 0 instead of failing.
		if(list!=null){
			this.list = list;
		}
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
		ViewHolder mViewHolder=null;
		if(convertView==null){
			convertView=View.inflate(context, R.layout.into_detail_list_item, null);
			mViewHolder=new ViewHolder();
			mViewHolder.name_value=(TextView) convertView.findViewById(R.id.name_value);
			mViewHolder.code_value=(TextView) convertView.findViewById(R.id.code_value);
			mViewHolder.color_value=(TextView) convertView.findViewById(R.id.color_value);
			mViewHolder.number_value=(TextView) convertView.findViewById(R.id.number_value);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder=(ViewHolder) convertView.getTag();
		}
		mViewHolder.name_value.setText(list.get(position).protitle);
		mViewHolder.code_value.setText(list.get(position).procode);
		// Size comes before color here, for example "XL/red".
		mViewHolder.color_value.setText(list.get(position).proSpecSize+"/"+list.get(position).proSpecColor);
		// Concatenation turns the quantity into a String, so the text overload of setText is used.
		mViewHolder.number_value.setText(list.get(position).number+"");
		return convertView;
	}

	public class ViewHolder {
		TextView name_value,code_value,color_value,number_value;
	}

	public List<Product> getList() {
		return list;
	}

	public void setList(List<Product> list) {
		this.list=null;
		this.list = list;
	}

}
