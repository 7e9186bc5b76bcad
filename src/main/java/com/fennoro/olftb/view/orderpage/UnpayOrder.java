/*
 * Shows a paged list of orders fetched from the server, lets the user act on one order, and reacts
 * to messages posted back through a Handler. initView builds a pull-to-refresh list. initData and
 * pull gestures call getNetData, whose reply arrives in processData. The first reply creates the
 * adapter, and each later reply replaces or appends its list depending on mIsStart. The adapter
 * receives mHandler, and every message it posts ends in a page-1 reload. Order actions go through
 * handleOrder and processHandleOrder, which drop the order from the list when the server reports
 * success. A loading dialog is opened by initData and by taps, and it is closed when the matching
 * reply is handled or when the request cannot be posted.
 */
package com.fennoro.olftb.view.orderpage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.activity.OrderMangerActivity;
import com.fennoro.olftb.adapter.UnpayOrderListAdapter2;
import com.fennoro.olftb.bean.PayResult;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.UnsureOrderJson;
import com.fennoro.olftb.constant.RequestUrlPaths;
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

/**
 * 
 * 类描述：未支付订单页面
 * 
 */
public class UnpayOrder extends BasePage {
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private UnpayOrderListAdapter2 unpayOrderListAdapter;
	/**
	 * When true, the next reply replaces the adapter's list; when false, it is appended to the
	 * list.
	 */
	private boolean mIsStart = true;
	/**
	 * The page number reported in the last parsed reply. Pull-up requests this plus one, so after
	 * page 2 it asks for page 3.
	 */
	private int currentPage;
	/**
	 * It becomes false only when the reported page equals the page total, for example 4 of 4, and
	 * it is passed to the list view after every reply.
	 */
	private boolean hasMoreData = true;
	private UnsureOrderJson unpayOrderList;
	private DeleteItemResult deleteItemResult;

    /**
     * These are the message codes mHandler recognizes; the handler reaches the adapter through
     * processData.
     */
    private static final int SDK_PAY_FLAG = 1;
    
    private static final int SDK_CHECK_FLAG = 2;

    
	/**
	 * The loading dialog is shown here before the network check. handleOrder does not open one
	 * itself, so it depends on this step.
	 */
	private OnOrderClickListener onOrderClickListener = new OnOrderClickListener() {

		@Override
		public void onOrderClick(final int position, int orderType) {
			showLoadingDialog();
			if (NetWorkUtil.isNetWork(ct)) {
				handleOrder(position, orderType);
			} else {
				dismissLoadingDialog();
				Toast.makeText(ct, R.string.network_not_connected,
						Toast.LENGTH_SHORT).show();
			}

		}
	};

