/*
 * Runs a garden service home screen: a pull-to-refresh scroll view holding a self-advancing advert
 * carousel, four category buttons and a paged, searchable product grid with favorite and cart
 * actions. initView builds the views, starts a 3-second carousel timer and sends two POST
 * requests: load() for adverts and plate ids, and getNetData for the first product page. Replies
 * arrive through OnGetResponseData callbacks. processData replaces or appends grid items depending
 * on mIsStart, and stores currentPage and hasMoreData for pull-up paging. Favorite and cart clicks
 * from GardenAdapter send requests whose replies all go to processHandleMyFavorData, where a type
 * code chooses the update; onDestroy stops the carousel timer.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.GardenAdapter;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.GetPersonalPro;
import com.fennoro.olftb.bean.jsonbean.PersonalTailor;
import com.fennoro.olftb.interfaces.OnAddCartListener;
import com.fennoro.olftb.interfaces.OnAddFavorListener;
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

/**
 * 花园管家 的首页
 */
@ContentView(R.layout.garden_manager)
public class GardenMangerActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Not injected: initView creates it in code and adds it to garden_content.
	 */
	private PullToRefreshScrollView mPullScrollView;
	@ViewInject(R.id.load_content)
	private FrameLayout load_content;
	@ViewInject(R.id.garden_content)
	private FrameLayout garden_content;
	/**
	 * When true, the next processData replaces the grid contents; when false it appends. Pull-down
	 * and search set it true, pull-up sets it false.
	 */
	private boolean mIsStart = true; // 是否需要清空原有数组的判断
	/**
	 * Cleared when the returned page equals pagetotal; set back to true only by a replacing load
	 * in processData.
	 */
	private boolean hasMoreData = true; // 是否还有更多数据的标志
	private ScrollView mScrollView;
	@ViewInject(R.id.iv_car)
	private ImageView iv_car;
	private GridView home_design_gridview;
	private GardenAdapter designAdapter;
	@ViewInject(R.id.iv_totop)
	private ImageView iv_totop;
	private LinearLayout ll_sg;
	private LinearLayout ll_cp;
	private LinearLayout ll_fw;
	private LinearLayout ll_sj;
	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.search_key_et)
	private EditText search_key_et;
	@ViewInject(R.id.tv_search)
	private TextView tv_search;
	@ViewInject(R.id.title_ll)
	private TitleLayout title_ll;
	/**
	 * 记录页数
	 */
	private int currentPage;
	/**
	 * 点击加入购物车的返回值
	 */
	private DeleteItemResult deleteItemResult;
	/**
	 * Built by initPoint with one ImageView per advert; MyPagerAdapter and onPageChangeListener
	 * both read it, so it must exist before the pager adapter is set.
	 */
	private ArrayList<ImageView> imageList;
	private ViewPager viewPager;
	private MyPagerAdapter myPagerAdapter;
	private LinearLayout pointGroup;
	private BitmapHelp bitmapHelp;
	private List<PersonalTailor.Advert> adverts;
	/**
	 * Plate ids from load() in server order; onClick maps ll_sg, ll_cp, ll_fw and ll_sj to indices
	 * 0 to 3.
	 */
	private List<String> ids;
	/**
	 * Decides whether the handler posts its next tick; load() clears it for two or fewer adverts,
	 * and onDestroy clears it too.
	 */
	private boolean isRunning = false;
	/**
	 * When true, processData discards the current grid adapter and builds a new one; processData
	 * resets it to false after every reply.
	 */
	private boolean flag = false;

	/**
	 * scrollView的滑动监听事件 滑动时在顶部隐藏回到顶部按钮，否则显示
	 */
	private OnTouchListener onTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only drag moves update the button, and returning false leaves the event for the
			// ScrollView to scroll.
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
	private PullToRefreshBase.OnRefreshListener2<ScrollView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			// Pull-down always restarts at page 1 with no keyword and empties the search box, so
			// the results replace the grid.
			mIsStart = true;
			getNetData(1, "");
			search_key_et.setText("");

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Even with nothing to load, onRefreshComplete must run or the pull-up indicator stays
			// visible.
			if (!hasMoreData) {
				mPullScrollView.onRefreshComplete();
				MyApplication.showToast(GardenMangerActivity.this, "没有更多的数据了！",
						Toast.LENGTH_SHORT).show();
			} else {
				if (NetWorkUtil.isNetWork(GardenMangerActivity.this)) {
					mIsStart = false;
					// The next page uses the current search text, so paging continues within the
					// same search.
					getNetData(currentPage + 1, search_key_et.getText().toString());
				} else {
					mPullScrollView.onRefreshComplete();
					MyApplication.showToast(GardenMangerActivity.this,
							R.string.network_not_connected, Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	};

	@Override
	public void initView() {
		back_ll.setOnClickListener(this);
		iv_totop.setOnClickListener(this);
		ids = new ArrayList<String>();
		adverts = new ArrayList<PersonalTailor.Advert>();
		iv_totop.setOnClickListener(this);
		iv_totop.setVisibility(View.GONE);
		load_content.setVisibility(View.VISIBLE);
		// Mode.BOTH lets both pull-down and pull-up reach onRefreshListener2.
		mPullScrollView = new PullToRefreshScrollView(this);
		mPullScrollView.setOnRefreshListener(onRefreshListener2);
		mPullScrollView.setMode(Mode.BOTH);
		garden_content.addView(mPullScrollView);
		mScrollView = mPullScrollView.getRefreshableView();
		mScrollView.setOnTouchListener(onTouchListener);
		mScrollView.setHorizontalScrollBarEnabled(false);
		mScrollView.setVerticalScrollBarEnabled(false);
		// The inflated layout is the ScrollView's only child, and the lookups below are made on it
		// rather than on the activity.
		View childview = View.inflate(this, R.layout.home_garden, null);
		mScrollView.addView(childview);

		ll_sg = (LinearLayout) childview.findViewById(R.id.ll_sg);
		ll_cp = (LinearLayout) childview.findViewById(R.id.ll_cp);
		ll_fw = (LinearLayout) childview.findViewById(R.id.ll_fw);
		ll_sj = (LinearLayout) childview.findViewById(R.id.ll_sj);
		bitmapHelp = BitmapHelp.getBitmapHelp();
		viewPager = (ViewPager) childview.findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(onPageChangeListener);
		pointGroup = (LinearLayout) childview.findViewById(R.id.point_group);

		ll_sg.setOnClickListener(this);
		ll_cp.setOnClickListener(this);
		ll_fw.setOnClickListener(this);
		ll_sj.setOnClickListener(this);
		iv_car.setOnClickListener(this);
		tv_search.setOnClickListener(this);

		home_design_gridview = (GridView) childview
				.findViewById(R.id.home_design_gridview);
		home_design_gridview.setFocusable(false);
		// 点击产品 进入商品详情
		home_design_gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(GardenMangerActivity.this,
						IndexProductDetailActivity.class);
				// Position indexes the adapter's current list, which stays aligned after pages are
				// appended.
				intent.putExtra("proid", designAdapter.getList().get(position).id);
				intent.putExtra("isGroup", designAdapter.getList().get(position).isGroup);
				startActivity(intent);
			}
		});
		
		//viewpager自动
		isRunning = true;
		// The first tick comes after 3000 ms. isRunning is set before the advert count is known;
		// if load() later clears it, the handler stops after its next tick.
		handler.sendEmptyMessageDelayed(0, 3000);
		load();
		getNetData(1, "");
	}

	@Override
	public void initData() {

	}

	private void load() {
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

			@Override
			public void OnGetData(String result) {
				// A null bean or null data returns quietly and keeps the previous adverts and ids.
				PersonalTailor bean = GsonUtils.jsonToBean(result,
						PersonalTailor.class, GardenMangerActivity.this);
				if (bean == null || bean.data == null) {
					return;
				}
				// Both lists are cleared before refilling so that repeated loads do not duplicate
				// entries.
				ids.clear();
				adverts.clear();
				// adverts起初为0
				for (PersonalTailor.Advert a : bean.data.adverts) {
					adverts.add(a);
				}
				for (PersonalTailor.Plate p : bean.data.plates) {
					ids.add(p.id);
				}

				// With one or two adverts, getCount returns the real size, so auto-advance is
				// turned off.
				if (adverts.size() > 0) {
					if (adverts.size() <= 2) {
						isRunning = false;
					}
					// The adapter and dots are built only on the first reply with adverts; later
					// replies only notify the existing adapter.
					if (myPagerAdapter == null) {
						myPagerAdapter = new MyPagerAdapter();
						initPoint();

						viewPager.setAdapter(myPagerAdapter);
						// Starts near the middle of the huge page range at a multiple of the
						// advert count, so page 0 shows advert 0 and backward swipes are possible.
						// With 4 adverts: 1073741823 % 4 = 3, so the start is 1073741820, and
						// 1073741820 % 4 = 0.
						viewPager
								.setCurrentItem(Integer.MAX_VALUE
										/ 2
										- (Integer.MAX_VALUE / 2)
										% adverts.size());
					} else {
						myPagerAdapter.notifyDataSetChanged();
					}
				}
			}
		});

		try {
			String url = "https://www.shop.example/app/addValueService.html";
			HashMap<String, String> datas = new HashMap<String, String>();
			datas.put("token", SPManager.getString(this, "token", null));
			util.postRequest(url, datas);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取后台数据
	 * 
	 * @param page
	 */
	private void getNetData(final int page, String msg) {
		// The loading overlay is hidden again by processData, by a null reply or by a request
		// exception.
		load_content.setVisibility(View.VISIBLE);
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {
					@Override
					public void OnGetData(String result) {
						if (result != null) {
							processData(result);
						} else {
							load_content.setVisibility(View.GONE);
							mPullScrollView.onRefreshComplete();
						}
					}
				});
		String url = "https://www.shop.example/app/addValueServicePros.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(this, "token", null));
		// Requests 16 items per page; page is sent as its decimal string.
		datas.put("page", new StringBuilder(String.valueOf(page)).toString());
		// sortString carries the search keyword; an empty string means no filter.
		datas.put("sortString", msg);
		datas.put("pagecount", "16");

		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			load_content.setVisibility(View.GONE);
			mPullScrollView.onRefreshComplete();
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	private void processData(String result) {
		GetPersonalPro bean = GsonUtils.jsonToBean(result,
				GetPersonalPro.class, this);

		if (bean != null && bean.data != null) {
			// A pending flag forces a fresh adapter even if one already exists.
			if (flag) {
				designAdapter = null;
			}
			// 说明适配器为空
			if (designAdapter == null) {
				designAdapter = new GardenAdapter(this, bean.data.pros,
						onAddFavorListener, onAddCartListener);
				home_design_gridview.setAdapter(designAdapter);
			} else {
				// Append path: items are added to the adapter's own list. For example, 16 items
				// from page 1 plus 16 from page 2 give 32.
				if (!mIsStart) {
					List<GetPersonalPro.Pro> list = designAdapter.getList();
					for (GetPersonalPro.Pro item : bean.data.pros) {
						list.add(item);
					}
					designAdapter.setList(list);
				} else {
					// Replace path: resets hasMoreData and stamps the refresh header with the
					// current time.
					designAdapter.setList(bean.data.pros);
					hasMoreData = true;
					setLastUpdateTime();
				}
				designAdapter.notifyDataSetChanged();
			}

			// Stores the page the server reports, and pull-up asks for currentPage + 1. With
			// pagetotal 3, the page 3 reply clears hasMoreData and the next pull-up only shows a
			// toast.
			currentPage = bean.data.page.page;
			if (bean.data.page.pagetotal == currentPage) {
				hasMoreData = false; // 加载完毕
			}
		}
		// Runs for both parsed and unparsed replies, so the refresh indicator and the overlay
		// close either way.
		mPullScrollView.onRefreshComplete();
		load_content.setVisibility(View.GONE);
		flag = false;
	}

	/**
	 * 设置刷新的时间
	 */
	private void setLastUpdateTime() {
		String text = DateUtil.getTimeByCurrentTime(System
				.currentTimeMillis());
		mPullScrollView.setLastUpdatedLabel(text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;
		case R.id.iv_car:
			// 跳转到 购物车页面
			Intent intent = new Intent(this, CartActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_search:
			DeviceUtils.hideInputFrom(this);
			// An empty keyword only shows a toast and sends no request.
			if (search_key_et.getText().toString().isEmpty()) {
				MyApplication.showToast(this, "请输入关键字", Toast.LENGTH_SHORT).show();
			} else {
				// A search restarts at page 1 and replaces the grid.
				mIsStart = true;
				getNetData(1, search_key_et.getText().toString());
			}
			break;
		case R.id.iv_totop:
			iv_totop.setVisibility(View.GONE);
			mScrollView.scrollTo(0, 0);
			break;
		case R.id.ll_cp:
			Intent intent2 = new Intent(this, GardenMangerActivity2.class);
			intent2.putExtra("title", "售后服务");
			// The id extra is sent only if enough plates came back. With 2 plates, ll_fw and ll_sj
			// open with their title alone.
			if (ids.size() > 1) {
				intent2.putExtra("id", ids.get(1));
			}
			startActivity(intent2);
			break;
		case R.id.ll_sg: // 产品订制
			Intent intent1 = new Intent(this, GardenMangerActivity2.class);
			intent1.putExtra("title", "产品订制");
			if (ids.size() > 0) {
				intent1.putExtra("id", ids.get(0));
			}
			startActivity(intent1);
			break;
		case R.id.ll_fw:
			Intent intent3 = new Intent(this, GardenMangerActivity2.class);
			intent3.putExtra("title", "花园管家");
			if (ids.size() > 2) {
				intent3.putExtra("id", ids.get(2));
			}
			startActivity(intent3);
			break;
		case R.id.ll_sj:
			Intent intent4 = new Intent(this, GardenMangerActivity2.class);
			intent4.putExtra("title", "其他");
			if (ids.size() > 3) {
				intent4.putExtra("id", ids.get(3));
			}
			startActivity(intent4);
			break;
		}
	}

	/**
	 * 收藏接口的回调函数
	 */
	private OnAddFavorListener onAddFavorListener = new OnAddFavorListener() {
		@Override
		public void onAddFavor(int position) {
			GetPersonalPro.Pro pro = designAdapter.getList().get(
					position);
			if (NetWorkUtil.isNetWork(GardenMangerActivity.this)) {
				// isFavor 0 adds a favorite and any other value removes it; position is passed on
				// so the reply updates the same grid item.
				if (pro.isFavor == 0) {
					getAddFavorData(pro, position);
				} else {
					getDeleteFavorData(pro.id, position);
				}
			} else {
				load_content.setVisibility(View.GONE);
				MyApplication.showToast(GardenMangerActivity.this,
						R.string.network_not_connected, Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	/**
	 * 购物车接口的回调函数
	 */
	private OnAddCartListener onAddCartListener = new OnAddCartListener() {
		@Override
		public void onAddCart(int position) {
			GetPersonalPro.Pro pro = designAdapter.getList().get(
					position);
			// The overlay is shown before the network check and hidden if offline; otherwise
			// processHandleMyFavorData hides it.
			load_content.setVisibility(View.VISIBLE);
			if (NetWorkUtil.isNetWork(GardenMangerActivity.this)) {
				getAddCartData(pro);
			} else {
				load_content.setVisibility(View.GONE);
				MyApplication.showToast(GardenMangerActivity.this,
						R.string.network_not_connected, Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	/**
	 * 获取收藏的数据
	 * 
	 * @param position
	 */
	private void getAddFavorData(final GetPersonalPro.Pro pro, final int position) {
		load_content.setVisibility(View.VISIBLE);
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {
					@Override
					public void OnGetData(String result) {
						// Type 1 marks the item as a favorite once the server reports success.
						processHandleMyFavorData(result, 1, position);
					}
				});
		String url = "https://www.shop.example/app/addFavor.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(this, "token", ""));
		datas.put("isGroup", new StringBuilder(String.valueOf(pro.isGroup))
				.toString());
		datas.put("id", pro.id);

		try {
			// 执行访问网络的操作
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(this, R.string.server_connect_error,
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * 删除收藏的操作
	 * 
	 * @param proid
	 */
	private void getDeleteFavorData(String proid, final int position) {
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {
					@Override
					public void OnGetData(String result) {
						// Type -1 clears the item's favorite mark once the server reports success.
						processHandleMyFavorData(result, -1, position);
					}
				});
		String url = "https://www.shop.example/app/deleteFavor.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(this, "token", ""));
		datas.put("id", proid);
		try {
			
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(this, R.string.server_connect_error,
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * 处理收藏网络的数据返回
	 * 
	 * @param result
	 */
	private void processHandleMyFavorData(String result, int type,
			int position) {
		if (deleteItemResult != null) {
			deleteItemResult = null;
		}
		// Shared parser for the favorite and cart replies: type 0 is a cart add, 1 sets a
		// favorite, -1 clears it.
		deleteItemResult = GsonUtils.jsonToBean(
				result, DeleteItemResult.class, GardenMangerActivity.this);
		if (deleteItemResult == null) {
			MyApplication.showToast(this, R.string.server_connect_error,
					Toast.LENGTH_SHORT).show();
		} else if (deleteItemResult.data != null) {
			// success is compared as the string "true"; any other value shows the server's msg.
			if (deleteItemResult.data.success.equals("true")) {// 判断是否成功
				// Cart success sets the application-level upDataCart flag and shows a toast; the
				// grid is left unchanged.
				if (type == 0) {
					((MyApplication) getApplicationContext()).upDataCart = true;
					MyApplication.showToast(this, "已加入到购物车！", Toast.LENGTH_SHORT).show();
				} else {
					// Favorite success changes isFavor on the item at position and notifies the
					// adapter so that item is redrawn.
					List<GetPersonalPro.Pro> list = designAdapter.getList();
					GetPersonalPro.Pro pro = list.get(position);
					if (type == 1) {
						pro.isFavor = 1;
					} else if (type == -1) {
						pro.isFavor = 0;
					}
					list.set(position, pro);
					designAdapter.setList(list);
					designAdapter.notifyDataSetChanged();
				}
			} else {
				MyApplication.showToast(this, deleteItemResult.msg,
						Toast.LENGTH_SHORT).show();
			}
		}
		// The overlay is hidden in every outcome, including a failed parse.
		load_content.setVisibility(View.GONE);
	}

	private void getAddCartData(GetPersonalPro.Pro pro) {
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {
					@Override
					public void OnGetData(String result) {
						// Type 0 takes the cart branch, which never reads position, so 0 is
						// passed.
						processHandleMyFavorData(result, 0, 0);
					}
				});
		String url = "https://www.shop.example/app/addCart.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(this, "token", ""));
		datas.put("isGroup", new StringBuilder(String.valueOf(pro.isGroup))
				.toString());
		datas.put("id", pro.id);
		try {
			// 执行访问网络的操作
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(this, R.string.server_connect_error,
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

	}

	/**
	 * With two or fewer images the pager is finite, one page per image. With more, it reports
	 * Integer.MAX_VALUE pages and maps each position to position % size, so the carousel loops.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return (imageList.size() <= 2) ? imageList.size() : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			 // In the small case the page count equals the list size, so position indexes the list
			 // directly.
			 if(imageList.size() <= 2) {
			 //添加对应的view
				container.addView(imageList.get(position));
				return imageList.get(position);
			 } else {
			//1.1 添加对应的imageview;
			if (imageList.get(position % imageList.size()).getParent() == null) {
				//没有父布局， 就直接添加
				container.addView(imageList.get(position
						% imageList.size()), 0);
			} else {//已有父布局， 就先删除 再添加。
				// A view can have only one parent, and many positions share one ImageView (with 3
				// images, positions 5 and 8 both map to index 2), so it is detached before being
				// added here.
				ViewGroup parent = (ViewGroup) imageList.get(
						position % imageList.size()).getParent();
				parent.removeView(imageList.get(position
						% imageList.size()));

				container.addView(imageList.get(position
						% imageList.size()), 0);
			}

			//2. 需要把添加的imageview返回
			return imageList.get(position % imageList.size());
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	private void initPoint() {
		// Rebuilt from adverts as they are now; one dot per advert is appended to pointGroup, with
		// only the first enabled.
		imageList = null;
		imageList = new ArrayList<ImageView>();
		for (int i = 0; i < adverts.size(); i++) {
			ImageView image = new ImageView(this);
			image.setScaleType(ScaleType.FIT_XY);
			bitmapHelp.displayADBitmap(this, image,
					adverts.get(i).icon);
			// The tag stores the advert index so the click handler can find its advert.
			image.setTag(i);
			image.setOnClickListener(new OnClickListener() {
				
								@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();

					Intent intent = new Intent(GardenMangerActivity.this,
							IndexProductDetailActivity.class);

					// The advert's proCode is sent as the proid extra for the detail screen.
					intent.putExtra("proid",
							adverts
									.get(position).proCode);
					intent.putExtra("isGroup",
			    		 	adverts
							.get(position).isGroup);
					startActivity(intent);

				}
			});
			imageList.add(image);

			// added Point
			ImageView point = new ImageView(this);
			LayoutParams params = new LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Spaces the dots 20 pixels apart.
			params.rightMargin = 20;
			point.setLayoutParams(params);
			point.setBackgroundResource(R.drawable.point_bg);

			if (i == 0) {
				point.setEnabled(true);
			} else {
				point.setEnabled(false);
			}

			pointGroup.addView(point);
		}

	}

	private OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Reduces the page to a dot index, enables that dot, disables the previous one and
			// remembers the new one. With 4 adverts, page 1073741821 maps to dot 1.
			int newPosition = position % imageList.size();
			pointGroup.getChildAt(newPosition).setEnabled(true);
			pointGroup.getChildAt(lastPosition).setEnabled(false);
			lastPosition = newPosition;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
	/**
	 * Starts at 0, matching the first dot that initPoint enables.
	 */
	protected int lastPosition;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each tick moves forward one page; in the looping case position % size wraps back to
			// the first advert.
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			if (isRunning) {
				handler.sendEmptyMessageDelayed(0, 3000);
			}
		}

	};

	
	/**
	 * 停止viewpager的自动轮播
	 */
	@Override
	public void onDestroy() {
		isRunning = false;
		// Removes pending ticks so none runs after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
