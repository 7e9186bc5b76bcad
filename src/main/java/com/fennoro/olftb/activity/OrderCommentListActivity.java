/*
 * Screen for commenting on an order with several products. It reads the order id from the intent,
 * posts it with the saved token to getOrderDetail.html and parses the reply into an OrderDetail. A
 * reply that can't be parsed shows a server error toast, and no network shows a connection toast.
 * The back row leaves through onBackPressed.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.OrderDetail;
import com.fennoro.olftb.bean.jsonbean.OrderDetail.DataContent;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DataUtil;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 评论（多商品）
 * 
 */
@ContentView(R.layout.layout_comment_list)
public class OrderCommentListActivity extends BaseActivity implements
		OnClickListener {

	@ViewInject(R.id.back_ll_leave)
	private LinearLayout back_ll_leave;

	private OrderDetail orderDetail;
	/**
	 * Read from the orderid extra in initView and sent as id by getNetData.
	 */
	private String orderid;

	@Override
	public void initData() {

		getNetData();
	}

	@Override
	public void initView() {
		back_ll_leave.setOnClickListener(this);
		Intent intent = getIntent();
		orderid = intent.getStringExtra("orderid");
	}

	/**
	 * This screen calls getOrderDetail.html and shows no loading overlay; an exception from the
	 * request is only printed.
	 */
	private void getNetData() {
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil http = new HttpClientUtil(new OnGetResponseData() {
				@Override
				public void OnGetData(String result) {
					System.out.println("----------------Or " + result);
					processData(result);
				}
			});
			String url = RequestUrlPaths.BASE_URL_PATH + "getOrderDetail.html";
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", SPManager.getString(this, "token", ""));
			params.put("id", DataUtil.clearNullStr(orderid));

			try {
				http.postRequest(url, params);
			} catch (Exception e) {

				e.printStackTrace();
			}
		} else {
			YGApplication.showToast(this, R.string.network_not_connected,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A failed parse leaves orderDetail null, which triggers the server error toast.
	 */
	private void processData(String result) {
		if (orderDetail != null) {
			orderDetail = null;
		}
		orderDetail = GsonUtils.jsonToBean(result, OrderDetail.class, this);
		if (orderDetail == null) {
			YGApplication.showToast(this, R.string.server_connect_error,
					Toast.LENGTH_SHORT).show();
		} else {
			DataContent d = orderDetail.data;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll_leave:
			onBackPressed();
			break;
		default:
			break;
		}
	}

}
