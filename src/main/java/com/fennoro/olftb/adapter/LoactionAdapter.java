/*
 * Binds a list of Location entries to rows of a ListView-style list. Each row is inflated from
 * item_location once and then reused through a ViewHolder kept in the view's tag. A row shows the
 * title and snippet, plus a marker when the title is one fixed literal. Selection is shown in one
 * of three styles chosen by the flags: highlight text colors in select mode, a check image
 * otherwise, and a leading icon when showIcon is on. The showIcon step runs last, so it overrides
 * the check image.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.Location;
import com.fennoro.olftb.utils.GlideHelper;

import java.util.List;

public class LoactionAdapter extends BaseAdapter {
	private List<Location> locations;
	private Context context;
	/**
	 * Both flags start false, and their setters can only turn them on; no code here switches them
	 * back.
	 */
	private boolean showIcon = false;
	private boolean selectMode = false;


	public LoactionAdapter(List<Location> locations, Context context) {
		this.locations = locations;
		this.context = context;
	}
	public void setSelectMode(){
		selectMode = true;
	}
	/**
	 * Replaces the held list reference and redraws, so later addLocations calls append to this
	 * same list object.
	 */
	public void setLocations(List<Location> list){
		this.locations = list;
		notifyDataSetChanged();
	}

	public void setShowIcon(){
		showIcon = true;
		notifyDataSetChanged();
	}
	/**
	 * Appends to the held list in place without calling notifyDataSetChanged, so the rows on
	 * screen change only after some later notify.
	 */
	public void addLocations(List<Location> list){
		this.locations.addAll(list);
	}
	@Override
	public int getCount() {
		return locations.size();
	}

	@Override
	public Object getItem(int position) {
		return locations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A null convertView means there is no row to recycle, so the child views are looked up
		// once and cached in the tag. A recycled row reuses its cached holder, so each visibility
		// and color set below must be set in both branches or the row keeps its earlier state.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_location, null);
			vh = new ViewHolder();
			vh.tv_poiTitle = (TextView) convertView.findViewById(R.id.tv_poiTitle);
			vh.tv_poiSnippet = (TextView) convertView.findViewById(R.id.tv_poiSnippet);
			vh.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			vh.isLocal = (ImageView) convertView.findViewById(R.id.isLocal);
			vh.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);



			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		Location location = locations.get(position);

		// Only a title equal to this exact literal shows the isLocal marker. getTitle must not
		// return null here, or equals throws.
		if (location.getTitle().equals("位置")){
			vh.isLocal.setVisibility(View.VISIBLE);
		}else {
			vh.isLocal.setVisibility(View.GONE);
		}


		if(selectMode){
			if(location.isSelect()){
				vh.tv_poiTitle.setTextColor(Color.parseColor("#FF008BFE"));
				vh.tv_poiSnippet.setTextColor(Color.parseColor("#FF008BFE"));
			}else{
				vh.tv_poiTitle.setTextColor(Color.parseColor("#FF333333"));
				vh.tv_poiSnippet.setTextColor(Color.parseColor("#999999"));
			}
		}else{
			if(location.isSelect()){
				vh.iv_select.setVisibility(View.VISIBLE);
			}else{
				vh.iv_select.setVisibility(View.GONE);
			}
		}
		vh.tv_poiTitle.setText(location.getTitle());

		// A snippet identical to the title is blanked, so the row does not show the same text
		// twice.
		if(location.getTitle().equals(location.getSnippet())){
			vh.tv_poiSnippet.setText("");
		}else{
			vh.tv_poiSnippet.setText(location.getSnippet());
		}
		// Runs after the selectMode branch, so when showIcon is on the check image is always
		// hidden and the title color set here wins. Selected rows get ico_current_location and the
		// others get ico_circle_address.
		if(showIcon){
			vh.ivIcon.setVisibility(View.VISIBLE);
			vh.iv_select.setVisibility(View.GONE);
			if(location.isSelect()){
				vh.tv_poiTitle.setTextColor(Color.parseColor("#FF008BFE"));
				GlideHelper.with(context, R.drawable.ico_current_location).into(vh.ivIcon);
			}else{
				vh.tv_poiTitle.setTextColor(Color.parseColor("#FF333333"));
				GlideHelper.with(context, R.drawable.ico_circle_address).into(vh.ivIcon);
			}
		}

		return convertView;
	}

	public class ViewHolder {
		TextView tv_poiTitle;
		TextView tv_poiSnippet;
		ImageView iv_select;
		ImageView isLocal;
		ImageView ivIcon;
	}
}
