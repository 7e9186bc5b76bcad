/*
 * Fills a horizontal row with one tab view per adapter item, gives every tab one shared click
 * listener, and shows the bottom line only on the default tab.
 */
package com.fennoro.olftb.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.TitleAdapter;
import com.fennoro.olftb.utils.DeviceUtils;

/**
 * 顶部切换控件，副tab那块
 * 
 */
public class TitleLayout extends LinearLayout {

	public TitleLayout(Context context) {
		super(context);
	}

	public TitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Width rule: with one to three items, the screen width minus 40 dp is split evenly. For
	 * example, 1080 px minus 120 px (40 dp at density 3) gives 320 px each for three items.
	 * Otherwise each tab gets a quarter of the screen, so five or more tabs are wider than the
	 * screen.
	 */
	public void setAdapter(TitleAdapter adapter, OnClickListener onTitleCLickListener,Activity act,int defaultIndex) {
		this.removeAllViews();
		/**
		 * 如果导航单数≤3，平分屏幕，否则划动
		 */
		int width=0;
		if(adapter.getCount()<=3&&adapter.getCount()!=0){
			int screenWidth = DeviceUtils.getScreenWidth(act) - DeviceUtils.dip2px(act, 40);			
			width =screenWidth/ adapter.getCount();
		}else{
			int screenWidth=DeviceUtils.getScreenWidth(act);	
			width=screenWidth/4;
		}
		
		for (int i = 0; i < adapter.getCount(); i++) {
			View view = adapter.getView(i, null, null);
			view.setOnClickListener(onTitleCLickListener);
			if(i==defaultIndex){
				view.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
			}
			// The index tag lets the shared listener tell which tab was clicked.
			view.setTag(i);
			this.setOrientation(LinearLayout.HORIZONTAL);	
			view.setBackgroundResource(R.color.content_bg2);
			addView(view, new LayoutParams(width, LayoutParams.WRAP_CONTENT));			
		}
	}

}
