/*
 * Shows one outbound order and lets the user confirm it. On start it reads the order id, outperson
 * and isover from the intent. A non-empty id triggers a detail request, and its reply fills the
 * order number, person, remark and product list. When isover is false, the confirm button posts
 * the same id to the confirm endpoint. A reply with success "true" then shows a toast, returns
 * RESULT_OK with a success extra and finishes. The loader stays visible from each request until
 * its reply is processed or the request fails.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.OutDetailListAdapter;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.OutOrderDetail;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DataUtil;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.out_detail)
public class OutDetailActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.out_detail_list)
	private ListView out_detail_list;
	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.load_content)
	private FrameLayout load_content;// 进度条
	//data
	@ViewInject(R.id.out_code_value)
	private TextView out_code_value;
	@ViewInject(R.id.out_ordernumber_value)
	private TextView out_ordernumber_value;
	@ViewInject(R.id.out_remark_value)
	private TextView out_remark_value;
	@ViewInject(R.id.sure_out_tv)
	private TextView sure_out_tv;
	
	/**
	 * The order id from the id extra, used both to fetch the detail and as the outids value when
	 * confirming.
	 */
	private String outOrderId;
	private OutOrderDetail outOrderDetail;
	private DeleteItemResult deleteItemResult;
	/**
	 * The person name from the launching intent. initResultData shows it in out_ordernumber_value
	 * instead of any field of the detail reply.
	 */
	private String outperson;
	
	@Override
	public void initView() {
		Intent intent=getIntent();
		 outperson=intent.getStringExtra("outperson");
		// Finished orders hide the confirm button and never get its click listener, so sureNetOut
		// cannot run for them.
		boolean isover=intent.getBooleanExtra("isover",false);
		if(isover){
			sure_out_tv.setVisibility(View.GONE);
		}else{
			sure_out_tv.setOnClickListener(this);
		}
		back_ll.setOnClickListener(this);
		out_detail_list.setFocusable(false);
		out_detail_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				
			}
		});
	}

	@Override
	public void initData() {
		outOrderId=this.getIntent().getStringExtra("id");
		// Without an id no request is made, and the views keep their layout defaults.
		if(!TextUtils.isEmpty(outOrderId)){
			load_content.setVisibility(View.VISIBLE);
			// Connectivity is checked here and again inside getNetData; when offline, both paths
			// hide the loader and show the same toast.
			if (NetWorkUtil.isNetWork(OutDetailActivity.this)) {
				getNetData();
			} else {
				load_content.setVisibility(View.GONE);
				MyApplication.showToast(OutDetailActivity.this,
						R.string.network_not_connected, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void getNetData() {
		// 获取网络数据
		load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(OutDetailActivity.this)) {
			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {
						@Override
						public void OnGetData(String result) {
							processData(result);
						}
					});
			String url = "https://www.shop-server.example/app/getOutDetail.html";
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("token",
					SPManager.getString(OutDetailActivity.this, "token", ""));
			datas.put("outid", outOrderId);
			try {
				httpClientUtil.postRequest(url, datas);
			} catch (Exception e) {
				load_content.setVisibility(View.GONE);
				e.printStackTrace();
			}
		} else {
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(getApplicationContext(),
					R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * A null parse result shows a server error toast. A parsed reply with null data shows nothing
	 * and leaves the views unfilled.
	 */
	private void processData(String result) {
		if (outOrderDetail != null) {
			outOrderDetail = null;
		}
		outOrderDetail = GsonUtils
				.jsonToBean(result, OutOrderDetail.class, this);
		if (outOrderDetail == null) {
			MyApplication.showToast(getApplicationContext(),
					R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else if (outOrderDetail != null) {
			if (outOrderDetail.data != null) {
				initResultData();
			}
		}
		load_content.setVisibility(View.GONE);
	}
	
	/**
	 * Relies on outOrderDetail.data being non-null, which processData checks before calling. A
	 * fresh adapter is built from data.pros on each call.
	 */
	private void initResultData() {
		out_code_value.setText(outOrderDetail.data.outnumber);
		out_ordernumber_value.setText(DataUtil.clearNullStr(outperson));
		out_remark_value.setText(outOrderDetail.data.remark);
		OutDetailListAdapter outDetailListAdapter=new OutDetailListAdapter(this, outOrderDetail.data.pros);
		out_detail_list.setAdapter(outDetailListAdapter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_ll:
			OutDetailActivity.this.finish();
			break;
		case R.id.sure_out_tv:
			 sureNetOut(outOrderId);
			break;
		}

	}
	
	/**
	 * Sends the single order id under outids. The reply is handled by processDeleteData, which
	 * also hides the loader.
	 */
	private void sureNetOut(String id) {
		// 获取网络数据
		load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(OutDetailActivity.this)) {
			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {
						@Override
						public void OnGetData(String result) {
							processDeleteData(result);
						}
					});
			String url = "https://www.shop-server.example/app/sureOut.html";
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("token",
					SPManager.getString(OutDetailActivity.this, "token", ""));
			datas.put("outids",id );
			try {
				httpClientUtil.postRequest(url, datas);
			} catch (Exception e) {
				load_content.setVisibility(View.GONE);
				e.printStackTrace();
			}
		} else {
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(OutDetailActivity.this,
					R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Only success equal to "true" returns a result to the caller. Otherwise the loader hides and
	 * the screen stays open.
	 */
	private void processDeleteData(String result) {
		if (deleteItemResult != null) {
			deleteItemResult = null;
		}
		deleteItemResult = GsonUtils.jsonToBean(result,
				DeleteItemResult.class, this);
		if (deleteItemResult == null) {
			MyApplication.showToast(OutDetailActivity.this,
					R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else if (deleteItemResult != null) {
			if (deleteItemResult.data != null) {
				if (deleteItemResult.data.success.equals("true")) {
					MyApplication.showToast(OutDetailActivity.this,"入库成功！", Toast.LENGTH_SHORT).show();
					Intent intent=new Intent();
					intent.putExtra("success", true);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
		load_content.setVisibility(View.GONE);
	}
	
}
