/*
 * Lets the user type part of a city name, filters the city string-array resource on each text
 * change, and returns the tapped city to the caller. initView loads the array and wires the
 * listeners. The adapter is created on the first non-empty match and reused after that. The item
 * click reads from that same adapter to build the RESULT_OK intent with a "city" extra.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.CitySearchListAdapter;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.city_search)
public class CitySearchActivity extends BaseActivity implements
		View.OnClickListener {
	
	private CitySearchListAdapter citySearchListAdapter;
	
	private String[] citys;

	@ViewInject(R.id.search_key_et)
	private EditText search_key_et;
	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;

	@ViewInject(R.id.list)
	private ListView list;
	
	@Override
	public void initView() {
		back_ll.setOnClickListener(this);
		search_key_et.addTextChangedListener(new EditChangedListener());
		// Must be loaded before any text change, since afterTextChanged loops over this array.
		citys = this.getResources().getStringArray(R.array.city_description_list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Rows only exist after a match has created the adapter, so it is non-null here;
				// arg2 indexes the adapter's current filtered list, not the full array.
				String city = (String) citySearchListAdapter.getItem(arg2);
				Intent intent = new Intent();
				intent.putExtra("city", city);
				setResult(RESULT_OK, intent);
				finish();
				
			}
			
		});
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;
		}
	}
	
	class EditChangedListener implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			List<String> cityList = new ArrayList<String>();
			// Matching is a case-sensitive substring test; an empty box leaves cityList empty, so
			// the list is hidden below.
			if(!TextUtils.isEmpty(s)){
				for(String city:citys){
					if(city.contains(s)){
						cityList.add(city);
					}
				}
			}
			// Example: with cities Beijing and Nanjing, typing jing keeps both; typing xyz matches
			// nothing and hides the list, and the adapter keeps its old rows until the next match.
			if(cityList.size()>0){
				list.setVisibility(View.VISIBLE);
				if(citySearchListAdapter==null){
					citySearchListAdapter = new CitySearchListAdapter(cityList,CitySearchActivity.this);
					list.setAdapter(citySearchListAdapter);
				}else{
					citySearchListAdapter.setList(cityList);
					citySearchListAdapter.notifyDataSetChanged();
				}
			}else{
				list.setVisibility(View.GONE);
			}
			
		}
		
	}
}
