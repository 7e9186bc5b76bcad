/*
 * Shows a screen with an auto-advancing advert banner, four shortcut tiles, a keyword search and a
 * paged product grid, all inside a pull-to-refresh scroll view. initView builds the views, starts
 * the banner timer and sends two POST requests: load fetches adverts and plate ids for the banner
 * and tiles, and getNetData fetches one page of 16 products. processData either replaces the grid
 * contents (first page or search) or appends to them (pull-up), and records the server's page
 * number to tell when no pages remain. Clicks open the cart, product detail or category screens,
 * passing ids taken from those responses.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.OrderAdapter;
import com.fennoro.olftb.bean.jsonbean.GetPersonalPro;
import com.fennoro.olftb.bean.jsonbean.GetPersonalPro.Pro;
import com.fennoro.olftb.bean.jsonbean.PersonalTailor;
import com.fennoro.olftb.bean.jsonbean.PersonalTailor.Advert;
import com.fennoro.olftb.bean.jsonbean.PersonalTailor.Plate;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.BitmapHelp;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.TitleLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.person_made)
public class PersonMadeActivity extends BaseActivity implements
		OnClickListener {
	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.person_content)
	private FrameLayout garden_content;
	@ViewInject(R.id.load_content)
	private FrameLayout load_content;
	@ViewInject(R.id.title_ll)
	private TitleLayout title_ll;
	/**
	 * Inner scroll view owned by mPullScrollView; it is filled and listened to in initView, not
	 * injected.
	 */
	private ScrollView mScrollView;
	@ViewInject(R.id.iv_car)
	private ImageView iv_car;
	@ViewInject(R.id.iv_totop)
	private ImageView iv_totop;
	@ViewInject(R.id.search_key_et)
	private EditText search_key_et;
	@ViewInject(R.id.tv_search)
	private TextView tv_search;
	private GridView home_design_gridview;
	private OrderAdapter designAdapter;
	private PullToRefreshScrollView mPullScrollView;
	/**
	 * Set by whoever calls getNetData: true makes processData replace the grid list, false makes
	 * it append the new page.
	 */
	private boolean mIsStart = true;
	/**
	 * Cleared when the server's current page equals its page total; pull-up checks it before
	 * requesting another page.
	 */
	private boolean hasMoreData = true;
	/**
	 * Last page number reported by the server; pull-up asks for currentPage + 1.
	 */
	private int currentPage;

	private BitmapHelp bitmapHelp;
	private ViewPager viewPager;
	private LinearLayout pointGroup;
	private ArrayList<ImageView> imageList;
	private LinearLayout ll_cgdz, ll_hddz, ll_gxdz, ll_fwdz;

	/**
	 * When true, the next processData call drops the existing adapter and builds a new one;
	 * processData resets it to false after every response.
	 */
	private boolean flag = false;

	@Override
	public void initView() {
		back_ll.setOnClickListener(this);
		iv_totop.setOnClickListener(this);
		ids = new ArrayList<String>();
		adverts = new ArrayList<PersonalTailor.Advert>();
		iv_totop.setOnClickListener(this);
		iv_totop.setVisibility(View.GONE);
		load_content.setVisibility(View.VISIBLE);
		// The pull view is created in code and added to garden_content, so its inner ScrollView
		// must be fetched with getRefreshableView before the page layout can be added.
		mPullScrollView = new PullToRefreshScrollView(this);
		mPullScrollView.setOnRefreshListener(onRefreshListener2);
		// BOTH enables pull-down (reload page 1) and pull-up (next page), handled by
		// onRefreshListener2.
		mPullScrollView.setMode(Mode.BOTH);
		garden_content.addView(mPullScrollView);
		mScrollView = mPullScrollView.getRefreshableView();
		mScrollView.setOnTouchListener(onTouchListener);
		mScrollView.setHorizontalScrollBarEnabled(false);
		mScrollView.setVerticalScrollBarEnabled(false);
		// 首页布局
		View childview = View.inflate(this, R.layout.home_personal, null);
		mScrollView.addView(childview);

		ll_cgdz = (LinearLayout) childview.findViewById(R.id.ll_cgdz);
		ll_hddz = (LinearLayout) childview.findViewById(R.id.ll_hddz);
		ll_gxdz = (LinearLayout) childview.findViewById(R.id.ll_gxdz);
		ll_fwdz = (LinearLayout) childview.findViewById(R.id.ll_fwdz);
		bitmapHelp = BitmapHelp.getBitmapHelp();
		viewPager = (ViewPager) childview.findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(onPageChangeListener);
		pointGroup = (LinearLayout) childview.findViewById(R.id.point_group);

		ll_cgdz.setOnClickListener(this);
		ll_hddz.setOnClickListener(this);
		ll_gxdz.setOnClickListener(this);
		ll_fwdz.setOnClickListener(this);
		iv_car.setOnClickListener(this);

		tv_search.setOnClickListener(this);
		// gridview
		home_design_gridview = (GridView) childview
				.findViewById(R.id.home_design_gridview);
		// Keeps the grid from taking focus, so the surrounding scroll view is not jumped to the
		// grid when it lays out.
		home_design_gridview.setFocusable(false);
		home_design_gridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(PersonMadeActivity.this,
								AuctionDetailActivity.class);
						// The grid passes the product id under "proid", while banner clicks pass
						// an advert's proCode under "id"; both set "flog" to 1.
						intent.putExtra("proid",
								designAdapter.getList().get(position).id);
						intent.putExtra("flog", 1);
						startActivity(intent);
					}
				});
		// isRunning must be true before the first message, or handleMessage would advance once and
		// not reschedule.
		isRunning = true;
		// advance the banner every 3 seconds
		handler.sendEmptyMessageDelayed(0, 3000);
		load();
		getNetData(1, "");

	}

	@Override
	public void initData() {

	}

	private OnTouchListener onTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only drag moves update the back-to-top button: hidden at scrollY 0, shown otherwise.
			// Returning false leaves the touch for the scroll view to handle.
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				int scrollY = v.getScrollY();

				if (scrollY == 0) {
					iv_totop.setVisibility(View.GONE);
				} else {
					iv_totop.setVisibility(View.VISIBLE);
				}
			}

			return false;
		}
	};
	private OnRefreshListener2<ScrollView> onRefreshListener2 = new OnRefreshListener2<ScrollView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// A pull-down always reloads page 1 with an empty keyword and then clears the search
			// field, so a prior search is dropped.
			mIsStart = true;
			getNetData(1, "");
			search_key_et.setText("");
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// With no more pages the refresh animation must still be ended, or the footer would
			// stay spinning.
			if (!hasMoreData) {
				mPullScrollView.onRefreshComplete();
				MyApplication.showToast(PersonMadeActivity.this,
						"没有更多的数据了！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (NetWorkUtil.isNetWork(PersonMadeActivity.this)) {
				mIsStart = false;
				// Pull-up reuses whatever text is in the search field, so paging continues the
				// current search.
				getNetData(currentPage + 1, search_key_et.getText().toString());
			} else {
				mPullScrollView.onRefreshComplete();
				MyApplication.showToast(PersonMadeActivity.this,
						R.string.network_not_connected, Toast.LENGTH_SHORT)
						.show();
			}
		}

	};

	private void load() {
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

			@Override
			public void OnGetData(String result) {
				PersonalTailor pTailor = GsonUtils.jsonToBean(result,
						PersonalTailor.class, PersonMadeActivity.this);
				// A failed parse or missing data leaves the previous adverts and ids in place,
				// since the clears below are skipped.
				if (pTailor == null || pTailor.data == null)
					return;
				ids.clear();
				adverts.clear();
				for (Advert a : pTailor.data.adverts) {
					adverts.add(a);
				}
				// Plate ids are kept in server order; onClick reads indexes 0, 1 and 2 for the
				// three category tiles.
				for (Plate p : pTailor.data.plates) {
					ids.add(p.id);
				}

				if (adverts.size() > 0) {
					// The adapter and the indicator dots are built only on the first non-empty
					// response; later responses just notify, so initPoint runs at most once here.
					if (myPagerAdapter == null) {
						myPagerAdapter = new MyPagerAdapter();
						initPoint();
						viewPager.setAdapter(myPagerAdapter);
						// Starts near the middle of the Integer.MAX_VALUE range so the user can
						// swipe both ways, rounded down to a multiple of the advert count so
						// position % size is 0. With 4 adverts: 1073741823 % 4 = 3, start
						// 1073741820, showing advert 0.
						viewPager
								.setCurrentItem(1073741823 - 1073741823 % adverts
										.size());
					} else {
						myPagerAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		try {
			String url = "https://www.appserver.example/app/personalTailorTop.html";
			HashMap<String, String> datas = new HashMap<String, String>();
			datas.put("token",
					SPManager.getString(this, "token", null));
			util.postRequest(url, datas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getNetData(int number, String keyword) {
		// The loading overlay is hidden again by processData, by a null response or by a failed
		// request.
		load_content.setVisibility(View.VISIBLE);
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {
					@Override
					public void OnGetData(String response) {
						if (response != null) {
							processData(response);
						} else {
							load_content.setVisibility(View.GONE);
							mPullScrollView.onRefreshComplete();
						}
					}
				});
		String url = "https://www.appserver.example/app/personalTailorPros.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token",
				SPManager.getString(this, "token", null));
		datas.put("page", number + "");
		datas.put("sortString", keyword);

		// Page size is fixed at 16 items per request.
		datas.put("pagecount", 16 + "");

		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			load_content.setVisibility(View.GONE);
			mPullScrollView.onRefreshComplete();
			e.printStackTrace();
		}

	}

	private void processData(String response) {
		GetPersonalPro response_Data = GsonUtils
				.jsonToBean(response, GetPersonalPro.class, PersonMadeActivity.this);
		if (response_Data != null && response_Data.data != null) {
			// A non-null adapter with mIsStart false appends; with mIsStart true replaces and
			// re-enables paging. A brand-new adapter takes the list as is.
			if (flag) {
				designAdapter = null;
			}
			if (designAdapter == null) {
				designAdapter = new OrderAdapter(this, response_Data.data.pros);
				home_design_gridview.setAdapter(designAdapter);
			} else {
				if (!mIsStart) {
					List<Pro> list = designAdapter.getList();
					for (Pro pro : response_Data.data.pros) {
						list.add(pro);
					}
					// Appending goes into the adapter's own list and sets it back, so earlier
					// pages stay in order. E.g. page 2 adds its 16 items after the first 16.
					designAdapter.setList(list);
				} else {
					designAdapter.setList(response_Data.data.pros);
					hasMoreData = true;
					setLastUpdateTime();
				}
				designAdapter.notifyDataSetChanged();
			}
			currentPage = response_Data.data.page.page;
			// With pagetotal 3, receiving page 3 turns off further pull-up requests.
			if (response_Data.data.page.pagetotal == currentPage) {
				hasMoreData = false;
			}
		}
		// Runs for parse failures too, so the refresh header and loading overlay are always closed
		// once a response arrives.
		mPullScrollView.onRefreshComplete();
		load_content.setVisibility(View.GONE);
		flag = false;

	}

	private void setLastUpdateTime() {
		String text = DateUtil.getTimeByCurrentTime(System
				.currentTimeMillis());
		mPullScrollView.setLastUpdatedLabel(text);
	}



	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;
		case R.id.ll_gxdz:
			intent = new Intent(this, MyPersonMadeActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_cgdz:
			intent = new Intent(this, PersonMadeActivity2.class);
			intent.putExtra("title", "软件订制");
			// Each tile passes its plate id only when the top response had enough plates;
			// otherwise PersonMadeActivity2 is started with just the title.
			if (ids.size() > 0) {
				intent.putExtra("id", ids.get(0));
			}
			startActivity(intent);

			break;
		case R.id.ll_hddz:
			intent = new Intent(this, PersonMadeActivity2.class);
			intent.putExtra("title", "活动订制");
			if (ids.size() > 1) {
				intent.putExtra("id", ids.get(1));
			}
			startActivity(intent);
			break;
		case R.id.ll_fwdz:
			intent = new Intent(this, PersonMadeActivity2.class);
			intent.putExtra("title", "花园订制");
			if (ids.size() > 2) {
				intent.putExtra("id", ids.get(2));
			}
			startActivity(intent);

			break;
		case R.id.tv_search:
			DeviceUtils.hideInputFrom(PersonMadeActivity.this);
			// An empty keyword shows a prompt and sends no request; otherwise the grid is replaced
			// with page 1 of results.
			if (search_key_et.getText().toString().isEmpty()) {
				MyApplication.showToast(this, "请输入关键字", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			mIsStart = true;
			getNetData(1, search_key_et.getText().toString());
			break;
		case R.id.iv_car: // 点击车
			intent = new Intent(this, CartActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_totop:
			iv_totop.setVisibility(View.GONE);
			// Scrolls the inner ScrollView directly; the button becomes visible again on the next
			// drag away from the top.
			mScrollView.scrollTo(0, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Both lists are created in initView and refilled by load; they are read by tile clicks,
	 * initPoint and the banner image clicks.
	 */
	private List<String> ids;
	private List<Advert> adverts;

	private OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// The pager position is mapped back to an advert index; e.g. position 1073741825 with
			// 3 adverts gives dot 1.
			int newPosition = position % imageList.size();
			// 把当前的变成选中的
			pointGroup.getChildAt(newPosition).setEnabled(true);
			// Enabling the new dot before disabling the old one still leaves one dot lit when both
			// indexes match.
			pointGroup.getChildAt(lastPosition).setEnabled(false);

			lastPosition = newPosition;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};
	private MyPagerAdapter myPagerAdapter;
	/**
	 * Index of the lit dot; starts at 0 to match initPoint, which enables only the first dot.
	 */
	protected int lastPosition;

	private void initPoint() {
		imageList = null;
		imageList = new ArrayList<ImageView>();
		for (int i = 0; i < adverts.size(); i++) {
			ImageView image = new ImageView(this);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			bitmapHelp.displayADBitmap(this, image, adverts.get(i).icon);

			// The tag carries the advert index, so the shared click listener can find which advert
			// was tapped.
			image.setTag(i);
			image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int newPosition = (Integer) v.getTag();
					Intent intent = new Intent(PersonMadeActivity.this,
							AuctionDetailActivity.class);
					intent.putExtra("id", adverts.get(newPosition).proCode);
					intent.putExtra("flog", 1);
					startActivity(intent);
				}
			});
			imageList.add(image);
			ImageView point = new ImageView(this);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// Dots are spaced 20 px apart; point_bg is drawn in its enabled or disabled state.
			params.rightMargin = 20;
			point.setLayoutParams(params);
			point.setBackgroundResource(R.drawable.point_bg);
			if (i == 0) {
				// 表示开始时第一个可用
				point.setEnabled(true);
			} else {
				// 表示陈放在下面的不可用
				point.setEnabled(false);
			}
			pointGroup.addView(point);
		}
	}

	private boolean isRunning = false;

	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// A near-endless count lets the banner wrap by using position % imageList.size() for
			// the real advert.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// One ImageView serves every position with the same remainder, so it may still be
			// attached from another page; it is detached before being added, since a view can have
			// only one parent.
			if ((imageList.get(position % imageList.size())).getParent() == null) {
				container.addView(imageList.get(position % imageList.size()), 0);

			} else {
				((ViewGroup) imageList.get(position % imageList.size())
						.getParent()).removeView(imageList.get(position
						% imageList.size()));
				container.addView(imageList.get(position % imageList.size()), 0);
			}
			return imageList.get(position % imageList.size());
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);

		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Moves one page forward each tick; onPageSelected then updates the dots.
			viewPager.setCurrentItem((viewPager.getCurrentItem() + 1));
			if (isRunning) {
				sendEmptyMessageDelayed(0, 3000);
			}

		};
	};

	@Override
	public void onDestroy() {
		// Clearing the flag stops handleMessage from scheduling the next tick.
		isRunning = false;
		super.onDestroy();
	}
}