	/**
	 * Handles messages posted through the handler given to the adapter. Whatever the code,
	 * including unknown ones, it finishes by reloading page 1 and closing the loading dialog.
	 */
	private Handler mHandler =new Handler(){
		public void handleMessage(android.os.Message msg) {
	           switch (msg.what) {
	               case SDK_PAY_FLAG: {
	                   // For SDK_PAY_FLAG, msg.obj must be a String, which PayResult parses to
	                   // produce the status compared below.
	                   PayResult payResult = new PayResult((String) msg.obj);
	                   payResult.getResult();

	                   String resultStatus = payResult.getResultStatus();

	                   // resultStatus 为“9000”代表支付成功
	                   if (TextUtils.equals(resultStatus, "9000")) {
	                	   YGApplication.showToast(ct, "支付成功", Toast.LENGTH_SHORT).show();
	                   } else {
	                       // “8000”代表支付结果确认中
	                       if (TextUtils.equals(resultStatus, "8000")) {
	                    	   YGApplication.showToast(ct, "支付结果确认中", Toast.LENGTH_SHORT).show();

	                       } else {
	                           // 其他值视为支付失败
	                    	   YGApplication.showToast(ct, "支付失败", Toast.LENGTH_SHORT).show();

	                       }
	                   }
	                   break;
	               }
	               case SDK_CHECK_FLAG: {
	                   // For SDK_CHECK_FLAG, msg.obj is joined into the toast text as it is.
	                   YGApplication.showToast(ct, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();

	                   break;
	               }
	               default:
	                   break;
	           }
	           // The reload uses mIsStart true, so the list is replaced with page 1 from the
	           // server after any message.
	           mIsStart = true;
	           getNetData(1);
	           dismissLoadingDialog();
	       };

	};
	
	private FrameLayout product_match_list_content;
	
	String yyjlId;
	/**
	 * yyjlId is stored and sent unchanged with every list request.
	 */
	public UnpayOrder(Context context,String yyjlId) {
		super(context);
		this.yyjlId = yyjlId;
	}

	private LinearLayout layout_nodata;

	@Override
	public View initView(LayoutInflater layoutInflater) {
		View view = layoutInflater.inflate(R.layout.product_match_list, null);
		product_match_list_content = (FrameLayout) view
				.findViewById(R.id.product_match_list_content);
		layout_nodata=(LinearLayout) view.findViewById(R.id.layout_nodata);
	
		// Reset so the first reply after the views are built is treated as a fresh load.
		hasMoreData = true;
		mIsStart = true;
		mPullListView = new PullToRefreshListView(ct);
		product_match_list_content.addView(mPullListView);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (NetWorkUtil.isNetWork(ct)) {
							mIsStart = true;
							getNetData(1);
						} else {
							// Both indicators are closed even though nothing is requested, so the
							// gesture does not wait for a reply.
							mPullListView.onPullDownRefreshComplete();
							mPullListView.onPullUpRefreshComplete();
							Toast.makeText(ct, R.string.network_not_connected,
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (NetWorkUtil.isNetWork(ct)) {
							mIsStart = false;
							// currentPage comes from the last reply, so a pull-up before any reply
							// has been parsed requests page 1.
							getNetData(currentPage + 1);
						} else {
							Toast.makeText(ct, R.string.network_not_connected,
									Toast.LENGTH_SHORT).show();
							mPullListView.onPullDownRefreshComplete();
							mPullListView.onPullUpRefreshComplete();
						}

					}
				});

		mListView = mPullListView.getRefreshableView();
		// A divider height of 0 places the rows directly against each other.
		mListView.setDividerHeight(DeviceUtils.dip2px(ct,	0));
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setHorizontalScrollBarEnabled(false);

		return view;
	}

