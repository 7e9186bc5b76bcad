/*
 * Shows a full-screen popup menu that writes a chosen distance label into a TextView supplied by
 * the caller. The constructor inflates the menu layout, finds nine option views plus the enclosing
 * ScrollView, and registers the popup as the click listener of each. onClick then sets the
 * matching label, from 30 to 500 metres, and dismisses the popup. A tap on the ScrollView itself
 * dismisses without changing the text.
 */
package com.fennoro.olftb.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennoro.olftb.R;

public class DakaPopupWindow extends PopupWindow implements OnClickListener {

	/**
	 * tv is the caller's target view that onClick writes into; the other nine are the option views
	 * whose ids select the label in onClick.
	 */
	private TextView tv,thing,sick,year,nomul,mary,chan, peichan, foot, other;
	private ScrollView srollView_item;
	private View mMenuView;
	
	public  Boolean isShow;

	public DakaPopupWindow(Activity context,TextView text){
		super(context);
		this.tv = text;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.fanwei_layout, null);
		
		thing = (TextView) mMenuView.findViewById(R.id.type_thingLeave);
		sick = (TextView) mMenuView.findViewById(R.id.type_sickLeave);
		year = (TextView) mMenuView.findViewById(R.id.type_yearLeave);
		nomul = (TextView) mMenuView.findViewById(R.id.type_nomulLeave);
		mary = (TextView) mMenuView.findViewById(R.id.type_maryLeave);
		chan = (TextView) mMenuView.findViewById(R.id.type_chanLeave);
		peichan = (TextView) mMenuView.findViewById(R.id.type_peichanLeave);
		foot = (TextView) mMenuView.findViewById(R.id.type_footLeave);
		other = (TextView) mMenuView.findViewById(R.id.type_otherLeave);
		srollView_item = (ScrollView) mMenuView.findViewById(R.id.srollView_item);

		thing.setOnClickListener(this);
		sick.setOnClickListener(this);
		year.setOnClickListener(this);
		nomul.setOnClickListener(this);
		mary.setOnClickListener(this);
		chan.setOnClickListener(this);
		peichan.setOnClickListener(this);
		foot.setOnClickListener(this);
		other.setOnClickListener(this);
		// With the window filling the screen, a tap on the scroll area outside the option views
		// reaches this listener and closes the popup.
		srollView_item.setOnClickListener(this);

		
		this.setContentView(mMenuView);

		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);

		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);

		// Focusable lets the popup take touch and key input ahead of the activity beneath it.
		this.setFocusable(true);

		// A non-null but fully transparent background keeps PopupWindow's own back-key and
		// outside-touch dismissal working while the menu layout shows through.
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));

		this.update();

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.type_thingLeave:
			tv.setText("30米");
			dismiss();
			break;
		case R.id.type_sickLeave:
			tv.setText("50米");
			dismiss();
			break;
		case R.id.type_yearLeave:
			tv.setText("70米");
			dismiss();
			break;
		case R.id.type_nomulLeave:
			tv.setText("100米");
			dismiss();
			break;
		case R.id.type_maryLeave:
			tv.setText("150米");
			dismiss();
			break;
		case R.id.type_chanLeave:
			tv.setText("200米");
			dismiss();
			break;
		case R.id.type_peichanLeave:
			tv.setText("250米");
			dismiss();
			break;
		case R.id.type_footLeave:
			tv.setText("300米");
			dismiss();
			break;
		case R.id.type_otherLeave:
			tv.setText("500米");
			dismiss();
			break;
		case R.id.srollView_item:
			dismiss();
			break;	
		}
	}
}
