/*
 * Shows one order's details by id and lets the user confirm the order. initData reads the "id"
 * extra and, if it is present and the network is up, getNetData posts it. processData parses the
 * reply, and initResultData fills the code, person and address fields and the product list. When
 * "isover" is true the confirm button is hidden. Otherwise a tap posts the same id through
 * sureNetInto, and a "true" success reply shows a toast, returns RESULT_OK with a success extra
 * and finishes.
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
import com.fennoro.olftb.adapter.IntoDetailListAdapter;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.IntoOrderDetail;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.into_detail)
public class IntoDetailActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.into_code_value)
	private TextView into_code_value;
	@ViewInject(R.id.into_address_value)
	private TextView into_address_value;
	@ViewInject(R.id.into_person_value)
	private TextView into_person_value;
	@ViewInject(R.id.into_detail_list)
	private ListView into_detail_list;
	@ViewInject(R.id.load_content)
	private FrameLayout load_content;
	@ViewInject(R.id.sure_into_tv)
	private TextView sure_into_tv;
	private String intoOrderId;
	private DeleteItemResult deleteItemResult;
	private IntoOrderDetail intoOrderDetail;

	@Override
	public void initView() {		
		// isover defaults to false, so the confirm button is wired up unless the caller passes
		// isover=true.
		if (getIntent().getBooleanExtra("isover", false)) {
			sure_into_tv.setVisibility(View.GONE);
		} else {
			sure_into_tv.setOnClickListener(this);
		}

		back_ll.setOnClickListener(this);
		into_detail_list.setFocusable(false);
		into_detail_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				
			}
		});
	}

	@Override
	public void initData() {
		// Without an id no request is made, and the fields keep whatever the layout shows.
		intoOrderId = getIntent().getStringExtra("id");
		if (!TextUtils.isEmpty(intoOrderId)) {
			load_content.setVisibility(View.VISIBLE);
			if (NetWorkUtil.isNetWork(this)) {
				getNetData();
			} else {
				load_content.setVisibility(View.GONE);
				MyApplication.showToast(this, R.string.network_not_connected,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Posts the token and the order id; the reply is handled by processData from the callback.
	 */
	private void getNetData() {
		load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

				@Override
				public void OnGetData(String result) {
					processData(result);
				}
			});
			String url = "https://www.shop-server.example/app/getIntoDetail.html";
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("token", SPManager.getString(IntoDetailActivity.this, "token", ""));
			datas.put("id", intoOrderId);
			try {
				httpClientUtil.postRequest(url, datas);
			} catch (Exception e) {
				load_content.setVisibility(View.GONE);
				e.printStackTrace();
			}
		} else {
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(getApplicationContext(), R.string.network_not_connected,
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * A null parse shows the server error toast, while a reply with null data leaves the fields
	 * unchanged. The loader is hidden in both cases.
	 */
	private void processData(String result) {
		if (intoOrderDetail != null) {
			intoOrderDetail = null;
		}
		intoOrderDetail = GsonUtils.jsonToBean(result, IntoOrderDetail.class, this);
		if (intoOrderDetail == null) {
			MyApplication.showToast(getApplicationContext(), R.string.server_connect_error,
					Toast.LENGTH_SHORT).show();
		} else {
			if (intoOrderDetail.data != null) {
				initResultData();
			}
		}
		load_content.setVisibility(View.GONE);
	}

	/**
	 * Requires intoOrderDetail.data to be non-null, which processData checks first. Each call sets
	 * a new adapter built from the product list.
	 */
	private void initResultData() {
		into_code_value.setText(intoOrderDetail.data.intonumber);
		into_person_value.setText(intoOrderDetail.data.intoperson);
		into_address_value.setText(intoOrderDetail.data.intoaddr);
		IntoDetailListAdapter intoDetailListAdapter = new IntoDetailListAdapter(this,
				intoOrderDetail.data.pros);
		into_detail_list.setAdapter(intoDetailListAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;
		case R.id.sure_into_tv:
			// Confirms the order loaded on this screen, sending intoOrderId as the intoids field.
			sureNetInto(intoOrderId);
			break;
		default:
			break;
		}
	}

	private void sureNetInto(String id) {
		load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

				@Override
				public void OnGetData(String result) {
					processDeleteData(result);
				}
			});
			String url = "https://www.shop-server.example/app/sureInto.html";
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("token", SPManager.getString(this, "token", ""));
			datas.put("intoids", id);
			try {
				httpClientUtil.postRequest(url, datas);
			} catch (Exception e) {
				load_content.setVisibility(View.GONE);
				e.printStackTrace();
			}
		} else {
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(this, R.string.network_not_connected,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Parses the confirm reply into DeleteItemResult. Only success "true" shows the confirmation
	 * toast, sets RESULT_OK with success=true and finishes. Any other value keeps the screen open
	 * without a message.
	 */
	private void processDeleteData(String result) {
		if (deleteItemResult != null) {
			deleteItemResult = null;
		}
		deleteItemResult = GsonUtils.jsonToBean(result, DeleteItemResult.class, this);
		if (deleteItemResult == null) {
			MyApplication.showToast(this, R.string.server_connect_error,
					Toast.LENGTH_SHORT).show();
		} else {
			if (deleteItemResult.data != null) {
				if (deleteItemResult.data.success.equals("true")) {
					MyApplication.showToast(this, "入库成功！", Toast.LENGTH_SHORT).show();

					Intent intent = new Intent();
					intent.putExtra("success", true);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
		// Runs on every path, including after finish(), so the loader is always hidden.
		load_content.setVisibility(View.GONE);
	}
}
