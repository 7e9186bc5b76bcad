/*
 * Bottom popup with a single wheel for picking one person from two parallel lists, ids and display
 * names, matched by index. The shared layout has three wheels, and the last two are hidden.
 * Confirm reads the first wheel's index, looks up the name and the id, passes both to
 * onAddressClick with an empty third value, and dismisses. Cancel, or a tap released above the
 * content area, dismisses without calling the listener.
 */
package com.fennoro.olftb.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.interfaces.OnWheelChoseClickListener;
import com.fennoro.olftb.view.wheelview.ArrayWheelAdapter;
import com.fennoro.olftb.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

public class MenuSaleManPopupWindow extends PopupWindow{
	private View mMenuView;
	/**
	 * Id at index i belongs to the name at index i in ywnames.
	 */
	private List<String> ywids;
	private List<String> ywnames;

	private WheelView mywheelview1;
	private WheelView mywheelview2;
	private WheelView mywheelview3;

	private TextView cancle_tv;
	private TextView sure_tv;
	private Context context;
	private ArrayWheelAdapter<String> arrayWheelAdapter1;
	public MenuSaleManPopupWindow(Activity context, final OnWheelChoseClickListener onWheelChoseClickListener,List<String> list,List<String> list1) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.address_chose, null);
		
		// Null lists become empty lists, so the size check on confirm and the adapter both have a
		// list to work on.
		ywids = list==null?new ArrayList<String>():list;
		ywnames= list1==null?new ArrayList<String>():list1;
		
		
		mywheelview1 = (WheelView) mMenuView
				.findViewById(R.id.mywheelview1);
		mywheelview2 = (WheelView) mMenuView
				.findViewById(R.id.mywheelview2);
		mywheelview3 = (WheelView) mMenuView
				.findViewById(R.id.mywheelview3);
		// Only the first wheel is used, so the other two are hidden.
		mywheelview3.setVisibility(View.GONE);
		mywheelview2.setVisibility(View.GONE);

		cancle_tv = (TextView) mMenuView.findViewById(R.id.cancle_tv);
		sure_tv = (TextView) mMenuView.findViewById(R.id.sure_tv);
		cancle_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		sure_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String yid="";
				String yname="";
				// The check uses ywnames only, so ywids must be at least as long. If the list is
				// empty, index 0 fails the check (0 is not less than 0), and the listener gets two
				// empty strings.
				if(ywnames.size() > mywheelview1.getCurrentItem()){
					yname = ywnames.get(mywheelview1.getCurrentItem());
					yid = ywids.get(mywheelview1.getCurrentItem());
				}
				// The third argument is empty because this picker has only one level.
				onWheelChoseClickListener.onAddressClick(yid, yname, ""); 
				dismiss();
			}
		});
		// The wheel shows ywnames in list order, so its current index is also the index into
		// ywids.
		arrayWheelAdapter1 = new ArrayWheelAdapter<String>(context, ywnames);
		mywheelview1.setViewAdapter(arrayWheelAdapter1);
		mywheelview1.setVisibleItems(3);
		mywheelview2.setVisibleItems(3);
		
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		this.setBackgroundDrawable(dw);
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Touches are measured in mMenuView's coordinates against the top of pop_layout.
				// If that top is at 400 px, a release at y 150 dismisses the popup and a release
				// at y 500 does not. Returning true consumes every touch on the root view.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

	public void dismiss() {
		super.dismiss();
	}
	@Override
    public boolean isShowing() {
            return super.isShowing();
    }
	

}
