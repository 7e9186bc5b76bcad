/*
 * Lets the user pick a city and returns it to the caller as the "city" extra with RESULT_OK. A tap
 * in the sticky-header list returns the adapter's item at that position. The search button opens
 * CitySearchActivity for result with request code 40; if that returns a non-empty city, the city
 * is passed straight back to the caller the same way. Backing out without a choice returns no
 * result.
 */
package com.fennoro.olftb.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.StickyListCityAdapter;
import com.fennoro.olftb.view.SideBar;
import com.fennoro.olftb.view.stickylistview.StickyListHeadersListView;

/**
 * 城市列表的activity
 * 
 */
@ContentView(R.layout.city_list)
public class CityListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		StickyListHeadersListView.OnStickyHeaderOffsetChangedListener, View.OnTouchListener {

	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.search_ll)
	private LinearLayout search_ll;
	@ViewInject(R.id.list)
	private StickyListHeadersListView list;
	@ViewInject(R.id.tv_city)
	private TextView tv_city;
	@ViewInject(R.id.sideBar)
	private SideBar sideBar;

	private StickyListCityAdapter stickyListCityAdapter;
	private boolean fadeHeader = false;

	@Override
	public void initView() {
		list.setDivider(null);
		list.setOnItemClickListener(this);
		list.setOnStickyHeaderOffsetChangedListener(this);
		// The list draws under the pinned header and headers stay pinned while scrolling.
		list.setDrawingListUnderStickyHeader(true);
		list.setAreHeadersSticky(true);
		stickyListCityAdapter = new StickyListCityAdapter(CityListActivity.this,
				null);
		list.setAdapter(stickyListCityAdapter);
		list.setOnTouchListener(this);

		back_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		search_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CityListActivity.this, CitySearchActivity.class);
				// Request code 40 must match the case checked in onActivityResult, or the search
				// result is ignored.
				startActivityForResult(intent, 40);
			}
		});

		// The caller can pass the current city in the "city" extra; without it, the header keeps
		// its layout text.
		if (getIntent().getStringExtra("city") != null) {
			tv_city.setText("当前城市—" + getIntent().getStringExtra("city"));
		}
		sideBar = (SideBar) findViewById(R.id.sideBar);
		// The SideBar gets the list through setListView so it can act on it.
		sideBar.setListView(list);
	}

	@Override
	public void initData() {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returning false leaves the touch to the list's own handling, so scrolling and item
		// clicks still work.
		return false;
	}

	@SuppressLint("NewApi")
	@Override
	public void onStickyHeaderOffsetChanged(StickyListHeadersListView l,
			View header, int offset) {

		if (fadeHeader && Build.VERSION.SDK_INT >= 11) {
			header.setAlpha(1 - (offset / (float) header.getMeasuredHeight()));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (stickyListCityAdapter != null) {
			// The item is cast to String, so the adapter must return city names as Strings;
			// anything else throws ClassCastException here.
			String city = (String) stickyListCityAdapter.getItem(position);
			Intent intent = new Intent();
			intent.putExtra("city", city);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled search, or any result code other than RESULT_OK, leaves this list open.
		if (resultCode == RESULT_OK) {
			String city;
			switch (requestCode) {
			case 40:
				city = data.getStringExtra("city");
				// An empty or null city from search keeps the list open so the user can still pick
				// one here.
				if (!TextUtils.isEmpty(city)) {
					Intent intent = new Intent();
					intent.putExtra("city", city);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			default:
				break;

			}
		}
	}

}
