/*
 * Popup menu with two tappable rows inflated from a layout. Tapping either row passes that row's
 * number to the supplied listener. Each row carries its number as a view tag, and a single click
 * handler casts the tag back to Integer and forwards it with a fixed second argument of 0.
 */
package com.fennoro.olftb.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.fennoro.olftb.R;
import com.fennoro.olftb.interfaces.OnMenuItemClickListensr;

public class MenuAddPopupWindow extends PopupWindow implements View.OnClickListener{

	private View mMenuView ;
	private OnMenuItemClickListensr onMenuItemClickListensr;
	/**
	 * The type argument is accepted but not read here.
	 */
	public MenuAddPopupWindow(Activity context,OnMenuItemClickListensr onMenuItemClickListensr,int type) {
		super(context);
		this.onMenuItemClickListensr = onMenuItemClickListensr;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.into_add_pop_item, null);
		LinearLayout add_ll_1 = (LinearLayout)mMenuView.findViewById(R.id.add_ll_1);
		LinearLayout add_ll_2 = (LinearLayout)mMenuView.findViewById(R.id.add_ll_2);

	    // The tags are the row numbers the listener receives: 1 for the first row and 2 for the
	    // second.
	    add_ll_1.setTag(1);
	    add_ll_2.setTag(2);

	    add_ll_1.setOnClickListener(this);
	    add_ll_2.setOnClickListener(this);
		this.setContentView(mMenuView);
		this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// A focusable popup takes key and touch input away from the activity while it is shown.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.PopupWindowAnimation1);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		this.setBackgroundDrawable(dw);
	}
	@Override
	public void onClick(View v) {
		
		// The cast assumes every view wired to this handler has an Integer tag, as both rows do; a
		// view with no tag would throw.
		onMenuItemClickListensr.onItemClick((Integer)v.getTag(), 0);
		
	}
	
}
