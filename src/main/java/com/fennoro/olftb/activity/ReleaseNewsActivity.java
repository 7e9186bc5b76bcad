/*
 * Lists the merchant's own shop posts in a pull-to-refresh scroll view, fetched 16 per page with
 * the stored token. Pulling down, or returning from ShopPostActivity with RESULT_OK, loads page 1
 * and replaces the list. Pulling up loads currentPage + 1 and appends it. The mIsStart flag, set
 * before each request, tells processData whether to replace or append. currentPage and hasMoreData
 * are refreshed from the paging info of each parsed response.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.ReleaseNewsAdapter;
import com.fennoro.olftb.bean.jsonbean.ShopList;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.ListViewForScrollView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @disc商户发布资讯
 */
@ContentView(R.layout.release_news)
public class ReleaseNewsActivity extends BaseActivity implements
		OnClickListener {

	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.shoot_content)
	private FrameLayout shoot_content;

	private PullToRefreshScrollView mPullScrollView;
	/**
	 * Becomes false when the last response's page equals its pagetotal; while false, pulling up
	 * makes no request.
	 */
	private boolean hasMoreData = true;
	/**
	 * True means the next response replaces the adapter's list; false means it is appended.
	 */
	private boolean mIsStart = true;
	/**
	 * Page number as reported by the last parsed response; pulling up asks for this plus one.
	 */
	private int currentPage;

	private ShopList shootList;
	private ReleaseNewsAdapter shootListAdapter;
	private ListViewForScrollView shoot_gridview;
	@ViewInject(R.id.load_content)
	private FrameLayout load_content;
	/**
	 * Placeholder image, shown when a response contains no shops.
	 */
	private ImageView iv;
