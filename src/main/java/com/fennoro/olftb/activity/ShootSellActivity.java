/*
 * Shows the auction and purchase home screen: an auto-scrolling advert carousel, category
 * shortcuts and a paged product grid, all inside one pull-to-refresh scroll view. initView builds
 * the views, starts the carousel timer and sends two POST requests: load() for adverts and
 * category ids, and getNetData for the first product page. Product replies go through processData,
 * which replaces or appends to the grid list depending on mIsStart and records currentPage and
 * hasMoreData for the next pull-up. Favourite and cart taps from the adapter send their own
 * requests, and processHandleMyFavorData handles every reply with a type code of 1, -1 or 0.
 */
package com.fennoro.olftb.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.MotionEvent;
import android.view.View;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.ShootListAdapter;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.PersonalTailor;
import com.fennoro.olftb.bean.jsonbean.PersonalTailor.Advert;
import com.fennoro.olftb.bean.jsonbean.PersonalTailor.Plate;
import com.fennoro.olftb.bean.jsonbean.ShootList;
import com.fennoro.olftb.bean.jsonbean.ShootList.Product;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拍卖和采购首页
 */
@ContentView(R.layout.shoot_sell)
public class ShootSellActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;

	/**
	 * 搜索输入框内容
	 */
	@ViewInject(R.id.search_key_et)
	private EditText search_key_et;

	/**
	 * 查询
	 */
	@ViewInject(R.id.tv_search)
	private TextView tv_search;

	/**
	 * 购物车图标
	 */
	@ViewInject(R.id.iv_car)
	private ImageView iv_car;

	/**
	 * 返回顶部的标示
	 */
	@ViewInject(R.id.iv_totop)
	private ImageView iv_totop;

	/**
	 * 下拉滚动控件的容器
	 */
	@ViewInject(R.id.shoot_content)
	private FrameLayout shoot_content;

	/**
	 * 拍卖产品的GridView
	 */
	private GridView shoot_gridview;

	/**
	 * GridView滚动布局ScrollView
	 */
	private ScrollView mScrollView;

	/**
	 * 整体下拉滚动控件
	 */
	private PullToRefreshScrollView mPullScrollView;

	/**
	 * 拍卖产品的适配器
	 */
	private ShootListAdapter shootListAdapter;

	/**
	 * 闲暇家居标签布局
	 */
	private LinearLayout ll_xxjj;

	/**
	 * 设计文创标签布局
	 */
	private LinearLayout ll_sjwc;

	/**
	 * 我的拍卖布局
	 */
	private LinearLayout ll_wdpm;

	/**
	 * 其他标签布局
	 */
	private LinearLayout ll_qt;

	/**
	 * 广告的适配器
	 */
	private MyPagerAdapter myPagerAdapter;

	/**
	 * 广告图片的集合
	 */
	private ArrayList<ImageView> imageList;

	/**
	 * 滚动布局容器
	 */
	private ViewPager viewPager;

	/**
	 * 滚动布局点容器
	 */
	private LinearLayout pointGroup;

	/**
	 * 拍卖产品的bean类
	 */
	private ShootList shootList;

	/**
	 * 广告图自动滚动的标示
	 */
	private boolean isRunning;

	/**
	 * 广告图图标加载的类
	 */
	private BitmapHelp bitmapHelp;

	/**
	 * 上一个选中的点的位置
	 */
	protected int lastPosition;

	/**
	 * 判断这次是更新、还是上拉记载数据的标示
	 */
	private boolean mIsStart = true;

	/**
	 * 返回的信息实体类
	 */
	private DeleteItemResult deleteItemResult;

	/**
	 * 当前是哪页
	 */
	private int currentPage;

	/**
	 * 判断是否还有更多数据的标示
	 */
	private boolean hasMoreData = true;

	/**
	 * 当前列表的搜索关键字，翻页时沿用
	 */
	private String searchKey = "";

	/**
	 * 标签的id值
	 */
	private List<String> ids;

	/**
	 * 加载中的布局
	 */
	@ViewInject(R.id.load_content)
	private FrameLayout load_content;

	/**
	 * 从服务器获取的广告数据集合
	 */
	private List<PersonalTailor.Advert> adverts;

	/**
	 * 滚动时显示或隐藏返回顶部按钮
	 */
	private OnTouchListener onTouchListener = new OnTouchListener() {

		// Runs for each touch on the inner ScrollView, but only ACTION_MOVE is inspected, so the
		// back-to-top icon changes while a finger drags.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Y轴方向移动,
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				int s = v.getScrollY();
				// A scroll offset of 0 means the content is at its top, so the icon is hidden; any
				// other offset shows it.
				if (s == 0) {
					iv_totop.setVisibility(View.GONE);
				} else {
					iv_totop.setVisibility(View.VISIBLE);
				}
			}


			// Returning false leaves the event unconsumed, so the ScrollView and the
			// pull-to-refresh wrapper still scroll as usual.
			return false;
		}
	};

	/**
	 * 下拉刷新的监听
	 *
	 */
	private OnRefreshListener2<ScrollView> onRefreshListener = new OnRefreshListener2<ScrollView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			// Pull-down always reloads page 1 with an empty keyword, so mIsStart makes processData
			// replace the list, and hasMoreData is reset for a fresh paging run.
			mIsStart = true;
			hasMoreData = true;
			getNetData(1, "");
			// Clearing the box matches the empty keyword just sent, which getNetData has also
			// stored in searchKey.
			search_key_et.setText("");
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

			// Once processData has seen the last page, pull-up only stops the spinner and shows a
			// toast instead of sending a request.
			if (hasMoreData) {
				if (NetWorkUtil.isNetWork(ShootSellActivity.this)) {
					// mIsStart false tells processData to append rather than replace; searchKey
					// keeps the keyword of page 1, e.g. with currentPage 2 and keyword "chair"
					// this requests page 3 of "chair".
					mIsStart = false;
					getNetData(currentPage + 1, searchKey);
				} else {
					// onRefreshComplete is needed on each branch that sends no request, or the
					// pull-up indicator keeps spinning.
					mPullScrollView.onRefreshComplete();
					MyApplication.showToast(ShootSellActivity.this,
							R.string.network_not_connected, Toast.LENGTH_SHORT).show();
				}
			} else {
				mPullScrollView.onRefreshComplete();
				MyApplication.showToast(ShootSellActivity.this, "没有更多的数据了！",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 收藏 的监听
	 */
	private OnAddFavorListener onAddFavorListener = new OnAddFavorListener() {

		@Override
		public void onAddFavor(int position) {

			// The position indexes the adapter's current list, which may already hold several
			// appended pages.
			Product pro = shootListAdapter.getList().get(position);
			if (NetWorkUtil.isNetWork(ShootSellActivity.this)) {
				// The tap toggles: isFavor 0 sends an add request, and any other value sends a
				// delete by product id.
				if (pro.isFavor == 0) {// 还未收藏的产品
					getAddFavorData(pro, position);
				} else {// 已经收藏的产品
					getDeleteFavorData(pro.id, position);
				}
			} else {
				// Hides the loading overlay because no request will be sent to clear it.
				load_content.setVisibility(View.GONE);
				MyApplication.showToast(ShootSellActivity.this,
						R.string.network_not_connected, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 加入购物车的监听
	 **/
	private OnAddCartListener onAddCartListener = new OnAddCartListener() {

		@Override
		public void onAddCart(int position) {
			Product pro = shootListAdapter.getList().get(position);
			if (NetWorkUtil.isNetWork(ShootSellActivity.this)) {
				// The reply comes back as type 0, which never changes the grid.
				getAddCartData(pro);
			} else {
				load_content.setVisibility(View.GONE);
				MyApplication.showToast(ShootSellActivity.this,
						R.string.network_not_connected, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Keeps the dot indicators in step with the carousel; the adapter reports Integer.MAX_VALUE
	 * pages, so page numbers must be reduced modulo the advert count.
	 */
	private OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {

		// The raw page is folded into 0..size-1 first, e.g. with 4 adverts page 1073741821 maps to
		// dot 1; the new dot is enabled and the dot at lastPosition disabled.
		@Override
		public void onPageSelected(int position) {
			// viewpager的位置page
			position = position % imageList.size();

			// 把点变色
			pointGroup.getChildAt(position).setEnabled(true);
			// 把之前的缩回去
			pointGroup.getChildAt(lastPosition).setEnabled(false);

			// Remembered so the next selection can turn this dot off; it starts at 0, matching the
			// dot initPoint enables.
			lastPosition = position;

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	/**
	 * Drives the carousel: each message advances one page and, while isRunning is true, queues the
	 * next one 3000 ms later.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 设置viewpager当前的位置
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);

			// 延时发送任务
			if (isRunning) {
				// Reposting only while isRunning holds is what lets onDestroy end the loop.
				handler.sendEmptyMessageDelayed(0, 3000);
			}
		}

	};


	/**
	 * 初始化界面布局
	 */
	@Override
	public void initView() {

		iv_totop.setOnClickListener(this);

		back_ll.setOnClickListener(this);
		// The overlay stays up until processData runs or a failed request hides it.
		load_content.setVisibility(View.VISIBLE);

		// Both lists are filled by load(); they are created here so onClick and initPoint can read
		// them before any reply arrives.
		ids = new ArrayList<String>();

		adverts = new ArrayList<Advert>();

		// The pull-to-refresh view is built in code and added to shoot_content; its inner
		// ScrollView then holds the inflated shoot_content layout.
		mPullScrollView = new PullToRefreshScrollView(this);
		mPullScrollView.setOnRefreshListener(onRefreshListener);
		// 设置下拉加载和上拉刷新
		mPullScrollView.setMode(Mode.BOTH);
		shoot_content.addView(mPullScrollView);

		mScrollView = mPullScrollView.getRefreshableView();
		mScrollView.setHorizontalScrollBarEnabled(false);
		mScrollView.setVerticalScrollBarEnabled(false);

		mScrollView.setOnTouchListener(onTouchListener);

		// Inflated without a parent because the ScrollView it goes into is created in code;
		// addView attaches it on the next line.
		@SuppressLint("InflateParams")
		View childview = View.inflate(this, R.layout.shoot_content, null);
		mScrollView.addView(childview);

		// 上半部分标签
		ll_xxjj = (LinearLayout) childview.findViewById(R.id.ll_xxjj);
		ll_sjwc = (LinearLayout) childview.findViewById(R.id.ll_sjwc);
		ll_wdpm = (LinearLayout) childview.findViewById(R.id.ll_wdpm);
		ll_qt = (LinearLayout) childview.findViewById(R.id.ll_qt);

		// This loader is used by initPoint to put advert images into the carousel views.
		bitmapHelp = BitmapHelp.getBitmapHelp();
		// viewpager
		viewPager = (ViewPager) childview.findViewById(R.id.viewpager);

		viewPager.setOnPageChangeListener(onPageChangeListener);

		// 点容器
		pointGroup = (LinearLayout) childview.findViewById(R.id.point_group);

		ll_xxjj.setOnClickListener(this);
		ll_sjwc.setOnClickListener(this);
		ll_wdpm.setOnClickListener(this);
		ll_qt.setOnClickListener(this);

		iv_car.setOnClickListener(this);

		tv_search.setOnClickListener(this);

		// The grid is looked up on the activity, which works because childview is already attached
		// through mScrollView and shoot_content.
		shoot_gridview = (GridView) findViewById(R.id.shoot_gridview);
		// Non-focusable so the grid does not take focus from the surrounding scroll view.
		shoot_gridview.setFocusable(false);

		shoot_gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// 进入拍卖商品详细

				Intent intent = new Intent(ShootSellActivity.this,
						AuctionDetailActivity.class);
				// The detail screen gets the product id under "proid" with flog 2; advert taps in
				// initPoint send a proCode under "id" instead.
				intent.putExtra("proid", shootListAdapter.getList()
						.get(position).id);
				intent.putExtra("flog", 2);
				startActivity(intent);
			}
		});

		// 开始广告图自动滚动
		isRunning = true;
		// Starts the 3000 ms auto-scroll loop that handler keeps reposting.
		handler.sendEmptyMessageDelayed(0, 3000);

		// 加载广告图
		load();

		// 加载底部GridView数据
		getNetData(1, "");

	}

	@Override
	public void initData() {

	}

	/**
	 * 加载广告图的方法
	 */
	private void load() {
		// The reply is parsed into PersonalTailor; a null bean or null data leaves the current
		// adverts and ids untouched.
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String string) {
				PersonalTailor personalTailor = GsonUtils.jsonToBean(string,
						PersonalTailor.class, ShootSellActivity.this);
				if (personalTailor == null || personalTailor.data == null) {
					return;
				}
				// Both lists are cleared and refilled so repeated loads do not pile up; plate
				// order matters because onClick reads ids by index 0, 1 and 2.
				ids.clear();
				adverts.clear();

				for (Advert advert : personalTailor.data.adverts) {
					adverts.add(advert);
				}
				for (Plate plate : personalTailor.data.plates) {
					ids.add(plate.id);
				}
				// With no adverts nothing is set on the pager. The adapter, dots and image views
				// are built only on the first non-empty reply; later replies only call
				// notifyDataSetChanged.
				if (adverts.size() > 0) {
					if (myPagerAdapter == null) {
						myPagerAdapter = new MyPagerAdapter();
						initPoint();
						viewPager.setAdapter(myPagerAdapter);
						// Starts in the middle of the page range, rounded down to a multiple of
						// the advert count so advert 0 shows first and there is room to swipe both
						// ways; e.g. with 4 adverts, 1073741823 - 1073741823 % 4 = 1073741820, and
						// 1073741820 % 4 = 0.
						viewPager.setCurrentItem(Integer.MAX_VALUE / 2
								- Integer.MAX_VALUE / 2 % adverts.size());
					} else {
						myPagerAdapter.notifyDataSetChanged();
					}
				}

			}

		});
		try {
			String serviceUrl = "https://www.shop.example/app/buyandsell.html";
			HashMap<String, String> datas = new HashMap<String, String>();
			// null is the default token passed here and in getNetData; the favourite and cart
			// requests pass an empty string.
			datas.put("token", SPManager.getString(this, "token", null));
			util.postRequest(serviceUrl, datas);
		} catch (Exception e) {
			// Any exception from sending is only logged, and the adverts and ids stay as they
			// were.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;

		case R.id.iv_car:
			Intent intent1 = new Intent(ShootSellActivity.this,
					CartActivity.class);
			startActivity(intent1);
			break;

		case R.id.tv_search:
			// 头部的查询产品
			
			DeviceUtils.hideInputFrom(this);
			
			// An empty keyword is rejected before any request; the input method has already been
			// hidden above.
			if (search_key_et.getText().toString().isEmpty()) {
				MyApplication.showToast(this, "请输入关键字", Toast.LENGTH_SHORT).show();
				return;
			}
			// A search replaces the grid with page 1 for the keyword, and getNetData stores it in
			// searchKey for later pull-ups.
			mIsStart = true;
			getNetData(1, search_key_et.getText().toString());

			break;

		case R.id.iv_totop:
			// 返回顶部
			iv_totop.setVisibility(View.GONE);
			// Jumps the inner ScrollView to the top at once, without animation.
			mScrollView.scrollTo(0, 0);
			break;

		case R.id.ll_xxjj:
			// 闲暇家居
			Intent intent = new Intent(ShootSellActivity.this,
					ShootSellActivity3.class);
			intent.putExtra("title", "休闲家居");
			
			// The category id is added only if load() returned enough plates; otherwise the screen
			// opens with the title alone and no "id" extra.
			if (ids.size() > 0) {
				intent.putExtra("id", ids.get(0));
			}
			
			startActivity(intent);

			break;

		case R.id.ll_sjwc:
			// 设计文创
			Intent intent2 = new Intent(ShootSellActivity.this,
					ShootSellActivity3.class);
			intent2.putExtra("title", "设计文创");
			
			if (ids.size() > 1) {
				intent2.putExtra("id", ids.get(1));
			}
			
			startActivity(intent2);

			break;

		case R.id.ll_qt:
			// 其他
			Intent intent3 = new Intent(ShootSellActivity.this,
					ShootSellActivity3.class);
			intent3.putExtra("title", "其他");
			
			if (ids.size() > 2) {
				intent3.putExtra("id", ids.get(2));
			}
			
			startActivity(intent3);
			break;

		case R.id.ll_wdpm:
			// 我的拍卖
			Intent intent4 = new Intent(ShootSellActivity.this,
					ShootSellActivity2.class);
			startActivity(intent4);
			break;

		default:

		}

	}

	/**
	 * Fakes an endless carousel: the count is Integer.MAX_VALUE and each position maps to
	 * imageList.get(position % imageList.size()), so every advert ImageView serves many pages.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		// item的个数
		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		// 判断view与object是否对应

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		// 销毁页面
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		// 显示的视图

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			
			// One ImageView can be requested while still attached for another page, e.g. with 1 or
			// 2 adverts neighbouring pages share a view, and a view cannot have two parents, so it
			// is detached before being added.
			if(imageList.get(position % imageList.size()).getParent() == null){
				container.addView(imageList.get(position % imageList.size()), 0);
			}else{
				
				((ViewGroup) imageList.get(position % imageList.size()).getParent()).removeView(imageList.get(position % imageList.size()));
				container.addView(imageList.get(position % imageList.size()), 0);
			}
			
			// The view itself is returned as the page key, which is what isViewFromObject compares
			// with ==.
			return imageList.get(position % imageList.size());

		}

	}

	/**
	 * 获取拍卖产品信息
	 *
	 * @param page
	 */
	private void getNetData(int page, String sortString) {
		// Only a page-1 request sets searchKey, so pull-up requests reuse the keyword that started
		// the list.
		if (page == 1)
			searchKey = sortString;
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {

					@Override
					public void OnGetData(String string) {
						processData(string);
					}
				});
		String serviceUrl = "https://www.shop.example/app/buyandsellPros.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(this, "token", null));
		datas.put("page", page + "");
		datas.put("sortString", sortString);
		// Asks for 16 products per page; the page and pagetotal in the reply then drive
		// currentPage and hasMoreData.
		datas.put("pagecount", "16");// 每页的个数

		try {
			httpClientUtil.postRequest(serviceUrl, datas);
		} catch (Exception e) {
			// If sending fails, the overlay and refresh indicator are cleared here because
			// processData will not run.
			load_content.setVisibility(View.GONE);
			mPullScrollView.onRefreshComplete();
			e.printStackTrace();
		}
	}

	/**
	 * 处理拍卖产品数据
	 *
	 * @param string
	 */
	private void processData(String string) {

		if (shootList != null) {
			shootList = null;
		}

		// Runs for first load, refresh, search and pull-up alike; a null bean is treated as a
		// server or parse failure and shown as a toast.
		shootList = GsonUtils.jsonToBean(string, ShootList.class, this);

		if (shootList == null) {
			MyApplication.showToast(getApplicationContext(),
					R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else {
			if (shootList.data != null) {
				// The first reply with data creates the adapter around that reply's pros list,
				// whatever mIsStart holds.
				if ((shootListAdapter == null)) {
					shootListAdapter = new ShootListAdapter(this,
							shootList.data.pros, onAddFavorListener,
							onAddCartListener);
					shoot_gridview.setAdapter(shootListAdapter);
				} else {
					// mIsStart false appends this page's products to the list the adapter already
					// holds and hands it back, e.g. 16 shown plus a page of 16 gives 32.
					if (!mIsStart) {
						List<Product> list = shootListAdapter.getList();
						for (Product item : shootList.data.pros) {
							list.add(item);
						}
						shootListAdapter.setList(list);
					} else {
						// mIsStart true replaces the list wholesale and refreshes the last-updated
						// label.
						shootListAdapter.setList(shootList.data.pros);
						setLastUpdateTime();
					}
					shootListAdapter.notifyDataSetChanged();
				}
				// The page number comes from the reply, not the request; hasMoreData becomes false
				// only when it equals pagetotal exactly, and nothing here sets it back to true.
				currentPage = shootList.data.page.page;
				if (shootList.data.page.pagetotal == currentPage) {
					hasMoreData = false;
				}
			}
		}
		// These two steps run whatever the reply contained, so a null or empty reply still clears
		// the overlay and the refresh spinner.
		load_content.setVisibility(View.GONE);
		mPullScrollView.onRefreshComplete();
	}

	/**
	 * Formats the current time through DateUtil as the pull-to-refresh last-updated label; it is
	 * only called when the list is replaced.
	 */
	private void setLastUpdateTime() {
		String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
		mPullScrollView.setLastUpdatedLabel(text);

	}

	/**
	 * 请求收藏的方法
	 *
	 * @param pro
	 * @param position
	 */
	private void getAddFavorData(final Product pro, final int position) {

		// The overlay shown here is hidden by processHandleMyFavorData when the reply arrives, or
		// by the catch block below.
		load_content.setVisibility(View.VISIBLE);

		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {

					@Override
					public void OnGetData(String string) {
						// Type 1 marks the product at position as favourited on success.
						processHandleMyFavorData(string, 1, position);
					}
				});
		String serviceUrl = "https://www.shop.example/app/addFavor.html";
		Map<String, String> datas = new HashMap<String, String>();

		datas.put("token", SPManager.getString(this, "token", ""));
		// isGroup is sent as text, e.g. 0 becomes "0".
		datas.put("isGroup", pro.isGroup + "");
		datas.put("id", pro.id);

		try {
			httpClientUtil.postRequest(serviceUrl, datas);
		} catch (Exception e) {
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(this,
					R.string.server_connect_error, Toast.LENGTH_SHORT).show();

			e.printStackTrace();
		}
	}

	/**
	 * 取消收藏的方法
	 *
	 * @param proid
	 * @param position
	 */
	private void getDeleteFavorData(final String proid, final int position) {

		load_content.setVisibility(View.VISIBLE);

		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {

					@Override
					public void OnGetData(String string) {
						// Type -1 clears the favourite flag of the product at position on success.
						processHandleMyFavorData(string, -1, position);
					}
				});
		String serviceUrl = "https://www.shop.example/app/deleteFavor.html";
		Map<String, String> datas = new HashMap<String, String>();

		datas.put("token", SPManager.getString(this, "token", ""));
		datas.put("id", proid);

		try {
			httpClientUtil.postRequest(serviceUrl, datas);
		} catch (Exception e) {
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(this,
					R.string.server_connect_error, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * 处理收藏和加入购物车的信息
	 *
	 * @param string
	 * @param position
	 */
	private void processHandleMyFavorData(String string, int type, int position) {
		// Shared by the favourite, unfavourite and cart requests: type 0 is the cart, 1 an added
		// favourite and -1 a removed one, and position is read only for the favourite types.
		if (deleteItemResult != null) {
			deleteItemResult = null;
		}
		deleteItemResult = GsonUtils.jsonToBean(string, DeleteItemResult.class,
				this);
		if (deleteItemResult == null) {
			MyApplication.showToast(this,
					R.string.server_connect_error, Toast.LENGTH_SHORT).show();

		} else {
			if (deleteItemResult.data != null) {
				// The success field is compared with the string "true"; any other value shows the
				// server's msg text instead.
				if (deleteItemResult.data.success.equals("true")) {// 成功
					if (type == 0) {// 加入到购物车
						((MyApplication) getApplicationContext()).upDataCart = true;
						// On cart success the shared upDataCart flag on MyApplication is set and a
						// toast confirms it; the grid is left alone.
						MyApplication.showToast(this,
								"已加入到购物车！", Toast.LENGTH_SHORT).show();
					} else {// 加入到收藏
						List<Product> list = shootListAdapter.getList();
						// The product is fetched again by position from the adapter's current
						// list, its isFavor set, and the list handed back so the grid redraws with
						// the new state.
						Product pro = list.get(position);
						if (type == 1) {// 收藏成功
							pro.isFavor = 1;
						} else if (type == -1) {// 取消收藏
							pro.isFavor = 0;
						}
						list.set(position, pro);
						shootListAdapter.setList(list);
						shootListAdapter.notifyDataSetChanged();
					}
				} else {
					MyApplication.showToast(this,
							deleteItemResult.msg, Toast.LENGTH_SHORT).show();
				}
			}
		}

		// The overlay is hidden after every reply, including parse failures and unsuccessful
		// results.
		load_content.setVisibility(View.GONE);
	}

	/**
	 * 加入购物车的方法
	 *
	 */
	private void getAddCartData(final Product pro) {
		load_content.setVisibility(View.VISIBLE);

		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {

					@Override
					public void OnGetData(String string) {
						// Position 0 is not read on the type 0 path.
						processHandleMyFavorData(string, 0, 0);
					}
				});
		String serviceUrl = "https://www.shop.example/app/addCart.html";
		Map<String, String> datas = new HashMap<String, String>();

		datas.put("token", SPManager.getString(this, "token", ""));
		datas.put("isGroup", pro.isGroup + "");
		datas.put("id", pro.id);

		try {
			httpClientUtil.postRequest(serviceUrl, datas);
		} catch (Exception e) {
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(this,
					R.string.server_connect_error, Toast.LENGTH_SHORT).show();

			e.printStackTrace();
		}
	}

	/**
	 * Builds one ImageView and one dot per advert in the same order, so dot i matches imageList
	 * index i; only the first dot starts enabled, matching lastPosition 0.
	 */
	private void initPoint() {
		imageList = null;
		
		imageList = new ArrayList<ImageView>();
		// 广告栏
		for (int i = 0; i < adverts.size(); i++) {
			ImageView adIv = new ImageView(this);
			adIv.setScaleType(ScaleType.FIT_XY);
			
			bitmapHelp.displayADBitmap(this, adIv, adverts.get(i).icon);
			// The index stored as the tag lets the click listener find the matching advert.
			adIv.setTag(i);
			adIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					int tag = (Integer) v.getTag();

					Intent intent = new Intent(ShootSellActivity.this, AuctionDetailActivity.class);
					// The advert's proCode goes under "id" with flog 2, unlike grid taps, which
					// send "proid".
					intent.putExtra("id", adverts.get(tag).proCode);
					intent.putExtra("flog", 2);
					startActivity(intent);
				}
			});
			imageList.add(adIv);
			// 添加点

			ImageView point = new ImageView(this);
			LinearLayout.LayoutParams params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// A 20 px right margin spaces the dots out along pointGroup.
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

	@Override
	public void onDestroy() {
		// The message already queued still runs once after this, but it no longer reposts itself.
		isRunning = false;
		super.onDestroy();
	}

}