	@Override
	public void initData() {
		// The dialog opened here is closed in processData, or right away when there is no network
		// or posting throws.
		showLoadingDialog();
		if (NetWorkUtil.isNetWork(ct)) {
			mIsStart = true;
			getNetData(1);
		} else {
			dismissLoadingDialog();
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			Toast.makeText(ct, R.string.network_not_connected,
					Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * 获取网络数据
	 */
	private void getNetData(int page) {
		// The reply is processed asynchronously by processData. Only an exception from postRequest
		// is handled here, by closing the dialog and both indicators.
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

			@Override
			public void OnGetData(String result) {
				processData(result);

			}
		});
		String url = RequestUrlPaths.BASE_URL_PATH + "getOrderListTwoByOrderType.html";
		Map<String, String> map = new HashMap<String, String>();
		// The token comes from shared preferences, with an empty string when none is stored.
		map.put("token", SPManager.getString(ct,"token", ""));
		map.put("keyword", "");
		map.put("page", page + "");
		map.put("orderType", "2");
		map.put("pagecount", "15");
		map.put("yyjlId", yyjlId);

		try {
			util.postRequest(url, map);
		} catch (Exception e) {
			dismissLoadingDialog();
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			e.printStackTrace();
		}

	}
	
	// 解析json字符串
	private void processData(String result) {
		System.out.println("------df "+result);
		if (unpayOrderList != null) {
			unpayOrderList = null;
		}
		// The context is cast to OrderMangerActivity, so this page must live in that activity. A
		// null bean means parsing failed, and then only a toast is shown.
		unpayOrderList = GsonUtils.jsonToBean(result, UnsureOrderJson.class,
				(OrderMangerActivity) ct);
		if (unpayOrderList == null) {
			Toast.makeText(ct, R.string.server_connect_error,
					Toast.LENGTH_SHORT).show();
		} else {
			// 获取数据成功
			if (unpayOrderList.getData() != null) {
				// 首次请求数据
				if (unpayOrderListAdapter == null) {
					// On the first reply the empty-state layout follows the order count; zero
					// orders shows it.
					if(unpayOrderList.getData().getOrders().size()>0){
						layout_nodata.setVisibility(View.GONE);
					}else{
						layout_nodata.setVisibility(View.VISIBLE);
					}
					// The adapter receives mHandler, which is how its messages reach the handler
					// above.
					unpayOrderListAdapter = new UnpayOrderListAdapter2(ct,unpayOrderList.getData().getOrders(),onOrderClickListener,mHandler);
					mListView.setAdapter(unpayOrderListAdapter);
				} else {// 刷新或加载更多
					if (mIsStart) {
						hasMoreData = true;
						if(unpayOrderList.getData().getOrders().size()>0){
							layout_nodata.setVisibility(View.GONE);
						}else{
							layout_nodata.setVisibility(View.VISIBLE);
						}
						unpayOrderListAdapter
								.setList(unpayOrderList.getData().getOrders());
					} else {
						// Appending adds the new page to the adapter's existing list and leaves
						// the empty-state layout untouched.
						List<UnsureOrderJson.DataBean.OrdersBean> list = unpayOrderListAdapter.getList();
						list.addAll(unpayOrderList.getData().getOrders());
						unpayOrderListAdapter.setList(list);
						hasMoreData = true;
						setLastUpdateTime();
					}
					unpayOrderListAdapter.notifyDataSetChanged();
				}
				// currentPage follows the page the server reports, on refreshes as well as on
				// appends.
				currentPage = unpayOrderList.getData().getPage().getPage();
				if (unpayOrderList.getData().getPage().getPagetotal() == currentPage) {
					hasMoreData = false;
				}
			}
		}
		// The dialog and both indicators are closed after every reply, including one that failed
		// to parse.
		dismissLoadingDialog();
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		mPullListView.setHasMoreData(hasMoreData);
	}
	/**
	 * 更新刷新时间
	 */
	private void setLastUpdateTime() {
		String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}
	// 处理订单操作
	private void handleOrder(final int position,int orderType) {
		// The order object is captured now, and the later removal matches this object rather than
		// this index, so a list that changes in between loses no other row.
		final UnsureOrderJson.DataBean.OrdersBean order = unpayOrderListAdapter.getList().get(position);
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

			@Override
			public void OnGetData(String result) {
				processHandleOrder(result, order);

			}
		});
		String url = RequestUrlPaths.BASE_URL_PATH + "sureOrder.html";
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", SPManager.getString(ct,"token", ""));
		map.put("id", unpayOrderListAdapter.getList().get(position).getId());
		map.put("type", orderType+"");
		try {
			// If posting throws, only the dialog is closed, and no message is shown.
			util.postRequest(url, map);
		} catch (Exception e) {
			dismissLoadingDialog();
			e.printStackTrace();
		}

	}
	// 解析json字符串
		private void processHandleOrder(String result, UnsureOrderJson.DataBean.OrdersBean order) {
			if (deleteItemResult != null) {
				deleteItemResult = null;
			}
			deleteItemResult = GsonUtils.jsonToBean(result,
					DeleteItemResult.class, (OrderMangerActivity) ct);
			if (deleteItemResult == null) {
				Toast.makeText(ct, R.string.server_connect_error,
						Toast.LENGTH_SHORT).show();
			} else {
					// A row is removed only when success is exactly the string true; other replies
					// leave the list unchanged.
					if (deleteItemResult.data != null) {
						if(deleteItemResult.data.success.equals("true")){
							List<UnsureOrderJson.DataBean.OrdersBean> list = unpayOrderListAdapter.getList();
							// The order the request was sent for is removed when the reply arrives.
							list.remove(order);
							unpayOrderListAdapter.setList(list);
							unpayOrderListAdapter.notifyDataSetChanged();				
						}
				}
			}
			// The dialog opened in onOrderClick is closed after every reply, whether or not it
			// parsed.
			dismissLoadingDialog();

		}
}
