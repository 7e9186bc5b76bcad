/*
 * Shows one order, fetched by the id passed in the intent, and offers actions that depend on the
 * list state it was opened from (1 to 4). initView reads the intent, sets labels through initState
 * and starts the detail request. The response fills the views and the product list. Each button
 * posts a numeric state code to the order-handling endpoint. A reply of success "true" sets
 * handlerResult on MyApplication and closes the screen, so the list screen reloads its current tab
 * when it resumes.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.AcceptDetailListAdapter;
import com.fennoro.olftb.bean.jsonbean.AcceptDetail;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.interfaces.OnWheelChoseClickListener;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DataUtil;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.MenuTimeWithDayPop;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.accept_detail)
public class AcceptDetailActivity extends BaseActivity implements OnClickListener{
	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.load_content)
	private FrameLayout load_content;
	@ViewInject(R.id.accept_detail_list)
	private ListView accept_detail_list;
	@ViewInject(R.id.sure_tv)
	private TextView sure_tv;
	@ViewInject(R.id.delete_tv)
	private TextView delete_tv;
	@ViewInject(R.id.plan_date_rl)
	private RelativeLayout plan_date_rl;
	/**订单编号*/
	@ViewInject(R.id.accept_code_value)
	private TextView accept_code_value;
	/**经手人*/
	@ViewInject(R.id.accept_handler_value)
	private TextView accept_handler_value;
	/**订单名称*/
	@ViewInject(R.id.accept_name_value)
	private TextView accept_name_value;
	/**收货日期*/
	@ViewInject(R.id.accept_over_date_value)
	private TextView accept_over_date_value;
	/**收货人*/
	@ViewInject(R.id.accept_person_value)
	private TextView accept_person_value;
	/**期望送货日期*/
	@ViewInject(R.id.request_date_value)
	private TextView request_date_value;
	/**订单备注*/
	@ViewInject(R.id.remark_value)
	private TextView remark_value;
	/**订单需求*/
	@ViewInject(R.id.request_value)
	private TextView request_value;
	/**客户姓名*/
	@ViewInject(R.id.client_name_value)
	private TextView client_name_value;
	/**客户电话*/
	@ViewInject(R.id.client_phone_value)
	private TextView client_phone_value;
	/**客户地址*/
	@ViewInject(R.id.client_address_value)
	private TextView client_address_value;
	/**预计完成日期*/
	@ViewInject(R.id.plan_date_value)
	private TextView plan_date_value;
	@ViewInject(R.id.accept_state)
	private TextView accept_state;
	
	/**
	 * Order id from the intent; when it is empty no detail is fetched and both action buttons do
	 * nothing.
	 */
	private String acceptid;
	/**
	 * List state from the intent (1 confirm pending, 2 confirmed, 3 finished, 4 voided; defaults
	 * to 1). It drives both the labels in initState and the code posted by each button.
	 */
	private int type;
	private AcceptDetailListAdapter acceptDetailListAdapter;
	private AcceptDetail acceptDetail;
	private DeleteItemResult deleteItemResult;
	private MenuTimeWithDayPop menuTimeWithDayPop;
	/**
	 * Planned finish date. It starts as the value from the server, the date picker can replace it,
	 * and it must be non-empty before a type 1 order can be confirmed.
	 */
	private String overDate;
	@Override
	public void initView() {
		Intent intent = getIntent();
		acceptid = intent.getStringExtra("acceptid");
		type = intent.getIntExtra("type",1);
		
		accept_detail_list.setFocusable(false);
		accept_detail_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(AcceptDetailActivity.this, IndexProductDetailActivity.class);
				// The position indexes the adapter's current list, so a tap opens the product
				// whose proCode is sent as "proid".
				intent.putExtra("proid", acceptDetailListAdapter.getList().get(position).proCode);
				startActivity(intent);
			}
		});
		
		initState();
		
		delete_tv.setOnClickListener(this);
		sure_tv.setOnClickListener(this);
		plan_date_rl.setOnClickListener(this);
		back_ll.setOnClickListener(this);
		
		if(!TextUtils.isEmpty(acceptid)){
			getNetData();
		}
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
		case R.id.sure_tv:
			if(!TextUtils.isEmpty(acceptid)){
				// Codes posted by the main button: type 1 posts 1 only once a date is set, type 3
				// posts -1, type 4 posts 0, and type 2 posts 1. For example, a finished order
				// (type 3) sends type=-1.
				if(type == 1){//待确认订单
					if(TextUtils.isEmpty(overDate)){
						MyApplication.showToast(AcceptDetailActivity.this, "请选择预计完成日期", Toast.LENGTH_SHORT).show();
					}else{
						postSureOrder(1);
					}
				}else if(type == 3){//完成订单
					postSureOrder(-1);
				}else if(type == 4){//作废订单
					postSureOrder(0);
				}else{//待完成订单
					postSureOrder(1);
				}
			}
			break;
		case R.id.delete_tv:
			if(!TextUtils.isEmpty(acceptid)){
				// Type 4 sends -2 and every other type sends -1; initState hides this button for
				// type 3.
				if(type == 4){
					postSureOrder(-2);
				}else{
					postSureOrder(-1);
				}
			}
			break;
		case R.id.plan_date_rl:
			// Only pending orders (type 1) let the user pick a date; the popup is built once and
			// reused on later taps.
			if(type == 1){
				if(menuTimeWithDayPop == null){
					menuTimeWithDayPop = new MenuTimeWithDayPop(AcceptDetailActivity.this, new OnWheelChoseClickListener() {
						@Override
						public void onAddressClick(String sheng, String shi,
								String qu) {
							// Builds a hyphenated date from the first four characters of the first
							// picker value and the first two of the other two values, then shows
							// it at once.
							overDate = new StringBuilder(sheng.substring(0,4)).append("-").append(shi.substring(0,2)).append("-").append(qu.substring(0,2)).toString();
							plan_date_value.setText(overDate);
						}
					});
					
				}
				menuTimeWithDayPop.showAtLocation((View) findViewById(R.id.accept_detail_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;
		}
	}
	
	/**发送 */
	private void postSureOrder(int state) {
		// The loading overlay is shown before the network check. Each failure path here hides it,
		// and a sent request leaves it to processHandleOrder.
		load_content.setVisibility(View.VISIBLE);
		if(NetWorkUtil.isNetWork(AcceptDetailActivity.this)){
			handleOrder(state);
		}else{
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(AcceptDetailActivity.this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}

	/**处理订单*/
	private void handleOrder(int state) {
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				processHandleOrder(result);
			}
		});
		String url = "https://www.shop.example/app/suredevelop.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(this, "token", ""));
		datas.put("id", acceptid);//订单id
		datas.put("type", new StringBuilder(state+"").toString());
		// The planned date goes with every action, not only with confirmation.
		datas.put("forecastFinishDate", DataUtil.clearNullStr(overDate));//计划完成时间
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(AcceptDetailActivity.this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses the action reply. Unparsable text shows a server-error toast. A success of "true"
	 * flags the result for the list screen and finishes. Any other reply just hides the overlay
	 * and keeps the screen open.
	 */
	private void processHandleOrder(String result) {
		if(deleteItemResult != null){
			deleteItemResult = null;
		}
		deleteItemResult = GsonUtils.jsonToBean(result, DeleteItemResult.class, AcceptDetailActivity.this);
		if(deleteItemResult == null){
			MyApplication.showToast(AcceptDetailActivity.this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		}else if(deleteItemResult.data != null){
			if(deleteItemResult.data.success.equals("true")){
				((MyApplication)AcceptDetailActivity.this.getApplicationContext()).handlerResult  = true;
				finish();
			}
		}
		load_content.setVisibility(View.GONE);
	}

	/**获取数据 */
	private void getNetData() {
		// Same overlay handling as postSureOrder; a request that fails to send hides the overlay
		// without a toast.
		load_content.setVisibility(View.VISIBLE);
		if(NetWorkUtil.isNetWork(AcceptDetailActivity.this)){
			HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
				
				@Override
				public void OnGetData(String result) {
					processData(result);
				}
			});
			String url = "https://www.shop.example/app/developDetail.html";
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("token", SPManager.getString(this, "token", ""));
			datas.put("id", DataUtil.clearNullStr(acceptid));
			try {
				httpClientUtil.postRequest(url, datas);
			} catch (Exception e) {
				load_content.setVisibility(View.GONE);
				e.printStackTrace();
			}
			
		}else{
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();	
		}
	}
	
	/**
	 * Fills the header views and product list from the parsed detail. overDate takes the server's
	 * forecast date here, so a previously set date counts for the type 1 check.
	 */
	private void processData(String result) {
		if(acceptDetail != null){
			acceptDetail = null;
		}
		acceptDetail = GsonUtils.jsonToBean(result, AcceptDetail.class, AcceptDetailActivity.this);
		if(acceptDetail == null){
			MyApplication.showToast(getApplicationContext(), R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		}else if(acceptDetail.data != null){
			accept_code_value.setText(acceptDetail.data.order.ordNumber);
			accept_handler_value.setText(acceptDetail.data.order.userName);
			accept_name_value.setText(acceptDetail.data.order.ordTitle);
			accept_over_date_value.setText(acceptDetail.data.order.requireFinishDateStr);
			accept_person_value.setText(acceptDetail.data.order.recName);
			request_date_value.setText(acceptDetail.data.order.requireFinishDateStr);
			remark_value.setText(acceptDetail.data.order.remark);
			request_value.setText(acceptDetail.data.order.demand);
			client_name_value.setText(acceptDetail.data.order.bname);
			client_phone_value.setText(acceptDetail.data.order.btel);
			String address = acceptDetail.data.order.baddress;
			// Removes any literal "null" text that the server joins into the address.
			client_address_value.setText(address.replace("null", ""));
			overDate = acceptDetail.data.order.forecastFinishDateStr;
			plan_date_value.setText(overDate);
			// The adapter is built on the first load and later only given the new list, so the
			// ListView keeps the same adapter.
			if(acceptDetailListAdapter == null){
				acceptDetailListAdapter = new AcceptDetailListAdapter(this, acceptDetail.data.order.pros);
				accept_detail_list.setAdapter(acceptDetailListAdapter);
			}else{
				acceptDetailListAdapter.setList(acceptDetail.data.order.pros);
				acceptDetailListAdapter.notifyDataSetChanged();
			}
		}
		load_content.setVisibility(View.GONE);
	}

	/**
	 * Sets the status text and relabels the buttons per state. Type 1 keeps the layout defaults,
	 * type 3 hides delete and restyles the main button, and any other value leaves everything
	 * unchanged.
	 */
	private void initState() {
		switch (type) {
		case 1://待确认
			accept_state.setText("订单待确认");
			break;
		case 2://待完成
			accept_state.setText("订单已确认");
			sure_tv.setText("完成接单");
			break;
		case 3://已完成
			accept_state.setText("订单已完成");
			delete_tv.setVisibility(View.GONE);
			sure_tv.setBackgroundResource(R.drawable.order_btn_black_bg);
			sure_tv.setTextColor(getResources().getColor(R.color.order_delete_btn));
			sure_tv.setText("作废订单");
			break;
		case 4://作废
			accept_state.setText("订单已作废");
			sure_tv.setText("  恢 复  ");
			delete_tv.setText("删除订单");
			break;
		}
		
	}
	
}
