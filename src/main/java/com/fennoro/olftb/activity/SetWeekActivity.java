/*
 * Lets the user pick weekdays from a list of seven and returns them to the caller as an activity
 * result. Each selection is a toggle kept in two places: each WeekBean's selected flag, which the
 * adapter draws, and brandName.map, which maps list position (0 for Monday through 6 for Sunday)
 * to the day label. Row clicks and the adapter's SetPisition callback apply the same toggle. The
 * submit button turns the map into the extras data, time and isFa, and isFa follows the switch.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.WeekSetAdapter;
import com.fennoro.olftb.bean.BrandNameParcelable;
import com.fennoro.olftb.bean.WeekBean;
import com.fennoro.olftb.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_checkwork)
public class SetWeekActivity extends BaseActivity implements View.OnClickListener, WeekSetAdapter.OnSelectCallBack1 {
	@ViewInject(R.id.week_listview)
	private MyListView week_listview;
	@ViewInject(R.id.back_set_week)
	private LinearLayout back_set_week;
	@ViewInject(R.id.set_work)
	private Button set_work;
	@ViewInject(R.id.swAutomatic)
	private Switch swAutomatic;
	private WeekSetAdapter weekAdapter;
	private List<WeekBean> list;
	private BrandNameParcelable brandName;
	/**
	 * Starts as "1" and changes only when the switch is toggled, so an untouched switch reports
	 * "1".
	 */
	private String isFa = "1";
	public void initView() {
		list = new ArrayList<WeekBean>();
		brandName = new BrandNameParcelable();
		brandName.map = new HashMap<Integer, String>();
		list.add(new WeekBean("每周一"));
		list.add(new WeekBean("每周二"));
		list.add(new WeekBean("每周三"));
		list.add(new WeekBean("每周四"));
		list.add(new WeekBean("每周五"));
		list.add(new WeekBean("每周六"));
		list.add(new WeekBean("每周日"));
		weekAdapter = new WeekSetAdapter(this, list);
		weekAdapter.setCallBack(this);
		week_listview.setAdapter(weekAdapter);
		back_set_week.setOnClickListener(this);
		set_work.setOnClickListener(this);
		swAutomatic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked) {
					isFa = "1";
				}else {
					isFa = "0";
				}
				
			}
		});

	}

	public void initData() {
		week_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Deselecting clears the flag and drops the map entry whose key equals this
				// position. Selecting adds position → label; for example, position 2 maps to the
				// Wednesday label.
				if (((WeekBean) weekAdapter.getItem(position)).isIsselected()) {
					((WeekBean) weekAdapter.getItem(position))
							.setIsselected(false);
					Iterator <Integer> it = brandName.map.keySet().iterator();
					while(it.hasNext()) {
						int key = it.next();
						if(position == key) {
							it.remove();
							brandName.map.remove(key);
						}
					}
				} else {
					((WeekBean) weekAdapter.getItem(position))
							.setIsselected(true);
					brandName.map.put(position, list.get(position).getWeek());
				}
				weekAdapter.notifyDataSetChanged();

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_set_week:
			finish();
			break;
		case R.id.set_work:
			// With nothing selected, no result is set and the screen stays open.
			if(brandName.map.isEmpty()){
				showToast("请选择设置的时间");
			}else {
				String data="";
				String time = "";
				Iterator <Map.Entry<Integer, String>> it = brandName.map.entrySet().iterator();
				while(it.hasNext()) {
					Map.Entry<Integer, String> entey = it.next();
					// Each entry is prepended, so the strings come out in the reverse of the map's
					// iteration order, with day numbers shifted to 1–7. If entries come out as 0
					// then 2, data becomes "3,1,". The substring below strips time's trailing
					// comma, but data keeps its own.
					data =(entey.getKey()+1 )+","+data;
					time = entey.getValue()+","+time;
					
				}
				// Always true here, since a non-empty map adds at least one number and a comma.
				if(data.length() > 0){
					System.out.println("-----"+data+"  "+time);
					Intent intent = new Intent();
					intent.putExtra("data",data );
					intent.putExtra("time", time.substring(0,time.length()-1));
					intent.putExtra("isFa",isFa);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
			break;
		}
	}



	@Override
	public void SetPisition(int position) {
		// Same toggle as the row click listener, so the map and the flags stay in step whichever
		// path the adapter uses.
		if (((WeekBean) weekAdapter.getItem(position)).isIsselected()) {
			((WeekBean) weekAdapter.getItem(position))
					.setIsselected(false);
			Iterator <Integer> it = brandName.map.keySet().iterator();
			while(it.hasNext()) {
				int key = it.next();
				if(position == key) {
					it.remove();
					brandName.map.remove(key);
				}
			}
		} else {
			((WeekBean) weekAdapter.getItem(position))
					.setIsselected(true);
			brandName.map.put(position, list.get(position).getWeek());
		}
		weekAdapter.notifyDataSetChanged();
		
	}
}
