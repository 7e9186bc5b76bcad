/*
 * Shows a paged, pull-to-refresh list of the orders that the server returns for isAppraise "0".
 * Loading, paging and the replace-or-append choice follow the same flow as the other comment page,
 * with mIsStart set before each request and read in processData. Tapping a row opens the order
 * detail with state 6. The adapter's comment action opens OrderCommentDetailActivity through the
 * hosting CommentMangerActivity with startActivityForResult, so the result comes back to that
 * activity under TO_COMMENT.
 */
package com.fennoro.olftb.view.commentpage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.CommentMangerActivity;
import com.fennoro.olftb.activity.OrderCommentDetailActivity;
import com.fennoro.olftb.activity.OrderDetailActivity;
import com.fennoro.olftb.adapter.OrderCommentListAdapter;
import com.fennoro.olftb.bean.jsonbean.CommentMangerList;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.interfaces.OnOrderClickListener;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.BasePage;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshBase;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnComment extends BasePage {

	private FrameLayout product_match_list_content;
	/**
	 * Loading overlay, hidden when each request ends or fails.
	 */
	private FrameLayout load_content;

	private PullToRefreshListView mPullListView;
	private ListView mListView;

	private OrderCommentListAdapter orderCommentListAdapter;

	/**
	 * Last page number reported by the server; load-more requests currentPage + 1.
	 */
	private int currentPage;
	private boolean hasMoreData = true;
	/**
	 * True makes the next response replace the rows, and false makes it append them.
	 */
	private boolean mIsStart = true;
	
	private CommentMangerList commentMangerList;
	
	/**
	 * Used both as the click type matched from the adapter and as the request code for the comment
	 * screen.
	 */
	private final static int TO_COMMENT = 100;

	public UnComment(Context ct) {
		super(ct);
	}

	/**
	 * Click types other than TO_COMMENT are ignored, and nothing starts if the context is not a
	 * CommentMangerActivity.
	 */
	private OnOrderClickListener onOrderClickListener = new OnOrderClickListener() {

		@Override
		public void onOrderClick(int position, int type) {
			if(type == TO_COMMENT){//评价
				Intent intent = new Intent(ct, OrderCommentDetailActivity.class);
				intent.putExtra("orderid", orderCommentListAdapter.getList().get(position).id);
				if(ct instanceof CommentMangerActivity){
					CommentMangerActivity commentMangerActivity = (CommentMangerActivity)ct;
					commentMangerActivity.startActivityForResult(intent, TO_COMMENT);
				}
			}
		}
	};

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.product_match_list, null);

		product_match_list_content = (FrameLayout) view
				.findViewById(R.id.product_match_list_content);
		load_content = (FrameLayout) view.findViewById(R.id.load_content);

		// Reset because initView may run again on the same object.
		hasMoreData = true;
		mIsStart = true;
		mPullListView = new PullToRefreshListView(ct);
		product_match_list_content.addView(mPullListView);
		// 设置上下拉
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		// Called before setOnRefreshListener below is attached.
		mPullListView.doPullRefreshing(true, 0);

		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (NetWorkUtil.isNetWork(ct)) {
							mIsStart = true;
							getNetData(1);
						} else {
							mPullListView.onPullDownRefreshComplete();
							mPullListView.onPullUpRefreshComplete();

							Toast.makeText(ct, R.string.network_not_connected,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// For example, after page 1 has loaded, this requests page 2.
						if (NetWorkUtil.isNetWork(ct)) {
							mIsStart = false;
							getNetData(currentPage + 1);
						} else {
							Toast.makeText(ct, R.string.network_not_connected,
									Toast.LENGTH_SHORT).show();

							mPullListView.onPullDownRefreshComplete();
							mPullListView.onPullUpRefreshComplete();
						}
					}

				});

		// 拿到listview
		mListView = mPullListView.getRefreshableView();
		mListView.setDividerHeight(DeviceUtils.dip2px(ct, 0));
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setHorizontalScrollBarEnabled(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(ct, OrderDetailActivity.class);
				intent.putExtra("orderid", orderCommentListAdapter.getList().get(position).id);//id
				intent.putExtra("state", 6);//state--评价中时对应的值
				ct.startActivity(intent);
			}
		});

		return view;
	}

	@Override
	public void initData() {
		load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(ct)) {
			mIsStart = true;
			getNetData(1);
		} else {
			load_content.setVisibility(View.GONE);
			
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			
			Toast.makeText(ct, R.string.network_not_connected,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same request as the finished list, but with isAppraise "0"; the response goes to
	 * processData.
	 */
	private void getNetData(int page) {
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {

					@Override
					public void OnGetData(String result) {
						processData(result);
					}
				});
		String url = "https://www.shop.example/app/getAppraiseOrder.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(ct, "token", ""));
		datas.put("isAppraise", "0");
		datas.put("page", page + "");
		datas.put("pagecount", "15");

		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			// A thrown post resets the overlay and both indicators.
			load_content.setVisibility(View.GONE);
			
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			e.printStackTrace();
		}
	}

	private void processData(String result) {
		if (commentMangerList != null)
			commentMangerList = null;

		// Needs the hosting activity to be CommentMangerActivity because of the cast; a null
		// result shows the server-error toast.
		commentMangerList = GsonUtils.jsonToBean(result, CommentMangerList.class,
				(CommentMangerActivity) ct);
		if (commentMangerList == null) {
			Toast.makeText(ct, R.string.server_connect_error, Toast.LENGTH_SHORT)
					.show();
		} else {
			if (commentMangerList.data != null) {

				// The adapter is created once, with its mode argument of 0, from the first
				// response that has data.
				if (orderCommentListAdapter == null) {
					orderCommentListAdapter = new OrderCommentListAdapter(ct,
							commentMangerList.data.orders, onOrderClickListener, 0);
					mListView.setAdapter(orderCommentListAdapter);

				} else {
					// Appending to the adapter's own list keeps the rows of earlier pages.
					if (!mIsStart) {
						List<CommentMangerList.Order> list = orderCommentListAdapter
								.getList();
						for (CommentMangerList.Order order : commentMangerList.data.orders) {
							list.add(order);
						}
						orderCommentListAdapter.setList(list);
					} else {
						// A refresh replaces all rows and re-enables loading more.
						orderCommentListAdapter
								.setList(commentMangerList.data.orders);
						hasMoreData = true;
						setLastUpdateTime();
					}
					orderCommentListAdapter.notifyDataSetChanged();
				}

				// Page 2 of pagetotal 2 clears hasMoreData; the value is passed to the list below.
				currentPage = commentMangerList.data.page.page;
				if (commentMangerList.data.page.pagetotal == currentPage) {
					hasMoreData = false;
				}
			}
		}

		// Runs after any response, so the indicators always finish.
		load_content.setVisibility(View.GONE);
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		mPullListView.setHasMoreData(hasMoreData);
	}

	private void setLastUpdateTime() {
		String text = DateUtil
				.getTimeByCurrentTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

}
