/*
 * Shows the merchants for one city in a pull-to-refresh list. On entry, a background thread
 * registers a listener with PositionManager and opens positioning. The listener stores the
 * coordinates and city, has the handler copy the city into the title label, stops location, and
 * posts the city to the server if the network is up. processData parses each reply into a new
 * adapter, or shows the placeholder view when the list is empty. Picking a city in CityActivity
 * (request code 20) replaces the city and fetches again.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.LocalBusiness;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.BitmapHelp;
import com.fennoro.olftb.manager.PositionManager;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.TitleLayout;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshBase;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 同城商家
 */

@ContentView(R.layout.local_merchant)
public class LocalActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;

	@ViewInject(R.id.title_ll)
	private TitleLayout title_ll;           //标题控件

	@ViewInject(R.id.tv_city1)
	private TextView tv_city;                //顶部的city

	@ViewInject(R.id.load_content)
	private FrameLayout load_content;            //加载中的转圈提示

	@ViewInject(R.id.iv_down)
	private ImageView iv_down;                     //顶部的倒三角图标

	@ViewInject(R.id.rl_city)
	private RelativeLayout rl_city;                //所在城市的相对布局

	@ViewInject(R.id.life_content)
	private FrameLayout life_content;             //ListView的加载空间

	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private PositionManager positionManager;
	private LocationClient localtionClient = null;
	private double newlatitude = 0.0;                //经纬度数值
	private double newlongitude = 0.0;
	private String city;                             //城市名称
	private View childview;

	private LocalBusiness bean;
	private MyAdapter designAdapter;

	/**
	 * Pull-down refetches the whole list. Pull-up loading is switched off in initView, so pull-up
	 * only closes both indicators in case it still fires.
	 */
	private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			getNetData(1, "");
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		}
	};

	@Override
	public void initView() {
		back_ll.setOnClickListener(this);
		rl_city.setOnClickListener(this);
		// The spinner stays up until stopGPS, processData or a failed request hides it.
		load_content.setVisibility(View.VISIBLE);
		localtionClient = new LocationClient(this);
		positionManager = PositionManager.getInstance(localtionClient);
		mPullListView = new PullToRefreshListView(this);
		mPullListView.setOnRefreshListener(onRefreshListener2);
		// Only pull-down refresh is enabled: the server reply is one unpaged list.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(false);
		mPullListView.setPullRefreshEnabled(true);
		life_content.addView(mPullListView);
		mListView = mPullListView.getRefreshableView();
		mListView.setHorizontalScrollBarEnabled(false);
		// The placeholder is added after the list in the same FrameLayout, so it draws on top of
		// the list while visible. processData toggles it.
		childview = View.inflate(this, R.layout.local_child, null);
		life_content.addView(childview);
		// The coordinates are set only by the location callback, so a freshly created activity
		// goes through getPosition here.
		if (newlatitude == 0d && newlongitude == 0d) {
			getPosition();
		} else {
			getNetData(1, "");
		}

	}

	@Override
	public void initData() {
	}

	/**
	 * Posts only the token and the current city. A null result skips parsing but still hides the
	 * spinner and ends both refresh indicators.
	 */
	private void getNetData(int page, String msg) {
		load_content.setVisibility(View.VISIBLE);
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {

					@Override
					public void OnGetData(String result) {
						if (result != null) {
							processData(result);
						} else {
							load_content.setVisibility(View.GONE);
							mPullListView.onPullDownRefreshComplete();
							mPullListView.onPullUpRefreshComplete();
						}
					}
				});
		String url = "https://www.shop.example/app/localBusiness.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(this, "token", null));
		datas.put("city", city);       //所在城市
		try {
			// If the request throws before it is sent, the same cleanup runs, so the list is not
			// left in a refreshing state.
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			load_content.setVisibility(View.GONE);
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			e.printStackTrace();
		}
	}

	/**
	 * Each parsed reply replaces the adapter wholesale; nothing is appended. An empty merchant
	 * list gets an empty local list plus the visible placeholder. If the bean or its data is null,
	 * the adapter is left as it was, but the indicators and the spinner are still cleared.
	 */
	private void processData(String result) {
		List<LocalBusiness.Merchant> list = new ArrayList<LocalBusiness.Merchant>();
		bean = GsonUtils.jsonToBean(result, LocalBusiness.class, this);
		if (bean != null) {
			if (bean.data != null) {
				if (bean.data.MerchantShop.size() != 0) {
					childview.setVisibility(View.GONE);
					designAdapter = new MyAdapter(bean.data.MerchantShop);
					mListView.setAdapter(designAdapter);
				} else {
					childview.setVisibility(View.VISIBLE);
					designAdapter = new MyAdapter(list);
					mListView.setAdapter(designAdapter);
				}
				// The last-updated label changes only when the reply carried data.
				setLastUpdateTime();
			}
		}
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		load_content.setVisibility(View.GONE);
	}

	private void setLastUpdateTime() {
		String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;
		case R.id.rl_city:
			// Passes the current city, which may be null before the first location fix. The result
			// comes back under request code 20.
			Intent intent = new Intent(this, CityActivity.class);
			intent.putExtra("city", city);
			startActivityForResult(intent, 20);
			break;
		}

	}

	// 获取地理位置的方法
	private void getPosition() {
		// Registers the listener first and then calls openPosition, both on a new thread. The
		// listener fetches only when NetWorkUtil reports a network; otherwise it ends the
		// indicators and shows a toast.
		new Thread() {
			public void run() {
				positionManager
						.setOnAttendListener(new PositionManager.OnAttendListener() {
							@Override
							public void onAtttend(double latitude,
									double longitude, String City) {
								newlatitude = latitude;
								newlongitude = longitude;
								city = City;
								// The label update goes through handler, whose handleMessage runs
								// on the looper it was created with, rather than setting the text
								// here.
								handler.sendEmptyMessage(0);
								stopGPS();
								if (NetWorkUtil.isNetWork(LocalActivity.this)) {
									getNetData(1, "");
								} else {
									mPullListView.onPullDownRefreshComplete();
									mPullListView.onPullUpRefreshComplete();
									MyApplication.showToast(LocalActivity.this,
											R.string.network_not_connected,
											Toast.LENGTH_SHORT).show();
								}
							}
						});
				positionManager.openPosition();

			};
		}.start();
	}

	/**
	 * Built in a field initializer, so it is bound to the looper of the thread that constructs the
	 * activity. It ignores the message contents and copies city to the label only when city is
	 * non-null.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (city != null) {
				tv_city.setText(city);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Stops the client only if it is started, then nulls the field, so later calls skip the stop.
	 * It hides the spinner every time. Both the location callback and onDestroy call it.
	 */
	public void stopGPS() {
		if (localtionClient != null && localtionClient.isStarted()) {
			localtionClient.stop();

			localtionClient = null;
		}
		load_content.setVisibility(View.GONE);

	}

	@Override
	public void onDestroy() {
		if (positionManager != null) {
			// Clears the listener before stopping location, as the activity is torn down.
			positionManager.setOnAttendListener(null);
		}
		stopGPS();
		super.onDestroy();
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only RESULT_OK with code 20 and a non-empty "city" extra changes anything. A cancelled
    	// or empty pick keeps the previous city and list.
    	if (resultCode==RESULT_OK) {
			switch (requestCode) {
			case 20:
				String city1=data.getStringExtra("city");
				if (!TextUtils.isEmpty(city1)) {
					city=city1;
					tv_city.setText(city);
					getNetData(1, "");
			}
				break;
			default:
				break;
			}
		}    	
    }

	/**
	 * Holds the list it is given by reference and binds one merchant per row. The image, name and
	 * address come from the element at the row's position.
	 */
	public class MyAdapter extends BaseAdapter {

		private List<LocalBusiness.Merchant> list;
		private BitmapHelp bitmapHelp;

		public MyAdapter(List<LocalBusiness.Merchant> list) {
			this.list = list;
			bitmapHelp = BitmapHelp.getBitmapHelp();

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
			// Recycled rows are reused. Only new rows are inflated from item_local.
			if (convertView == null) {
				convertView = View.inflate(LocalActivity.this,
						R.layout.item_local, null);
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
			TextView tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			TextView tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			bitmapHelp.displayProductBitmap(LocalActivity.this, iv,
					list.get(position).image);
			tv_name.setText(list.get(position).name);
			tv_address.setText(list.get(position).address);

			// A fresh listener replaces any earlier one on a recycled row. The intent it starts
			// carries no merchant data.
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LocalActivity.this,
							LifeSquareActivity.class);
					startActivity(intent);
				}
			});
			return convertView;

		}
	}

}
