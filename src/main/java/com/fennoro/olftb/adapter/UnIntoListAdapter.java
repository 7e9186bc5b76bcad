/*
 * Lists IntoWithState records, showing the number, time, person and address of each nested into
 * record, with a circle icon that marks whether the row is chosen. Selection lives in each item's
 * isChose field. onClick flips that field and swaps the icon directly, without a list refresh. To
 * find the selected rows, callers scan getList for items whose isChose is not 0.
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
import com.fennoro.olftb.bean.jsonbean.IntoWithState;

import java.util.ArrayList;
import java.util.List;

public class UnIntoListAdapter extends BaseAdapter implements View.OnClickListener{
	private Context context;
	private List<IntoWithState> list=new ArrayList<IntoWithState>();
	
	public UnIntoListAdapter(Context context,List<IntoWithState> list) {
		this.context=context;
		this.list=list;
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
		// The usual recycle pattern: inflate and fill a holder only when convertView is null,
		// otherwise take the holder back from the tag.
		if(convertView==null){
			convertView=View.inflate(context, R.layout.uninto_list_item, null);
			holder=new ViewHolder();
			holder.code_key_value=(TextView)convertView.findViewById(R.id.code_key_value);
			holder.time_key_value=(TextView)convertView.findViewById(R.id.time_key_value);
			holder.person_key_value=(TextView)convertView.findViewById(R.id.person_key_value);
			holder.address_key_value=(TextView)convertView.findViewById(R.id.address_key_value);
			holder.circle_ll=(LinearLayout)convertView.findViewById(R.id.circle_ll);
			holder.circle_iv=(ImageView)convertView.findViewById(R.id.circle_iv);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		holder.code_key_value.setText(list.get(position).into.intonumber);
		holder.time_key_value.setText(list.get(position).into.intotimeStr);
		holder.person_key_value.setText(list.get(position).into.intoperson);
		holder.address_key_value.setText(list.get(position).into.intoaddr);
		// The icon is set from isChose on every bind, so a recycled row shows the current item's
		// state and not the previous one's.
		if(list.get(position).isChose==0) holder.circle_iv.setImageResource(R.drawable.circle);
		else holder.circle_iv.setImageResource(R.drawable.circle1);
		
		// The listener and position tag go on the wrapping layout, so the whole circle area is
		// tappable. onClick depends on this tag being an Integer.
		holder.circle_ll.setOnClickListener(this);
		holder.circle_ll.setTag(position);
		return convertView;
	}
	
	public class ViewHolder{
		TextView code_key_value;
		TextView time_key_value;
		TextView person_key_value;
		TextView address_key_value;
		LinearLayout circle_ll;
		ImageView circle_iv;
	}
	
	@Override
	public void onClick(View v) {
		int position=(Integer)v.getTag();
		// The cast holds because this listener is attached only to circle_ll. getChildAt(0)
		// expects the circle ImageView to be that layout's first child in uninto_list_item.
		LinearLayout circle_ll=(LinearLayout)v;
		ImageView circle_iv=(ImageView)circle_ll.getChildAt(0);
		// Toggles the selection. 0 becomes 1 and shows circle1; any other value becomes 0 and
		// shows circle. The next getView gives the same image from isChose, so the direct view
		// update and the data stay in step.
		if(list.get(position).isChose==0){
			circle_iv.setImageResource(R.drawable.circle1);
			list.get(position).isChose=1;
			
			
		}else{
			circle_iv.setImageResource(R.drawable.circle);
			list.get(position).isChose=0;
		}
		
		
	}

	public void setList(List<IntoWithState> list) {
		this.list=null;
		this.list = list;
	}
	public List<IntoWithState> getList() {
		return list;
	}

}
