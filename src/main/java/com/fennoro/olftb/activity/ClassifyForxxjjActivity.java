/*
 * Shows backend-supplied categories as grids where the user picks at most one item in each,
 * preselecting items whose codes the caller passed in, and returns the picks. initView copies the
 * caller's keys and codes into keyCodes and then calls getNetData for the token-bearing request.
 * The callback's processData parses the reply, sizes selectItem and gives each category a
 * MyAdapter holding its index and key. MyAdapter marks the cell whose code matches keyCodes while
 * drawing. Taps then keep the category tag, the cell tags and selectItem in step, and the search
 * button returns key-code and key-name extras plus the keys list.
 */
package com.fennoro.olftb.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.ClassifyItem;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.classify_layout)
public class ClassifyForxxjjActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.classify_ll) // 根布局
	private LinearLayout classify_ll; // 分类内容添加到该布局中
	@ViewInject(R.id.search_tv) // 搜索按钮
	private TextView search_tv;
	@ViewInject(R.id.load_content)
	private FrameLayout load_content;// 总加载转圈

	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	private ClassifyItem classifyItem;// gson转化后的对象

	private ClassifyItem.Item[] selectItem;// 用于保存选择的项，如果没有相应的分类项，则项为null

	private int[] colors = new int[] { R.color.bottom_red,
			R.color.classify_color1, R.color.classify_color2,
			R.color.classify_color3 };
	
	/**
	 * Maps a category key to the item code the caller wants preselected; a key absent here means
	 * no preselection for that category.
	 */
	private Map<String,String> keyCodes = new HashMap<String, String>();

	@Override
	public void initView() {
		Intent intent = getIntent();
		// The caller sends the list under "keys" and each code as an extra named by the key
		// itself; a missing extra stores null for that key.
		List<String> keys = intent.getStringArrayListExtra("keys");
		if(keys != null && keys.size()!=0){
			for(String key:keys){
				String code = intent.getStringExtra(key);
				keyCodes.put(key, code);
			}
		}
		search_tv.setOnClickListener(this);
		back_ll.setOnClickListener(this);
		getNetData();
	}

	@Override
	public void initData() {

	}

	private void getNetData() {
		// The spinner stays up until the catch or offline branch here, or the end of processData,
		// hides it.
		load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {

						@Override
						public void OnGetData(String result) {
							processData(result);
						}
					});
			String url = "https://www.app-backend.example/app/getHouseMoreCondition.html";
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("token", SPManager.getString(this, "token", ""));
			try {
				httpClientUtil.postRequest(url, datas);
			} catch (Exception e) {
				load_content.setVisibility(View.GONE);
				e.printStackTrace();
			}
		} else {
			load_content.setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(),
					R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}

	private void processData(String result) {
		if (classifyItem != null) {
			classifyItem = null;
		}
		// A null parse result gets the server-error toast; a parsed object with null data builds
		// no views.
		classifyItem = GsonUtils.jsonToBean(result, ClassifyItem.class, this);
		if (classifyItem == null) {
			Toast.makeText(getApplicationContext(),
					R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else {
			if (classifyItem.data != null) {
				// One slot per category, null until an item is chosen or preselected while
				// drawing.
				selectItem = new ClassifyItem.Item[classifyItem.data.classifys
						.size()];
				for (int i = 0; i < classifyItem.data.classifys.size(); i++) {
					View view = View.inflate(this,
							R.layout.classify_item_layout, null);
					classify_ll.addView(view);
					ViewGroup viewGroup = (ViewGroup) classify_ll.getChildAt(i);
					// -1 means nothing is chosen; getView preselection and MyAdapter.onClick
					// overwrite it with a position.
					viewGroup.setTag(-1);
					TextView classify_name_tv = (TextView) ((ViewGroup) viewGroup
							.getChildAt(0)).getChildAt(1);
					View viewline = ((ViewGroup) viewGroup.getChildAt(0))
							.getChildAt(0);
					classify_name_tv
							.setText(classifyItem.data.classifys.get(i).name);
					classify_name_tv.setTextColor(getResources().getColor(
							colors[i % colors.length]));
					viewline.setBackgroundColor(getResources().getColor(
							colors[i % colors.length]));
					GridView gridView = (GridView) viewGroup.getChildAt(2);
					// The key lets the adapter look up its preselected code in keyCodes.
					MyAdapter myAdapter = new MyAdapter(i, this,classifyItem.data.classifys.get(i).key);
					gridView.setAdapter(myAdapter);
				}
			}
		}
		load_content.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;
		case R.id.search_tv:
			Intent intent = new Intent();
			List<String> keys = null;
			// If nothing was parsed, keys stays null and no per-category extras are added.
			if (classifyItem != null && classifyItem.data != null) {
				keys = new ArrayList<String>();
				for (int i = 0; i < classifyItem.data.classifys.size(); i++) {
					String key = classifyItem.data.classifys.get(i).key;
					// For category key k, extras k-code and k-name carry the chosen item's fields,
					// or empty strings when nothing is selected.
					intent.putExtra(key + "-code",
							selectItem[i] == null ? "" : selectItem[i].code);
					intent.putExtra(key + "-name",
							selectItem[i] == null ? "" : selectItem[i].name);
					keys.add(key);
				}
			}
			intent.putStringArrayListExtra("keys", (ArrayList<String>) keys);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	/**
	 * Grid adapter for category i, also the click listener for every cell's name text. It shares
	 * selectItem[i] and the tag of classify_ll child i with the outer activity.
	 */
	private class MyAdapter extends BaseAdapter implements View.OnClickListener {
		private List<ClassifyItem.Item> items;
		private int i;
		private Context context;
		private String key;
		
		public MyAdapter(int i, Context context,String key) {
			this.items = classifyItem.data.classifys.get(i).items;
			this.i = i;
			this.context = context;
			this.key = key;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.classify_grid_child_layout, null);
				holder = new ViewHolder();
				holder.select_name_tv = (TextView) convertView
						.findViewById(R.id.select_name_tv);
				holder.select_iv = (ImageView) convertView
						.findViewById(R.id.select_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Preselection happens during drawing, so selectItem[i] and the category tag only
			// record the caller's choice once that cell has been drawn. Example: with keyCodes
			// mapping k to c2, the cell whose code is c2 gets the check, the selected background
			// and tag 1, and the category tag becomes its position.
			if(keyCodes.containsKey(key)){
				// Calls equals on the item's code, so each item code must be non-null; a null code
				// from the caller simply matches nothing.
				if(items.get(position).code.equals(keyCodes.get(key))){
					holder.select_iv.setVisibility(View.VISIBLE);
					holder.select_name_tv
							.setBackgroundColor(context.getResources().getColor(
									R.color.classify_item_selected));
					holder.select_iv.setTag(1);
					classify_ll.getChildAt(i).setTag(position);
					selectItem[i] = items.get(position);
				}else{
					holder.select_iv.setTag(0);
				}
			}else{
				holder.select_iv.setTag(0);
			}
			holder.select_name_tv.setText(items.get(position).name);
			// The position rides on the tag so the shared listener knows which item was tapped.
			holder.select_name_tv.setTag(position);
			holder.select_name_tv.setOnClickListener(this);
			return convertView;
		}

		public class ViewHolder {
			TextView select_name_tv;
			ImageView select_iv;
		}

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			TextView select_name_tv = (TextView) v;
			ViewGroup itemGroup = (ViewGroup) select_name_tv.getParent();
			ImageView select_iv = (ImageView) itemGroup.getChildAt(2);
			// Reads the 1 or 0 state set in getView or by an earlier tap.
			int selectState = (Integer) select_iv.getTag();
			ViewGroup parentView = (ViewGroup) classify_ll.getChildAt(i); // 该分类的布局，tag保存已选中的位置
			if (selectState == 0) { // 没有选中
				int hasSelect = (Integer) (parentView.getTag());// 已经有选中
				// Clears the earlier choice first so that only one item per category stays marked.
				if (hasSelect != -1) {
					ViewGroup selectGroup = (ViewGroup) ((ViewGroup) itemGroup
							.getParent()).getChildAt(hasSelect);
					ImageView select_iv_last = (ImageView) selectGroup
							.getChildAt(2);
					TextView select_tv_last = (TextView) selectGroup
							.getChildAt(0);
					select_iv_last.setTag(0);
					selectItem[i] = null;
					select_iv_last.setVisibility(View.GONE);
					select_tv_last.setBackgroundColor(context.getResources()
							.getColor(R.color.white));
				}
				select_iv.setVisibility(View.VISIBLE);
				select_name_tv.setBackgroundColor(context.getResources()
						.getColor(R.color.classify_item_selected));
				select_iv.setTag(1);
				parentView.setTag(position);
				selectItem[i] = items.get(position);
			} else { // 已经选中
				select_iv.setVisibility(View.GONE);
				select_name_tv.setBackgroundColor(context.getResources()
						.getColor(R.color.white));
				select_iv.setTag(0);
				parentView.setTag(-1);
				selectItem[i] = null;
			}
		}
	}

}
