/*
 * Shows the user's joined merchant shop. On start it posts the stored token to the shop endpoint,
 * parses the reply into a MerchantShop, and fills in the name, creation time, estimated working
 * days and days waited. The loading overlay is shown before the request and hidden when there is
 * no network, when the request throws, or after the reply is processed. The reply arrives through
 * the OnGetResponseData callback, which passes the raw string to processData.
 */
package com.fennoro.olftb.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.MerchantShop;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的加入 信息 activity
 */
@ContentView(R.layout.my_join_info)
public class MyJoinInfoActivity extends BaseActivity implements OnClickListener {

	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.load_content)
	private FrameLayout load_content;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.creattime)
	private TextView creattime;
	@ViewInject(R.id.predict_days)
	private TextView predict_days;
	@ViewInject(R.id.waited_days)
	private TextView waited_days;

	/**
	 * Latest parsed reply; it is replaced on each response and read only inside processData.
	 */
	private MerchantShop merchantShop;

	@Override
	public void initView() {
		back_ll.setOnClickListener(this);
		getNetData();
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks connectivity first, so an offline user gets a toast instead of a lingering overlay;
	 * the token is read from SPManager under the key token.
	 */
	private void getNetData() {
		load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(MyJoinInfoActivity.this)) {
			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {

						public void OnGetData(String result) {
							processData(result);
						}
					});
			String url = "https://www.shop.example/app/getMerchantShop.html";
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("token",
					SPManager.getString(MyJoinInfoActivity.this, "token", ""));

			try {
				httpClientUtil.postRequest(url, datas);
			} catch (Exception e) {
				load_content.setVisibility(View.GONE);
				e.printStackTrace();
			}
		} else {
			load_content.setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(),
					R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A null parse result is treated as a server error; a reply whose data is null updates no text
	 * but still hides the overlay.
	 */
	private void processData(String result) {
		if (merchantShop != null) {
			merchantShop = null;
		}
		merchantShop = GsonUtils
				.jsonToBean(result, MerchantShop.class, MyJoinInfoActivity.this);
		if (merchantShop == null) {
			Toast.makeText(getApplicationContext(),
					R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else if (merchantShop.data != null) {
			name.setText(merchantShop.data.merchantShop.name);
			creattime
					.setText(merchantShop.data.merchantShop.createTimeStr);
			predict_days.setText(merchantShop.data.merchantShop.workday + "个工作日");
			// Days waited is the offset between today and the shop's creation time string, shown
			// with the same working-day suffix as the estimate.
			long offSetDay = DateUtil.getOffsetDays(DateUtil.getTimeToDay(), merchantShop.data.merchantShop.createTimeStr);
			waited_days.setText(offSetDay + "个工作日");
		}
		load_content.setVisibility(View.GONE);
	}
}
