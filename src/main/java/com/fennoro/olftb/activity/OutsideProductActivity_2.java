/*
 * Shows a pull-to-refresh page with an auto-advancing advert carousel, four category tiles and a
 * paged product grid that has search, favourite and add-to-cart actions. initView builds the
 * views, starts the carousel's handler loop, then calls load() for adverts and plate ids and
 * getNetProsData() for page 1. Each request runs through HttpClientUtil, whose callback hands the
 * raw response to processProsData or processHandleMyFavorData. Those two methods share
 * designAdapter's list together with the mIsStart, currentPage and hasMoreData flags. Favourite
 * and cart responses go through one handler that branches on a type code: 0 for cart, 1 for adding
 * a favourite, -1 for removing one.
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
import com.fennoro.olftb.adapter.Outside2Adapter;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.GetPersonalPro;
import com.fennoro.olftb.bean.jsonbean.GetPersonalPro.Pro;
import com.fennoro.olftb.bean.jsonbean.PersonalTailor;
import com.fennoro.olftb.bean.jsonbean.PersonalTailor.Advert;
import com.fennoro.olftb.bean.jsonbean.PersonalTailor.Plate;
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
 * 室外产品
 */
@ContentView(R.layout.outside_product_2)
public class OutsideProductActivity_2 extends BaseActivity implements
		OnClickListener {
	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.iv_car)// 购物车
	private ImageView iv_car;
	@ViewInject(R.id.load_content)
	private FrameLayout load_content;
	@ViewInject(R.id.title_ll)
	private LinearLayout title_ll;
	@ViewInject(R.id.search_key_et)
	private EditText search_key_et;
	@ViewInject(R.id.tv_search)
	private TextView tv_search;
	@ViewInject(R.id.iv_totop)
	private ImageView iv_totop;
	@ViewInject(R.id.outside_content)
	private FrameLayout outside_content;
	
	/**
	 * Plate ids from load(), kept in server order; the four category tiles in onClick read indexes
	 * 0 to 3, and a tile whose index is missing opens its screen without an "id" extra.
	 */
	private List<String> ids;
	/**
	 * Page number the server reported in the last product response; pull-up asks for currentPage +
	 * 1.
	 */
	private int currentPage;
	private PullToRefreshScrollView mPullScrollView;
	private ScrollView mScrollView;
	private GridView home_design_gridview;
	private Outside2Adapter designAdapter;
	/**
	 * Index in pointGroup of the dot that is enabled now; it starts at 0 to match initPoint, which
	 * enables only the first dot.
	 */
	protected int lastPosition;
	/**
	 * One ImageView per advert, built by initPoint; pager positions map onto it by modulo.
	 */
	private ArrayList<ImageView> imageList;
	private BitmapHelp bitmapHelp;
	/**
	 * Gates re-posting of the carousel message, so clearing it in onDestroy ends the loop after
	 * the next message.
	 */
	private boolean isRunning = false;

	/**
	 * Turns false once the server's page equals pagetotal; only a fresh load (mIsStart true) in
	 * processProsData sets it back to true.
	 */
	private boolean hasMoreData = true;
	/**
	 * True means the next product response replaces the grid list, false means it is appended; it
	 * is set before each request.
	 */
	private boolean mIsStart = true;
	private OnTouchListener onTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Reacts only to move events and returns false, so the scroll view still scrolls; the
			// to-top button shows whenever the view is not at scrollY 0.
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
			// Pull-down always reloads page 1 with an empty search key, so the search box is
			// cleared to match.
			mIsStart = true;
			getNetProsData(1,"");
			search_key_et.setText("");
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// With no more pages the refresh indicator is stopped at once, because no request will
			// arrive to stop it.
			if (!hasMoreData) {
				mPullScrollView.onRefreshComplete();
				MyApplication.showToast(OutsideProductActivity_2.this,
						"没有更多的数据了！", Toast.LENGTH_SHORT).show();
			} else {
				if (NetWorkUtil.isNetWork(OutsideProductActivity_2.this)) {
					mIsStart = false;
					getNetProsData(currentPage + 1, search_key_et.getText().toString());
				} else {
					mPullScrollView.onRefreshComplete();
					MyApplication.showToast(OutsideProductActivity_2.this,
							R.string.network_not_connected, Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	};
	private OnAddFavorListener onAddFavorListener = new OnAddFavorListener() {

		@Override
		public void onAddFavor(int position) {
			// position indexes the adapter's current list; isFavor 0 sends an add request, any
			// other value sends a delete.
			Pro pro = designAdapter.getList().get(position);
			if (NetWorkUtil.isNetWork(OutsideProductActivity_2.this)) {
				if (pro.isFavor == 0) {// 未收藏
					getAddFavorData(pro, position);
				} else {
					getDeleteFavorData(pro.id, position);
				}
			} else {
				load_content.setVisibility(View.GONE);
				MyApplication.showToast(OutsideProductActivity_2.this,
						R.string.network_not_connected, Toast.LENGTH_SHORT)
						.show();
			}
		}
	};
	/**
	 * Last parsed favourite or cart response, overwritten by each call to
	 * processHandleMyFavorData.
	 */
	private DeleteItemResult deleteItemResult;
	private OnAddCartListener onAddCartListener = new OnAddCartListener() {

		@Override
		public void onAddCart(int position) {
			Pro pro = designAdapter.getList().get(position);

			// The loading overlay is shown before the network check, so the offline branch hides
			// it again.
			load_content.setVisibility(View.VISIBLE);
			if (NetWorkUtil.isNetWork(OutsideProductActivity_2.this)) {
				getAddCartData(pro);
			} else {
				load_content.setVisibility(View.GONE);
				MyApplication.showToast(OutsideProductActivity_2.this,
						R.string.network_not_connected, Toast.LENGTH_SHORT)
						.show();
			}
		}
	};
	private ViewPager viewPager;
	private LinearLayout ll_snjj;
	private LinearLayout ll_rjps;
	private LinearLayout ll_hwjj;
	private LinearLayout ll_hwps;
	private MyPagerAdapter myPagerAdapter;
	private LinearLayout pointGroup;
	private List<PersonalTailor.Advert> adverts;
	private OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Pager positions run up to Integer.MAX_VALUE, so modulo maps them to an advert index;
			// with 5 adverts, position 1073741821 gives index 1.
			int index = position % imageList.size();
			pointGroup.getChildAt(index).setEnabled(true);
			pointGroup.getChildAt(lastPosition).setEnabled(false);
			lastPosition = index;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	/**
	 * Each message moves the pager one page forward and, while isRunning, queues the next message
	 * 3 seconds later, which keeps the loop going.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// The adapter's count is Integer.MAX_VALUE, so stepping forward practically never
			// reaches the end.
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);

			if (isRunning) {
				handler.sendEmptyMessageDelayed(0, 3000);
			}
		};
	};

	@SuppressLint("InflateParams")
	@Override
	public void initView() {

		back_ll.setOnClickListener(this);
		iv_totop.setOnClickListener(this);
		iv_totop.setVisibility(View.GONE);
		load_content.setVisibility(View.VISIBLE);

		// The pull view is created in code and placed in outside_content; Mode.BOTH turns on both
		// pull-down refresh and pull-up load-more.
		mPullScrollView = new PullToRefreshScrollView(this);
		mPullScrollView.setOnRefreshListener(onRefreshListener2);
		mPullScrollView.setMode(Mode.BOTH);
		outside_content.addView(mPullScrollView);
		mScrollView = mPullScrollView.getRefreshableView();
		mScrollView.setOnTouchListener(onTouchListener);
		mScrollView.setHorizontalScrollBarEnabled(false);
		mScrollView.setVerticalScrollBarEnabled(false);

		// The inflated home_furniture layout becomes the ScrollView's only child, as a ScrollView
		// allows just one direct child.
		View childview = View.inflate(this, R.layout.home_furniture, null);
		mScrollView.addView(childview);

		ll_snjj = (LinearLayout) childview.findViewById(R.id.ll_snjj);
		ll_rjps = (LinearLayout) childview.findViewById(R.id.ll_rjps);
		ll_hwjj = (LinearLayout) childview.findViewById(R.id.ll_hwjj);
		ll_hwps = (LinearLayout) childview.findViewById(R.id.ll_hwps);
		bitmapHelp = BitmapHelp.getBitmapHelp();

		viewPager = (ViewPager) childview.findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(onPageChangeListener);
		pointGroup = (LinearLayout) childview.findViewById(R.id.point_group);

		ll_snjj.setOnClickListener(this);
		ll_rjps.setOnClickListener(this);
		ll_hwjj.setOnClickListener(this);
		ll_hwps.setOnClickListener(this);
		iv_car.setOnClickListener(this);
		tv_search.setOnClickListener(this);

		// Looked up from the activity, which searches the window; this works because childview is
		// already attached through mScrollView.
		home_design_gridview = (GridView) findViewById(R.id.home_design_gridview);
		// Keeps the grid from taking focus inside the scroll view.
		home_design_gridview.setFocusable(false);
		home_design_gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(OutsideProductActivity_2.this,
						IndexProductDetailActivity.class);
				intent.putExtra("proid", designAdapter.getList().get(position).id);
				intent.putExtra("isGroup", designAdapter.getList().get(position).isGroup);
				startActivity(intent);
			}
		});
		
		// Both lists must exist before load() runs, because its callback clears and fills them.
		ids=new ArrayList<String>();
		adverts=new ArrayList<Advert>();
		
		// The carousel loop starts before any adverts have arrived; the first advance happens 3
		// seconds later.
		isRunning = true;
		handler.sendEmptyMessageDelayed(0, 3000);
		load();
		getNetProsData(1, "");
	}

	/**
	 * Posts the token to fetch adverts and category plates, fills adverts and ids, and sets up the
	 * carousel the first time adverts come back.
	 */
	private void load() {
		HttpClientUtil clientUtil = new HttpClientUtil(new OnGetResponseData() {

			@Override
			public void OnGetData(String value) {
				PersonalTailor personalTailor = GsonUtils.jsonToBean(value, PersonalTailor.class, OutsideProductActivity_2.this);
				// A null parse or missing data leaves the existing adverts and ids unchanged.
				if(personalTailor == null||personalTailor.data==null){
					return;
				}
				// Cleared before refilling so that a repeated call does not duplicate entries.
				ids.clear();
				adverts.clear();
				for (Advert advert : personalTailor.data.adverts) {
					adverts.add(advert);
				}
				for (Plate plate : personalTailor.data.plates) {
					ids.add(plate.id);
				}
				
				if(adverts.size()>0){
					// Only the first non-empty response builds the adapter and dots; later
					// responses just notify the existing adapter.
					if(myPagerAdapter == null){
						myPagerAdapter = new MyPagerAdapter();
						initPoint();
						viewPager.setAdapter(myPagerAdapter);
						// Starts near the middle of the range, rounded down to a multiple of the
						// advert count so that it maps to advert 0: with 5 adverts, 1073741823 - 3
						// = 1073741820, and 1073741820 % 5 = 0. Swiping backwards then works from
						// the start.
						viewPager.setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % adverts.size());
					}else{
						myPagerAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		try {
			String url = "https://www.shop.example/app/houseWare.html";
			HashMap<String, String> datas = new HashMap<String, String>();
			// The token comes from SPManager, with null if none is stored.
			datas.put("token", SPManager.getString(this, "token", null));
			clientUtil.postRequest(url, datas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;
		case R.id.iv_car:// 购物车
			Intent intent = new Intent(this, CartActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_search:// 搜索
			// The keyboard is hidden first; a non-empty key reloads page 1 and replaces the grid.
			DeviceUtils.hideInputFrom(this);
			if(search_key_et.getText().toString().isEmpty()){
				MyApplication.showToast(this, "请输入关键字", Toast.LENGTH_SHORT).show();
			}else{
				mIsStart = true;
				getNetProsData(1, search_key_et.getText().toString());
			}
			break;
		case R.id.iv_totop:
			iv_totop.setVisibility(View.GONE);
			// Scrolls the inner ScrollView back to the top and hides the button, which the touch
			// listener shows again on the next move away from the top.
			mScrollView.scrollTo(0, 0);
			break;
		// Each tile passes a fixed title and the plate id at its own index, from 0 for this tile
		// up to 3 for ll_hwps.
		case R.id.ll_snjj:
			Intent intent2 = new Intent(this, OutsideProductActivity.class);
			intent2.putExtra("title", "室内休闲");
			if(ids.size()>0){
				intent2.putExtra("id", ids.get(0));
			}
			startActivity(intent2);
			break;
		case R.id.ll_rjps:
			Intent intent3 = new Intent(this, OutsideProductActivity.class);
			intent3.putExtra("title", "软装配饰");
			if(ids.size()>1){
				intent3.putExtra("id", ids.get(1));
			}
			startActivity(intent3);
			break;
		case R.id.ll_hwjj:
			Intent intent4 = new Intent(this, OutsideProductActivity.class);
			intent4.putExtra("title", "户外家具");
			if(ids.size()>2){
				intent4.putExtra("id", ids.get(2));
			}
			startActivity(intent4);
			break;
		case R.id.ll_hwps:
			Intent intent5 = new Intent(this, OutsideProductActivity.class);
			intent5.putExtra("title", "户外配饰");
			if(ids.size()>3){
				intent5.putExtra("id", ids.get(3));
			}
			startActivity(intent5);
			break;

		default:
			break;
		}

	}

	@Override
	public void initData() {
	}

	/**
	 * 设置刷新同步时间
	 */
	private void setLastUpdateTime() {
		// The label text is built from the current time by DateUtil and shown by the pull view.
		String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
		mPullScrollView.setLastUpdatedLabel(text);
	}

	/**
	 * 获取服务器端商品信息
	 * 
	 * @param msg
	 */
	private void getNetProsData(int page, String msg) {
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {

					@Override
					public void OnGetData(String value) {
						if (value != null) {
							processProsData(value);
						} else {
							load_content.setVisibility(View.GONE);
							mPullScrollView.onRefreshComplete();
						}
					}
				});
		String url = "https://www.shop.example/app/houseWarePros.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(this, "token", null));
		// page is sent as a decimal string, for example 2 becomes "2".
		datas.put("page", page + "");
		datas.put("sortString", msg);
		datas.put("pagecount", "16");
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			// If the request cannot be sent, the overlay and indicator are reset here, because no
			// callback will follow.
			load_content.setVisibility(View.GONE);
			mPullScrollView.onRefreshComplete();
			e.printStackTrace();
		}
	}

	/**
	 * 处理获取到的服务器商品信息
	 * 
	 * @param value
	 */
	private void processProsData(String value) {

		// Parses a product page and either creates the grid adapter, appends to its list or
		// replaces it, depending on mIsStart.
		GetPersonalPro indexProduct = GsonUtils.jsonToBean(value,
				GetPersonalPro.class, this);
		if (indexProduct == null) {
			MyApplication.showToast(this, R.string.server_connect_error,
					Toast.LENGTH_SHORT).show();
		} else {
			if (indexProduct.data != null) {
				// The first response creates the adapter whatever mIsStart is.
				if (designAdapter == null) {
					designAdapter = new Outside2Adapter(this,
							indexProduct.data.pros, onAddCartListener,
							onAddFavorListener);
					home_design_gridview.setAdapter(designAdapter);
				} else {
					if (!mIsStart) { // 不是重新刷新数据，而是在已有的数据基础上加载更多的数据
						// Appends to the adapter's own list object, then hands that list back to
						// the adapter.
						List<Pro> list = designAdapter.getList();
						for (Pro project : indexProduct.data.pros) {
							list.add(project);
						}
						designAdapter.setList(list);
					} else {
						designAdapter.setList(indexProduct.data.pros);
						// A fresh load re-enables paging and stamps the refresh time.
						hasMoreData = true;
						setLastUpdateTime();
					}
					designAdapter.notifyDataSetChanged();
				}

				// The server's page and pagetotal decide paging: with pagetotal 3, once page 3 is
				// loaded hasMoreData becomes false and pull-up only shows a toast.
				currentPage = indexProduct.data.page.page;
				if (indexProduct.data.page.pagetotal == currentPage) {
					hasMoreData = false;
				}
			}
		}
		// Runs on every path, including a failed parse, so the overlay and refresh indicator never
		// stay up.
		load_content.setVisibility(View.GONE);
		mPullScrollView.onRefreshComplete();
	}

	/**
	 * 添加收藏
	 */
	private void getAddFavorData(final Pro pro, final int position) {
		// Shows the overlay; the response is handled with type 1, which sets isFavor to 1 at
		// position.
		load_content.setVisibility(View.VISIBLE);
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {

					@Override
					public void OnGetData(String value) {
						processHandleMyFavorData(value, 1, position);
					}
				});
		String url = "https://www.shop.example/app/addFavor.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(this, "token", ""));
		datas.put("isGroup", pro.isGroup + "");
		datas.put("id", pro.id);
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
	 * 删除收藏
	 */
	private void getDeleteFavorData(String proid, final int position) {

		// The response is handled with type -1, which sets isFavor back to 0 at position.
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {

					@Override
					public void OnGetData(String value) {
						processHandleMyFavorData(value, -1, position);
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
	 * 处理收藏数据
	 * 
	 * @param value
	 */
	private void processHandleMyFavorData(String value, int type, int position) {
		// Handles cart and favourite responses: type 0 is cart, 1 is adding a favourite, -1 is
		// removing one; position is used only for the favourite types.
		if (deleteItemResult != null) {
			deleteItemResult = null;
		}
		deleteItemResult = GsonUtils.jsonToBean(value,
				DeleteItemResult.class, this);
		if (deleteItemResult == null) {
			MyApplication.showToast(this, R.string.server_connect_error,
					Toast.LENGTH_SHORT).show();
		} else {
			if (deleteItemResult.data != null) {
				// success is compared as the string "true"; any other value shows the server's
				// msg.
				if (deleteItemResult.data.success
						.equals("true")) {
					if (type == 0) {
						((MyApplication) getApplicationContext()).upDataCart = true;
						MyApplication.showToast(this, "已加入到购物车！",
								Toast.LENGTH_SHORT).show();
					} else {
						List<Pro> list = designAdapter.getList();
						// Updates isFavor on the grid's own Pro object at position and refreshes
						// the grid, so the favourite icon follows the server result.
						Pro pro = list.get(position);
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
		}
		load_content.setVisibility(View.GONE);
	}

	/**
	 * 添加到购物车
	 */
	private void getAddCartData(final Pro pro) {
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {

					@Override
					public void OnGetData(String value) {
						// Position 0 is only a placeholder, because the type 0 branch never reads
						// it.
						processHandleMyFavorData(value, 0, 0);
					}
				});
		String url = "https://www.shop.example/app/addCart.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(this, "token", ""));
		datas.put("isGroup", pro.isGroup + "");
		datas.put("id", pro.id);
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
	 * 初始化点
	 */
	private void initPoint() {
		// Builds one clickable advert image and one indicator dot per advert; it is called once,
		// when the pager adapter is first created.
		imageList = null;
		imageList = new ArrayList<ImageView>();

		for (int i = 0; i < adverts.size(); i++) {

			ImageView image = new ImageView(this);
			image.setScaleType(ScaleType.FIT_XY);
			bitmapHelp.displayADBitmap(this, image, adverts.get(i).icon);
			// The tag holds the advert index, which the click handler uses to open that advert's
			// proCode and isGroup in the product detail screen.
			image.setTag(i);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					Intent intent = new Intent(OutsideProductActivity_2.this, IndexProductDetailActivity.class);
					intent.putExtra("proid", adverts.get(position).proCode);
					intent.putExtra("isGroup", adverts.get(position).isGroup);
					startActivity(intent);
				}
			});
			imageList.add(image);

			ImageView point = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Dots are spaced 20 pixels apart; point_bg draws them differently depending on
			// enabled, and only dot 0 starts enabled.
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
		// Stops the carousel loop; a message that is already queued still runs once but does not
		// queue another.
		isRunning = false;
		super.onDestroy();
	}

	/**
	 * Reports Integer.MAX_VALUE pages so the carousel seems endless; every position reuses
	 * imageList's view at position % size.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// The same view serves every position with the same remainder, so it can still be
			// attached elsewhere; it is detached first, because a view with a parent cannot be
			// added again.
			if (imageList.get(position % imageList.size()).getParent() == null) {
				container.addView(imageList.get(position % imageList.size()), 0);// (View, index)
			} else {
				((ViewGroup) imageList.get(position % imageList.size())
						.getParent()).removeView(imageList.get(position
						% imageList.size()));
				container.addView(imageList.get(position % imageList.size()), 0);
			}
			return imageList.get(position % imageList.size());
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the ImageViews themselves, so a page matches only by identity.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page's view from the container when the pager drops that position.
			container.removeView((View) object);
		}
	}
}
