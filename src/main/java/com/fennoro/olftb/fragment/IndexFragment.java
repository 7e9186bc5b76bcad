/*
 * Builds the home screen inside a pull-to-refresh scroll view. The screen holds an endlessly paged
 * ad banner with dot indicators, a fixed grid of category shortcuts, tiles tied to category ids
 * from the server, and a paged product grid with favorite and cart buttons. getDataFirst first
 * replays the cached JSON of both requests once, guarded by isFirst, and then posts both requests
 * again. processData fills the id lists and the banner, and processProsData replaces or appends
 * products depending on mIsStart. Most taps first pass checkLogin, which opens the login screen
 * when no token is stored. A Handler turns the banner page every few seconds while isRunning is
 * true.
 */
package com.fennoro.olftb.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MainActivity;
import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.BrandListActivity;
import com.fennoro.olftb.activity.BrandStreetActivity2;
import com.fennoro.olftb.activity.DesignActivity;
import com.fennoro.olftb.activity.DesignActivity2;
import com.fennoro.olftb.activity.GardenMangerActivity;
import com.fennoro.olftb.activity.GardenMangerActivity2;
import com.fennoro.olftb.activity.IndexProductDetailActivity;
import com.fennoro.olftb.activity.LocalActivity;
import com.fennoro.olftb.activity.LoginActivity;
import com.fennoro.olftb.activity.MipcaCaptureActivity;
import com.fennoro.olftb.activity.MyFavorActivity;
import com.fennoro.olftb.activity.OutsideProductActivity;
import com.fennoro.olftb.activity.OutsideProductActivity_2;
import com.fennoro.olftb.activity.PersonMadeActivity;
import com.fennoro.olftb.activity.PersonMadeActivity2;
import com.fennoro.olftb.activity.ProductSearchActivity;
import com.fennoro.olftb.activity.ProductSearchKeyActivity;
import com.fennoro.olftb.activity.RegisterActivity;
import com.fennoro.olftb.activity.ShootSellActivity;
import com.fennoro.olftb.adapter.IndexGridAdapter;
import com.fennoro.olftb.adapter.IndexProductListAdapter;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.IndexInfo;
import com.fennoro.olftb.bean.jsonbean.IndexInfo.DesignArt;
import com.fennoro.olftb.bean.jsonbean.IndexInfo.GardenHousekeeper;
import com.fennoro.olftb.bean.jsonbean.IndexInfo.OutHourseCategory;
import com.fennoro.olftb.bean.jsonbean.IndexInfo.PersonalizedCustom;
import com.fennoro.olftb.bean.jsonbean.IndexProList;
import com.fennoro.olftb.bean.jsonbean.IndexProList.Product;
import com.fennoro.olftb.interfaces.OnAddCartListener;
import com.fennoro.olftb.interfaces.OnAddFavorListener;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.BitmapHelp;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexFragment extends BaseFragment implements OnClickListener {

	@ViewInject(R.id.search_ll)
	private LinearLayout search_ll;
	@ViewInject(R.id.sweep_ll)
	private LinearLayout sweep_ll;
	@ViewInject(R.id.favor_ll)
	private LinearLayout favor_ll;
	@ViewInject(R.id.index_content)
	private FrameLayout index_content;
	@ViewInject(R.id.load_content)
	private FrameLayout load_content;

	/**
	 * Content layout inflated in initData and placed inside the refreshable ScrollView; the
	 * category tiles are looked up from it.
	 */
	private View childview;
	private ViewPager viewPager;
	private MyPagerAdapter myPagerAdapter;
	private TextView iamgeDesc;
	private LinearLayout pointGroup;
	/**
	 * Banner image views, one per ad, or three per ad when there are fewer than three ads; pager
	 * positions map to them by modulo of this list's size.
	 */
	private ArrayList<ImageView> imageList;
	/**
	 * Index of the dot that is currently enabled; it is reset to 0 whenever the banner is rebuilt,
	 * because initPoint enables dot 0.
	 */
	protected int lastPosition;

	private GridView my_gridview;
	private String[] name_classify;
	/**
	 * Eight icons paired by index with name_classify for my_gridview; grid positions 0 to 7 are
	 * handled in onItemClickBigArea.
	 */
	private int[] pic_path_classify = { R.drawable.sort1, R.drawable.sort2,
			R.drawable.sort3, R.drawable.sort_zzfw, R.drawable.sort5,
			R.drawable.sort6, R.drawable.sort7, R.drawable.register };

	// 户外家具
	private List<String> id_0_twoLevel;
	/**
	 * The id lists are filled by processData in server order and read by fixed index in listener;
	 * each two-level list stays index-aligned with its three-level list because both are added in
	 * the same loop.
	 */
	private List<String> id_0_threeLevel;
	// 图文设计
	private List<String> id_1_twoLevel;
	private List<String> id_1_threeLevel;
	// 个性定制
	private List<String> id_2_threeLevel;
	// 园丁管家
	private List<String> id_3_threeLevel;

	/**
	 * While true, every banner message schedules the next one; initData sets it and onDestroy
	 * clears it.
	 */
	private boolean isRunning = false;
	/**
	 * The cached responses are replayed only while this is true, so a later pull-down does not
	 * overwrite the screen with stale data before the network answers.
	 */
	private boolean isFirst = true;
	/**
	 * Becomes false once the server's page number equals pagetotal, after which pull-up only shows
	 * a toast; it is set true again when page 1 replaces the list.
	 */
	private boolean hasMoreData = true;
	/**
	 * True means the next product response replaces the list (a page 1 load); false means the
	 * response is appended (a pull-up).
	 */
	private boolean mIsStart = true;

	private PullToRefreshScrollView mPullScrollView;

	private IndexInfo indexInfo;

	private List<IndexInfo.AdPicItem> adPicItems;

	private BitmapHelp bitmapHelp;

	private GridView index_gridview;
	private boolean isComplete = false;

	/**
	 * Page number as reported by the server in the last response, not the page that was requested;
	 * pull-up asks for this plus one.
	 */
	private int currentPage;
	private IndexProList indexProList;
	private IndexProductListAdapter productListAdapter;

	/**
	 * Request code for the scanner; onActivityResult matches on it to read the scanned text.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;

	/**
	 * Last parsed result of a favor or cart request; all three request types share it.
	 */
	private DeleteItemResult deleteItemResult;

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.index_fragment, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		name_classify = ct.getResources().getStringArray(R.array.name_classify);

		hasMoreData = true;
		mIsStart = true;
		isFirst = true;
		bitmapHelp = BitmapHelp.getBitmapHelp();

		search_ll.setOnClickListener(this);
		sweep_ll.setOnClickListener(this);
		favor_ll.setOnClickListener(this);

		// Mode.BOTH turns on both gestures: pull-down reloads page 1, and pull-up asks for the
		// next product page.
		mPullScrollView = new PullToRefreshScrollView(ct);
		mPullScrollView.setOnRefreshListener(onRefreshListener2);
		mPullScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		index_content.addView(mPullScrollView);

		ScrollView mScrollView = mPullScrollView.getRefreshableView();
		mScrollView.setHorizontalScrollBarEnabled(false);
		mScrollView.setVerticalScrollBarEnabled(false);

		// Scroll-view content is created in code; setClick must run on it before any tile listener
		// can use the id lists.
		childview = View.inflate(ct, R.layout.index_content, null);
		mScrollView.addView(childview);
		setClick(childview);
		initAreaView();

		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
		my_gridview = (GridView) rootView.findViewById(R.id.my_gridview);
		my_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		IndexGridAdapter indexGridAdapter = new IndexGridAdapter(ct,
				pic_path_classify, name_classify);
		my_gridview.setAdapter(indexGridAdapter);
		my_gridview.setOnItemClickListener(onItemClickListener);
		rootView.findViewById(R.id.more_ll).setOnClickListener(this);
		pointGroup = (LinearLayout) rootView.findViewById(R.id.point_group);
		iamgeDesc = (TextView) rootView.findViewById(R.id.image_desc);
		viewPager.setOnPageChangeListener(onPageChangeListener);

		index_gridview = (GridView) rootView.findViewById(R.id.index_gridview);
		index_gridview.setFocusable(false);
		index_gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// checkLogin returns true when it has opened the login screen, so the detail page
				// opens only for a logged-in user. The position indexes the adapter's current
				// list, which is the list the grid shows.
				if (!checkLogin(0)) {
					Intent intent = new Intent(ct,
							IndexProductDetailActivity.class);
					intent.putExtra("proid", productListAdapter.getList()
							.get(position).id);
					intent.putExtra("isGroup", productListAdapter.getList()
							.get(position).isGroup);
					startActivity(intent);
				}
			}
		});

		isRunning = true;
		// First banner turn comes after 3 s; after that the handler uses 5 s.
		handler.sendEmptyMessageDelayed(0, 3 * 1000);
		getDataFirst();
	}

	private void initAreaView() {
	}

	// 获取数据
	private void getNetData() {
		// Posts the stored token and caches the raw response under "getIndex.html" when it is
		// non-null, which getDataFirst replays on the next start. processData runs even for a null
		// result, so the refresh still ends. If postRequest throws synchronously, the spinner is
		// stopped here instead.
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {

					@Override
					public void OnGetData(String result) {
						if (result != null) {
							SPManager.saveString(ct, "getIndex.html", result);
						}
						processData(result);
					}
				});
		String url = "https://shop.example/app/getIndex.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(ct, "token", ""));
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			mPullScrollView.onRefreshComplete();
			e.printStackTrace();
		}
	}

	/**
	 * Parses the index response into indexInfo. When parsing yields null an error toast is shown,
	 * but both outcomes stamp the update time and end the refresh.
	 */
	private void processData(String result) {
		if (indexInfo != null) {
			indexInfo = null;
		}
		indexInfo = GsonUtils.jsonToBean(result, IndexInfo.class,
				(MainActivity) ct);
		if (indexInfo == null) {
			MyApplication.showToast(ct, R.string.server_connect_error,
					Toast.LENGTH_SHORT).show();
		} else {
			if (indexInfo.data != null) {
				// All six lists are cleared before refilling, so a repeat refresh does not append
				// a second copy of each id.
				id_0_twoLevel.clear();
				id_0_threeLevel.clear();
				id_1_twoLevel.clear();
				id_1_threeLevel.clear();
				id_2_threeLevel.clear();
				id_3_threeLevel.clear();
				for (OutHourseCategory o : indexInfo.data.outHourseCategorys) {
					id_0_twoLevel.add(o.plateId);
					id_0_threeLevel.add(o.categoryId);
				}
				for (DesignArt d : indexInfo.data.designArts) {
					id_1_twoLevel.add(d.plateId);
					id_1_threeLevel.add(d.categoryId);
				}
				// For these two groups only plateId is kept, in the three-level lists; listener
				// sends it as "id".
				for (PersonalizedCustom p : indexInfo.data.personalizedCustoms) {
					id_2_threeLevel.add(p.plateId);
				}
				for (GardenHousekeeper g : indexInfo.data.gardenHousekeepers) {
					id_3_threeLevel.add(g.plateId);
				}

				adPicItems = null;
				adPicItems = indexInfo.data.adPic;
				// Only a non-empty ad list reaches initPoint, which reads item 0 and so needs at
				// least one ad.
				if (adPicItems.size() > 0) {
					if (myPagerAdapter == null) {
						myPagerAdapter = new MyPagerAdapter();
					}
					pointGroup.removeAllViews();
					// The old dots were just removed, so lastPosition must point at dot 0, which
					// is the one initPoint enables.
					lastPosition = 0;
					initPoint();
					viewPager.setAdapter(myPagerAdapter);
					// Starts near the middle of the endless range on a multiple of the ad count,
					// so position % size is 0 and the first ad shows, with about a billion pages
					// on either side. With 4 ads, 1073741823 % 4 = 3, so the start is 1073741820.
					// This has to come after setAdapter.
					viewPager
							.setCurrentItem(1073741823 - 1073741823
									% adPicItems.size());
				} else {
					// 没有广告时去掉上次的广告页，轮播不再翻到已没有的广告
					viewPager.setAdapter(null);
					pointGroup.removeAllViews();
					iamgeDesc.setText("");
				}
			}
		}
		// Runs on both success and failure, so the pull-to-refresh header never stays in its
		// loading state after a response.
		setLastUpdateTime();
		mPullScrollView.onRefreshComplete();
	}

	// 获取数据
	private void getNetProsData(final int page) {
		// Only the page 1 response is cached, so the startup replay always shows the first page
		// and never a stray later page. Pages are requested 16 items at a time.
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {

					@Override
					public void OnGetData(String result) {
						if (page == 1 && result != null) {
							SPManager.saveString(ct, "getIndexPros.html",
									result);
						}
						processProsData(result);
					}
				});

		String url = "https://shop.example/app/getIndexPros.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(ct, "token", ""));
		datas.put("page", page + "");
		datas.put("pagecount", "16");
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			mPullScrollView.onRefreshComplete();
			e.printStackTrace();
		}
	}

	/**
	 * The first parsed list creates the adapter and attaches it to the grid. After that, mIsStart
	 * decides between replacing the list and appending to it, and notifyDataSetChanged redraws the
	 * grid. A null parse shows an error toast and leaves the list as it was.
	 */
	private void processProsData(String result) {
		if (indexProList != null) {
			indexProList = null;
		}
		indexProList = GsonUtils.jsonToBean(result, IndexProList.class,
				(MainActivity) ct);
		if (indexProList == null) {
			MyApplication.showToast(ct, R.string.server_connect_error,
					Toast.LENGTH_SHORT).show();
		} else {
			if (indexProList.data != null) {
				if (productListAdapter == null) {
					productListAdapter = new IndexProductListAdapter(ct,
							indexProList.data.pros, onAddFavorListener,
							onAddCartListener);
					index_gridview.setAdapter(productListAdapter);
				} else {
					if (!mIsStart) {
						// Appending goes into the adapter's own list, which is then set back
						// before the redraw.
						List<Product> list = productListAdapter.getList();
						for (Product item : indexProList.data.pros) {
							list.add(item);
						}
						productListAdapter.setList(list);
					} else {
						productListAdapter.setList(indexProList.data.pros);
						hasMoreData = true;
					}
					productListAdapter.notifyDataSetChanged();
				}
				// Example: pagetotal 3. After page 3 loads, currentPage is 3 and hasMoreData
				// becomes false, so the next pull-up only shows the no-more-data toast.
				currentPage = indexProList.data.page.page;
				if (indexProList.data.page.pagetotal == currentPage) {
					hasMoreData = false;
				}
			}
		}
		setLastUpdateTime();
		mPullScrollView.onRefreshComplete();
	}

	/**
	 * Builds the banner views and one dot per ad from adPicItems. The caller must ensure the list
	 * is non-empty, because the title of item 0 is shown first.
	 */
	private void initPoint() {
		iamgeDesc.setText(adPicItems.get(0).title);
		imageList = null;
		imageList = new ArrayList<ImageView>();
		// 少于三张时每张多建两份视图，使当前页和两侧页面各有自己的视图
		for (int i = 0; i < adPicItems.size() * (adPicItems.size() < 3 ? 3 : 1); i++) {
			ImageView image = new ImageView(ct);
			image.setScaleType(ScaleType.FIT_XY);
			bitmapHelp.displayADBitmap(ct, image, adPicItems.get(i % adPicItems.size()).thumb);
			// The tag holds the ad index rather than the view index, so every copy of an ad opens
			// that ad's proCode when tapped.
			image.setTag(i % adPicItems.size());
			image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!checkLogin(0)) {
						int position = (Integer) v.getTag();
						Intent intent = new Intent(ct,
								IndexProductDetailActivity.class);
						intent.putExtra("proid",
								adPicItems.get(position).proCode);
						intent.putExtra("isGroup", adPicItems.get(position).isGroup);
						startActivity(intent);
					}
				}
			});
			imageList.add(image);
			// Copies made for short lists get no dot; dots stay one per ad, which keeps
			// onPageSelected's modulo valid.
			if (i >= adPicItems.size()) {
				continue;
			}

			ImageView point = new ImageView(ct);
			LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.rightMargin = 20;
			point.setLayoutParams(params);
			point.setBackgroundResource(R.drawable.point_bg);
			// Only the first dot starts enabled, matching lastPosition 0 and the start position,
			// which maps to ad 0.
			if (i == 0) {
				point.setEnabled(true);
			} else {
				point.setEnabled(false);
			}
			pointGroup.addView(point);
		}
	}

	/**
	 * Presents the small imageList as an endless pager: every position maps to
	 * imageList.get(position % size), so a view is reused at many positions.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// A count of Integer.MAX_VALUE together with the middle start in processData lets the
			// user swipe either way for practical purposes.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// 视图按 position % size 复用：当前页或两侧页面仍在用的视图不移除
			int current = viewPager.getCurrentItem();
			// Example: 3 views and current item 7. The loop checks positions 6, 7 and 8, which map
			// to views 0, 1 and 2, so no view is removed and instantiateItem moves it instead.
			// Math.max keeps the index from going negative at position 0.
			for (int i = Math.max(current - 1, 0); i <= current + 1; i++) {
				if (imageList.get(i % imageList.size()) == object) {
					return;
				}
			}
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A View can have only one parent, so a view still attached from another position is
			// detached before it is added again. The view itself is returned as the page key,
			// which matches isViewFromObject's identity check.
			if (imageList.get(position % imageList.size()).getParent() == null) {
				container.addView(
						imageList.get(position % imageList.size()),
						0);
			} else {
				((ViewGroup) imageList.get(position % imageList.size())
						.getParent()).removeView(imageList
						.get(position % imageList.size()));
				container.addView(
						imageList.get(position % imageList.size()),
						0);
			}
			return imageList.get(position % imageList.size());
		}
	}

	private OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Reduced by the ad count, not by imageList's size, because dots exist once per ad.
			// With 4 ads, position 1073741821 gives ad 1; dot lastPosition is disabled and dot 1
			// enabled.
			position = position % adPicItems.size();
			iamgeDesc.setText(adPicItems.get(position).title);
			pointGroup.getChildAt(lastPosition).setEnabled(false);
			pointGroup.getChildAt(position).setEnabled(true);
			lastPosition = position;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each message moves the banner one page forward and, while isRunning holds, queues
			// the next one 5 s later. A message already queued when onDestroy clears the flag
			// still runs once and then stops the loop.
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			if (isRunning) {
				handler.sendEmptyMessageDelayed(0, 5 * 1000);
			}
		};
	};

	@Override
	public void onClick(View v) {
		if (!checkLogin(0)) {
			switch (v.getId()) {
			case R.id.search_ll:
				Intent intent = new Intent(ct, ProductSearchKeyActivity.class);
				this.startActivity(intent);
				break;
			case R.id.favor_ll:
				Intent intent1 = new Intent(ct, MyFavorActivity.class);
				this.startActivity(intent1);
				break;
			case R.id.sweep_ll:
				Intent intent2 = new Intent();
				intent2.setClass(ct, MipcaCaptureActivity.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent2, SCANNIN_GREQUEST_CODE);
				break;
			case R.id.more_ll:
				Intent intent3 = new Intent(ct,BrandListActivity.class);
				ct.startActivity(intent3);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		isRunning = false;
		super.onDestroy();
	}

	/**
	 * This listener is the one registered on mPullScrollView in initData. Every path that sends no
	 * request calls onRefreshComplete itself, so the header does not stay in its loading state.
	 */
	private PullToRefreshBase.OnRefreshListener2<ScrollView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			getDataFirst();
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			isComplete = false;
			if (hasMoreData) {
				if (NetWorkUtil.isNetWork(ct)) {
					// Set before the request so processProsData appends the next page instead of
					// replacing the list.
					mIsStart = false;
					getNetProsData(currentPage + 1);
				} else {
					mPullScrollView.onRefreshComplete();
					MyApplication.showToast(ct, R.string.network_not_connected,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				mPullScrollView.onRefreshComplete();
				MyApplication.showToast(ct, "没有更多的数据了！", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	private OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			onItemClickBigArea(position);
		}
	};

	/**
	 * Position 7 opens RegisterActivity without a login check. All other positions return early
	 * when checkLogin has just opened the login screen, and positions outside 0 to 7 do nothing.
	 */
	private void onItemClickBigArea(int position) {
		if (position != 7) {
			if (checkLogin(0)) {
				return;
			}
		}
		switch (position) {
		case 0:
			Intent intent = new Intent(ct, BrandStreetActivity2.class);
			ct.startActivity(intent);
			break;
		case 1:
			Intent intent1 = new Intent(ct, OutsideProductActivity_2.class);
			ct.startActivity(intent1);
			break;
		case 2:
			Intent intent2 = new Intent(ct, DesignActivity.class);
			ct.startActivity(intent2);
			break;
		case 3:
			Intent intent3 = new Intent(ct, GardenMangerActivity.class);
			ct.startActivity(intent3);
			break;
		case 4:
			Intent intent4 = new Intent(ct, LocalActivity.class);
			ct.startActivity(intent4);
			break;
		case 5:
			Intent intent5 = new Intent(ct, PersonMadeActivity.class);
			ct.startActivity(intent5);
			break;
		case 6:
			Intent intent6 = new Intent(ct, ShootSellActivity.class);
			ct.startActivity(intent6);
			break;
		case 7:
			Intent intent7 = new Intent(ct, RegisterActivity.class);
			ct.startActivity(intent7);
			break;

		default:
			break;
		}
	}

	/**
	 * On the first call the cached JSON of both requests is parsed for an instant screen; an empty
	 * default means there is no cache and it is skipped. When online, both requests are sent with
	 * mIsStart true, so page 1 replaces the product list. When offline, the cached content stays
	 * and only a toast is shown.
	 */
	private void getDataFirst() {
		isComplete = false;
		if (isFirst) {

			String result = SPManager.getString(ct, "getIndex.html", "");
			if (!TextUtils.isEmpty(result))
				processData(result);
			String resultpros = SPManager.getString(ct, "getIndexPros.html", "");
			if (!TextUtils.isEmpty(resultpros))
				processProsData(resultpros);
			isFirst = false;
		}
		if (NetWorkUtil.isNetWork(ct)) {
			mIsStart = true;
			getNetData();
			getNetProsData(1);
		} else {
			mPullScrollView.onRefreshComplete();
			MyApplication.showToast(ct, R.string.network_not_connected,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sets the header's last-updated label to the current time as formatted by DateUtil.
	 */
	private void setLastUpdateTime() {
		String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
		mPullScrollView.setLastUpdatedLabel(text);
	}

	/**
	 * Handlers for the pulltorefresh widget type in com.fennoro.olftb.view. Pull-down repeats
	 * getDataFirst's steps inline, and pull-up loads currentPage + 1 under the same hasMoreData
	 * and network checks.
	 */
	private com.fennoro.olftb.view.pulltorefresh.PullToRefreshBase.OnRefreshListener<ScrollView> onRefreshListener = new com.fennoro.olftb.view.pulltorefresh.PullToRefreshBase.OnRefreshListener<ScrollView>() {
		@Override
		public void onPullDownToRefresh(
				com.fennoro.olftb.view.pulltorefresh.PullToRefreshBase<ScrollView> refreshView) {

			if (isFirst) {

				String result = SPManager.getString(ct, "getIndex.html", "");
				if (!TextUtils.isEmpty(result))
					processData(result);
				String resultpros = SPManager.getString(ct,
						"getIndexPros.html", "");
				if (!TextUtils.isEmpty(resultpros))
					processProsData(resultpros);
				isFirst = false;
			}
			if (NetWorkUtil.isNetWork(ct)) {
				mIsStart = true;
				getNetData();
				getNetProsData(1);
			} else {
				mPullScrollView.onRefreshComplete();
				MyApplication.showToast(ct, R.string.network_not_connected,
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onPullUpToRefresh(
				com.fennoro.olftb.view.pulltorefresh.PullToRefreshBase<ScrollView> refreshView) {
			if (hasMoreData) {
				if (NetWorkUtil.isNetWork(ct)) {
					mIsStart = false;
					getNetProsData(currentPage + 1);
				} else {
					mPullScrollView.onRefreshComplete();
					MyApplication.showToast(ct, R.string.network_not_connected,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				mPullScrollView.onRefreshComplete();
				MyApplication.showToast(ct, 0, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Toggles the favorite of the tapped product: isFavor 0 sends an add, any other value sends a
	 * delete. Offline, the loading overlay is hidden and a toast is shown.
	 */
	private OnAddFavorListener onAddFavorListener = new OnAddFavorListener() {

		@Override
		public void onAddFavor(int position) {
			Product pro = productListAdapter.getList().get(position);
			if (NetWorkUtil.isNetWork(ct)) {
				if (pro.isFavor == 0) {
					getAddFavorData(pro, position);
				} else {
					getDeleteFavorData(pro.id, position);
				}
			} else {
				load_content.setVisibility(View.GONE);
				MyApplication.showToast(ct, R.string.network_not_connected,
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Sends the tapped product to the cart when online; otherwise it only hides the overlay and
	 * shows a toast.
	 */
	private OnAddCartListener onAddCartListener = new OnAddCartListener() {

		@Override
		public void onAddCart(int position) {
			Product pro = productListAdapter.getList().get(position);
			if (NetWorkUtil.isNetWork(ct)) {
				getAddCartData(pro);
			} else {
				load_content.setVisibility(View.GONE);
				MyApplication.showToast(ct, R.string.network_not_connected,
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Returns true when no token is stored, meaning the action is blocked. In that case it records
	 * the tab in the application's changeFragment and opens LoginActivity with request code 40.
	 * Callers go ahead only on a false result.
	 */
	private boolean checkLogin(int tab) {
		boolean flag;
		if (SPManager.getString(ct, "token", "").equals("")) {
			Intent intent = new Intent(ct, LoginActivity.class);
			((MyApplication) ct.getApplicationContext()).changeFragment = tab;
			startActivityForResult(intent, 40);
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * Shows the loading overlay and posts the product's id and isGroup. The response is handled
	 * with type 1, which marks the product at position as a favorite.
	 */
	private void getAddFavorData(final Product pro, final int position) {
		if (!checkLogin(0)) {
			load_content.setVisibility(View.VISIBLE);
			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {

						@Override
						public void OnGetData(String result) {
							processHandleMyFavorData(result, 1, position);
						}
					});
			String url = "https://shop.example/app/addFavor.html";
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("token", SPManager.getString(ct, "token", ""));
			datas.put("isGroup", pro.isGroup + "");
			datas.put("id", pro.id);
			try {
				httpClientUtil.postRequest(url, datas);
			} catch (Exception e) {
				load_content.setVisibility(View.GONE);
				MyApplication.showToast(ct, R.string.server_connect_error,
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same flow as getAddFavorData, but only the id is sent; type -1 clears the favorite mark on
	 * success.
	 */
	private void getDeleteFavorData(final String proid, final int position) {
		if (!checkLogin(0)) {
			load_content.setVisibility(View.VISIBLE);
			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {

						@Override
						public void OnGetData(String result) {
							processHandleMyFavorData(result, -1, position);
						}
					});
			String url = "https://shop.example/app/deleteFavor.html";
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("token", SPManager.getString(ct, "token", ""));
			datas.put("id", proid);
			try {
				httpClientUtil.postRequest(url, datas);
			} catch (Exception e) {
				load_content.setVisibility(View.GONE);
				MyApplication.showToast(ct, R.string.server_connect_error,
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}

	/**
	 * type 0 is a cart add: it sets the application's upDataCart flag and shows a toast, and
	 * position is not read. Types 1 and -1 set isFavor on the product at position, an index taken
	 * when the request was sent. A reply that is not successful shows the server's msg. The
	 * overlay is hidden at the end in every case.
	 */
	private void processHandleMyFavorData(String result, int type, int position) {
		if (deleteItemResult != null) {
			deleteItemResult = null;
		}
		deleteItemResult = GsonUtils.jsonToBean(result,
				DeleteItemResult.class, (MainActivity) ct);
		if (deleteItemResult == null) {
			MyApplication.showToast(ct, R.string.server_connect_error,
					Toast.LENGTH_SHORT).show();
		} else {
			if (deleteItemResult.data != null) {
				// success arrives as a string and counts only when it equals "true".
				if (deleteItemResult.data.success.equals("true")) {
					if (type == 0) {
						((MyApplication) ct.getApplicationContext()).upDataCart = true;
						MyApplication.showToast(ct, "已加入到购物车！",
								Toast.LENGTH_SHORT).show();
					} else {
						List<Product> list = productListAdapter.getList();
						Product pro = list.get(position);
						if (type == 1) {
							pro.isFavor = 1;
						} else if (type == -1) {
							pro.isFavor = 0;
						}
						list.set(position, pro);
						productListAdapter.setList(list);
						productListAdapter.notifyDataSetChanged();
					}
				} else {
					MyApplication.showToast(ct, deleteItemResult.msg,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
		load_content.setVisibility(View.GONE);
	}

	/**
	 * Sends the product's id and isGroup to the cart endpoint. The response goes through type 0,
	 * so the position argument 0 passed with it is never used.
	 */
	private void getAddCartData(final Product pro) {
		if (!checkLogin(0)) {
			load_content.setVisibility(View.VISIBLE);
			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {

						@Override
						public void OnGetData(String result) {
							processHandleMyFavorData(result, 0, 0);
						}
					});
			String url = "https://shop.example/app/addCart.html";
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("token", SPManager.getString(ct, "token", ""));
			datas.put("isGroup", pro.isGroup + "");
			datas.put("id", pro.id);
			try {
				httpClientUtil.postRequest(url, datas);
			} catch (Exception e) {
				load_content.setVisibility(View.GONE);
				MyApplication.showToast(ct, R.string.server_connect_error,
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case SCANNIN_GREQUEST_CODE:
				// 处理扫描结果
				if (resultCode == Activity.RESULT_OK) {
					Bundle bundle = data.getExtras();
					Intent intent = new Intent(ct, ProductSearchActivity.class);
					intent.putExtra("keyword", bundle.getString("result"));
					ct.startActivity(intent);
				}
				break;
			}
		}
	}

	/**
	 * Tile containers looked up in childview. The first digit after rl_iv_ tells which id lists
	 * listener reads: 0 for id_0, 1 for id_1, 2 for id_2_threeLevel, 3 for id_3_threeLevel.
	 */
	private RelativeLayout rl_iv_00;
	private RelativeLayout rl_iv_01;
	private RelativeLayout rl_iv_02;
	private RelativeLayout rl_iv_03;
	private RelativeLayout rl_iv_04;
	private RelativeLayout rl_iv_05;

	private RelativeLayout rl_iv_10;
	private RelativeLayout rl_iv_11;
	private RelativeLayout rl_iv_12;
	private RelativeLayout rl_iv_14;
	private RelativeLayout rl_iv_15;

	private RelativeLayout rl_iv_20;
	private RelativeLayout rl_iv_21;
	private RelativeLayout rl_iv_22;

	private RelativeLayout rl_iv_30;
	private RelativeLayout rl_iv_31;
	private RelativeLayout rl_iv_32;
	private RelativeLayout rl_iv_33;

	/**
	 * Looks the tiles up in the given view, which must be the inflated index_content layout.
	 */
	private void setView(View v) {
		rl_iv_00 = (RelativeLayout) v.findViewById(R.id.rl_iv_00);
		rl_iv_01 = (RelativeLayout) v.findViewById(R.id.rl_iv_01);
		rl_iv_02 = (RelativeLayout) v.findViewById(R.id.rl_iv_02);
		rl_iv_03 = (RelativeLayout) v.findViewById(R.id.rl_iv_03);
		rl_iv_04 = (RelativeLayout) v.findViewById(R.id.rl_iv_04);
		rl_iv_05 = (RelativeLayout) v.findViewById(R.id.rl_iv_05);
		rl_iv_10 = (RelativeLayout) v.findViewById(R.id.rl_iv_10);
		rl_iv_11 = (RelativeLayout) v.findViewById(R.id.rl_iv_11);
		rl_iv_12 = (RelativeLayout) v.findViewById(R.id.rl_iv_12);
		rl_iv_14 = (RelativeLayout) v.findViewById(R.id.rl_iv_14);
		rl_iv_15 = (RelativeLayout) v.findViewById(R.id.rl_iv_15);
		rl_iv_20 = (RelativeLayout) v.findViewById(R.id.rl_iv_20);
		rl_iv_21 = (RelativeLayout) v.findViewById(R.id.rl_iv_21);
		rl_iv_22 = (RelativeLayout) v.findViewById(R.id.rl_iv_22);
		rl_iv_30 = (RelativeLayout) v.findViewById(R.id.rl_iv_30);
		rl_iv_31 = (RelativeLayout) v.findViewById(R.id.rl_iv_31);
		rl_iv_32 = (RelativeLayout) v.findViewById(R.id.rl_iv_32);
		rl_iv_33 = (RelativeLayout) v.findViewById(R.id.rl_iv_33);

	}

	/**
	 * Attaches the one shared listener to every tile and creates the six id lists; processData
	 * clears and fills these lists, so this must run first.
	 */
	private void setClick(View v) {
		setView(v);
		rl_iv_00.setOnClickListener(listener);
		rl_iv_01.setOnClickListener(listener);
		rl_iv_02.setOnClickListener(listener);
		rl_iv_03.setOnClickListener(listener);
		rl_iv_04.setOnClickListener(listener);
		rl_iv_05.setOnClickListener(listener);

		rl_iv_10.setOnClickListener(listener);
		rl_iv_11.setOnClickListener(listener);
		rl_iv_12.setOnClickListener(listener);
		rl_iv_14.setOnClickListener(listener);
		rl_iv_15.setOnClickListener(listener);

		rl_iv_20.setOnClickListener(listener);
		rl_iv_21.setOnClickListener(listener);
		rl_iv_22.setOnClickListener(listener);

		rl_iv_30.setOnClickListener(listener);
		rl_iv_31.setOnClickListener(listener);
		rl_iv_32.setOnClickListener(listener);
		rl_iv_33.setOnClickListener(listener);

		id_0_twoLevel = new ArrayList<String>();
		id_1_twoLevel = new ArrayList<String>();

		id_0_threeLevel = new ArrayList<String>();
		id_1_threeLevel = new ArrayList<String>();
		id_2_threeLevel = new ArrayList<String>();
		id_3_threeLevel = new ArrayList<String>();

	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!checkLogin(0)) {
				Intent intent;
				// When no index response has filled the lists yet, the tap is ignored.
				if (id_0_twoLevel.isEmpty() && id_1_twoLevel.isEmpty()
						&& id_2_threeLevel.isEmpty() && id_3_threeLevel.isEmpty()) {
					return;
				}
				switch (v.getId()) {
				// Group 0 tiles use indexes 0 to 5. Each sends the plateId as "id" and the
				// categoryId as "id_three", together with a fixed title.
				case R.id.rl_iv_00:
					intent = new Intent(ct, OutsideProductActivity.class);
					intent.putExtra("title", "户外家具");
					intent.putExtra("title_1", "秋千/吊椅");
					intent.putExtra("id", id_0_twoLevel.get(0));
					intent.putExtra("id_three", id_0_threeLevel.get(0));
					startActivity(intent);
					break;
				case R.id.rl_iv_01:
					intent = new Intent(ct, OutsideProductActivity.class);
					intent.putExtra("title", "户外家具");
					intent.putExtra("title_1", "遮阳伞");
					intent.putExtra("id", id_0_twoLevel.get(1));
					intent.putExtra("id_three", id_0_threeLevel.get(1));
					startActivity(intent);
					break;
				case R.id.rl_iv_02:
					intent = new Intent(ct, OutsideProductActivity.class);
					intent.putExtra("title", "户外家具");
					intent.putExtra("title_1", "藤编制品");
					intent.putExtra("id", id_0_twoLevel.get(2));
					intent.putExtra("id_three", id_0_threeLevel.get(2));
					startActivity(intent);
					break;
				case R.id.rl_iv_03:
					intent = new Intent(ct, OutsideProductActivity.class);
					intent.putExtra("title", "户外家具");
					intent.putExtra("title_1", "沙发躺椅");
					intent.putExtra("id", id_0_twoLevel.get(3));
					intent.putExtra("id_three", id_0_threeLevel.get(3));
					startActivity(intent);
					break;
				case R.id.rl_iv_04:
					intent = new Intent(ct, OutsideProductActivity.class);
					intent.putExtra("title", "户外家具");
					intent.putExtra("title_1", "实木桌椅");
					intent.putExtra("id", id_0_twoLevel.get(4));
					intent.putExtra("id_three", id_0_threeLevel.get(4));
					startActivity(intent);
					break;
				case R.id.rl_iv_05:
					intent = new Intent(ct, OutsideProductActivity.class);
					intent.putExtra("title", "户外家具");
					intent.putExtra("title_1", "铸铝桌椅");
					intent.putExtra("id", id_0_twoLevel.get(5));
					intent.putExtra("id_three", id_0_threeLevel.get(5));
					startActivity(intent);
					break;

				// Group 1 tiles read indexes 0 to 3 in the order rl_iv_11, rl_iv_12, rl_iv_14,
				// rl_iv_15.
				case R.id.rl_iv_11:
					intent = new Intent(ct, DesignActivity2.class);
					intent.putExtra("title", "图文设计");
					intent.putExtra("id", id_1_twoLevel.get(0));
					intent.putExtra("id_three", id_1_threeLevel.get(0));
					startActivity(intent);
					break;
				case R.id.rl_iv_12:
					intent = new Intent(ct, DesignActivity2.class);
					intent.putExtra("title", "空间设计");
					intent.putExtra("id", id_1_twoLevel.get(1));
					intent.putExtra("id_three", id_1_threeLevel.get(1));
					startActivity(intent);
					break;
				case R.id.rl_iv_14:
					intent = new Intent(ct, DesignActivity2.class);
					intent.putExtra("title", "创意空间");
					intent.putExtra("id", id_1_twoLevel.get(2));
					intent.putExtra("id_three", id_1_threeLevel.get(2));
					startActivity(intent);
					break;
				case R.id.rl_iv_15:
					intent = new Intent(ct, DesignActivity2.class);
					intent.putExtra("title", "创意空间");
					intent.putExtra("id", id_1_twoLevel.get(3));
					intent.putExtra("id_three", id_1_threeLevel.get(3));
					startActivity(intent);
					break;

				// Group 2 and group 3 tiles send only "id", taken from the plateId values stored
				// in the three-level lists.
				case R.id.rl_iv_20:
					intent = new Intent(ct, PersonMadeActivity2.class);
					intent.putExtra("title", "常规订制");
					intent.putExtra("id", id_2_threeLevel.get(0));
					startActivity(intent);
					break;
				case R.id.rl_iv_21:
					intent = new Intent(ct, PersonMadeActivity2.class);
					intent.putExtra("title", "个性订制");
					intent.putExtra("id", id_2_threeLevel.get(1));
					startActivity(intent);
					break;
				case R.id.rl_iv_22:
					intent = new Intent(ct, PersonMadeActivity2.class);
					intent.putExtra("title", "活动订制");
					intent.putExtra("id", id_2_threeLevel.get(2));
					startActivity(intent);
					break;
				case R.id.rl_iv_30:
					intent = new Intent(ct, GardenMangerActivity2.class);
					intent.putExtra("title", "设计");
					intent.putExtra("id", id_3_threeLevel.get(0));
					startActivity(intent);
					break;
				case R.id.rl_iv_31:
					intent = new Intent(ct, GardenMangerActivity2.class);
					intent.putExtra("title", "产品");
					intent.putExtra("id", id_3_threeLevel.get(1));
					startActivity(intent);
					break;
				case R.id.rl_iv_32:
					intent = new Intent(ct, GardenMangerActivity2.class);
					intent.putExtra("title", "施工");
					intent.putExtra("id", id_3_threeLevel.get(2));
					startActivity(intent);
					break;
				case R.id.rl_iv_33:
					intent = new Intent(ct, GardenMangerActivity2.class);
					intent.putExtra("title", "服务");
					intent.putExtra("id", id_3_threeLevel.get(3));
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		}
	};
}
