/*
 * Shows a grid of brand names fetched from the server and passes the tapped brand to the product
 * search screen. initView wires the back button and item clicks, then getNetData shows the loading
 * overlay and posts the saved token. The response callback runs processData, which parses the
 * JSON, stores the brands in the shared list field, and either creates the adapter or refreshes
 * it. The adapter and the item click listener both read that list field, so a tap picks the brand
 * at the position the grid shows.
 */
package com.fennoro.olftb.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.BrandList;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.brand_list_layout)
public class BrandListActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.brand_gridview)
	private GridView brand_gridview;
	@ViewInject(R.id.load_content)
	private FrameLayout load_content;

	private BrandListAdapter brandListAdapter;
	private BrandList brandList;
	private List<BrandList.Brand> list;

	@Override
	public void initView() {
		back_ll.setOnClickListener(this);
		brand_gridview.setOnItemClickListener(onItemClickListener);
		// The request is issued once, when the view is set up; initData does nothing.
		getNetData();
	}

	@Override
	public void initData() {

	}

	private void getNetData() {
		load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(BrandListActivity.this)) {

			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {

						@Override
						public void OnGetData(String result) {
							processData(result);
						}
					});

			String url = "https://www.shop.example/app/getBrands.html";
			Map<String, String> datas = new HashMap<String, String>();
			// The token saved through SPManager is the only form field; if no token is saved, an
			// empty string is sent.
			datas.put("token", SPManager.getString(this, "token", ""));
			try {
				httpClientUtil.postRequest(url, datas);
			} catch (Exception e) {
				// If posting throws, the overlay is hidden here because processData will not run
				// to hide it.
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
		if (brandList != null) {
			brandList = null;
		}
		brandList = GsonUtils.jsonToBean(result, BrandList.class,
				BrandListActivity.this);
		// A null parse result is treated as a server error.
		if (brandList == null) {
			Toast.makeText(getApplicationContext(),
					R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else {
			// When the reply has no data, list and adapter stay as they were, so any earlier grid
			// remains on screen.
			if (brandList.data != null) {
				if (list != null) {
					list = null;
				}
				// The list field is pointed at the parsed brands; the adapter keeps no copy and
				// reads this field on every call.
				list = brandList.data.brands;
				// The adapter is created on the first successful reply only; later replies just
				// call notifyDataSetChanged, which picks up the replaced list field.
				if (brandListAdapter == null) {
					brandListAdapter = new BrandListAdapter(
							BrandListActivity.this);
					brand_gridview.setAdapter(brandListAdapter);
				} else {
					brandListAdapter.notifyDataSetChanged();
				}
			}
		}
		// The overlay is hidden after every response, whether parsing succeeded or not.
		load_content.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;
		default:
			break;
		}
	}

	private class BrandListAdapter extends BaseAdapter {
		private Context context;

		public BrandListAdapter(Context context) {
			this.context = context;
		}

		public class ViewHolder {
			TextView select_name_tv;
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
			// Row views are recycled: a new view is inflated only when none is offered, and its
			// TextView is cached in a ViewHolder tag so findViewById runs once per view.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.classify_grid_child_layout, null);
				holder = new ViewHolder();
				holder.select_name_tv = (TextView) convertView
						.findViewById(R.id.select_name_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.select_name_tv.setText(list.get(position).brandname);
			return convertView;
		}

	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent(BrandListActivity.this,
					ProductSearchActivity.class);
			// The brand code and name travel as the "brandcode" and "brandname" extras, the same
			// keys BrandStreetActivity uses.
			intent.putExtra("brandcode", list.get(position).brandcode);
			intent.putExtra("brandname", list.get(position).brandname);
			startActivity(intent);
			// Finishing removes this picker from the back stack, so pressing back in the search
			// screen skips it.
			finish();
		}
	};

}