@ViewInject(R.id.iv_car)
private ImageView iv_car;
	@Override
	public void initView() {
		load_content.setVisibility(View.VISIBLE);
		back_ll.setOnClickListener(this);

		// The pull-to-refresh view is built in code and placed in shoot_content. Mode.BOTH enables
		// both the pull-down and the pull-up gestures.
		mPullScrollView = new PullToRefreshScrollView(this);
		mPullScrollView.setOnRefreshListener(onRefreshListener);
		mPullScrollView.setMode(Mode.BOTH);
		shoot_content.addView(mPullScrollView);

		ScrollView mScrollView = mPullScrollView.getRefreshableView();
		mScrollView.setHorizontalScrollBarEnabled(false);
		mScrollView.setVerticalScrollBarEnabled(false);

		// The list and the post button live in this inflated layout. The activity-level
		// findViewById calls below can reach them only after it has been added to the attached
		// scroll view.
		View childview = View.inflate(this, R.layout.release_news_2, null);
		mScrollView.addView(childview);
		iv = (ImageView) childview.findViewById(R.id.iv);

		shoot_gridview = (ListViewForScrollView) findViewById(R.id.shoot_gridview);
		RelativeLayout post_rl = (RelativeLayout) findViewById(R.id.post_rl);
		post_rl.setOnClickListener(this);
		iv_car.setOnClickListener(this);
		shoot_gridview.setFocusable(false);
		shoot_gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(ReleaseNewsActivity.this,
						ShopDetailActivity.class);
				// the adapter holds every loaded page, not only the last one
				intent.putExtra("id", shootListAdapter.getList().get(position).id);
				startActivity(intent);
			}
		});
		// First load; mIsStart starts true, so the first page creates or replaces the list.
		getNetData(1);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.back_ll:
			finish();
			break;
		case R.id.post_rl:
			intent = new Intent(ReleaseNewsActivity.this, ShopPostActivity.class);
			// Request code 10 is the case onActivityResult handles to reload after posting.
			startActivityForResult(intent, 10);
			break;
			case R.id.iv_car:
				intent = new Intent(ReleaseNewsActivity.this, CartActivity.class);
				startActivity(intent);
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return triggers a reload; any other result leaves the list as it is.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case 10:
				if (NetWorkUtil.isNetWork(this)) {
					load_content.setVisibility(View.VISIBLE);
					// Resetting mIsStart makes the reloaded page 1 replace the list instead of
					// being appended to it.
					mIsStart = true;
					getNetData(1);
				} else {
					load_content.setVisibility(View.GONE);
					mPullScrollView.onRefreshComplete();
					MyApplication.showToast(this, R.string.network_not_connected, Toast.LENGTH_SHORT)
							.show();
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 加载网络数据
	 * 
	 * @param page
	 */
	private void getNetData(int page) {
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {

					@Override
					public void OnGetData(String msg) {
						processData(msg);
					}
				});
		String url = "https://www.server.example/app/myShopInfomations.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(this, "token", ""));
		// The page number is sent as text, and the page size is fixed at 16.
		datas.put("page", page + "");
		datas.put("pagecount", "16");
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			// On the error path the loader and refresh indicator are cleared here; on success
			// processData clears them.
			load_content.setVisibility(View.GONE);
			mPullScrollView.onRefreshComplete();
			e.printStackTrace();
		}
	}

	/**
	 * 解析数据
	 * 
	 * @param result
	 *            返回Json数据
	 */
	private void processData(String result) {
		if (shootList != null) {
			shootList = null;
		}

		// A null parse result only shows a server-error toast, and the paging state stays
		// unchanged.
		shootList = GsonUtils.jsonToBean(result, ShopList.class, this);
		if (shootList == null) {
			MyApplication
					.showToast(getApplicationContext(),
							R.string.server_connect_error, Toast.LENGTH_SHORT)
					.show();
		} else if (shootList.data != null) {
			// The placeholder reflects only this response's shops, not the rows already held by
			// the adapter.
			if (shootList.data.shops.size()>0){
				iv.setVisibility(View.GONE);
			}else {
				iv.setVisibility(View.VISIBLE);
			}
			// The first successful response creates the adapter whatever mIsStart is; later
			// responses reuse it.
			if (shootListAdapter == null) {
				shootListAdapter = new ReleaseNewsAdapter(this,
						shootList.data.shops);
				shoot_gridview.setAdapter(shootListAdapter);
			} else {
				// Append case: if page 1 held 16 shops and page 2 returns 5, the adapter's list
				// grows to 21 rows.
				if (!mIsStart) {
					List<ShopList.Shop> list = shootListAdapter.getList();
					for (ShopList.Shop obj : shootList.data.shops) {
						list.add(obj);
					}
					shootListAdapter.setList(list);
				} else {
					// Replace case; the last-updated label is refreshed only on these full
					// reloads.
					shootListAdapter.setList(shootList.data.shops);
					setLastUpdateTime();
				}
				shootListAdapter.notifyDataSetChanged();
			}
			// For example, page 2 with pagetotal 2 sets hasMoreData to false, so the next pull-up
			// only shows the no-more-data toast.
			currentPage = shootList.data.page.page;
			if (shootList.data.page.pagetotal == currentPage) {
				hasMoreData = false;
			} else {
				hasMoreData = true;
			}
		}
		// Runs after every parse outcome, so the loader is hidden and the pull indicator is reset
		// even when parsing fails.
		load_content.setVisibility(View.GONE);
		mPullScrollView.onRefreshComplete();
	}

	private OnRefreshListener2<ScrollView> onRefreshListener = new OnRefreshListener2<ScrollView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			// Pulling down reloads page 1 without the network check that pulling up does.
			mIsStart = true;
			getNetData(1);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// With no request to wait for, the refresh is ended at once; otherwise processData
			// ends it when the response arrives.
			if (!hasMoreData) {
				mPullScrollView.onRefreshComplete();
				MyApplication.showToast(ReleaseNewsActivity.this, "没有更多的数据了！",
						Toast.LENGTH_SHORT).show();
			} else {
				if (NetWorkUtil.isNetWork(ReleaseNewsActivity.this)) {
					// mIsStart is cleared before the request so that processData appends the next
					// page.
					mIsStart = false;
					getNetData(currentPage + 1);
				} else {
					mPullScrollView.onRefreshComplete();
					MyApplication
							.showToast(ReleaseNewsActivity.this,
									R.string.network_not_connected,
									Toast.LENGTH_SHORT).show();
				}
			}

		}
	};

	/**
	 * Writes the DateUtil text for the current time into the pull view's last-updated label.
	 */
	private void setLastUpdateTime() {
		String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
		mPullScrollView.setLastUpdatedLabel(text);
	}
}
