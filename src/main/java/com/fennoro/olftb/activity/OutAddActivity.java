/*
 * Builds an outbound stock order from products added one at a time, by scanning or by typing a
 * code. Each code is posted to the server, and a successful lookup appends that product with
 * quantity "1" to the swipe list. The list adapter is created on the first successful lookup and
 * reused after that, so validation treats a null adapter as an empty order. Submitting checks the
 * list and the two person fields, then posts every product code and quantity as two comma-joined
 * strings. A confirmed submission returns RESULT_OK with a success extra and finishes.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.OutAddListAdapter;
import com.fennoro.olftb.bean.jsonbean.AddOutPro;
import com.fennoro.olftb.bean.jsonbean.AddOutProWithNumber;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.interfaces.OnMenuItemClickListensr;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DataUtil;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.MenuAddPopupWindow;
import com.fennoro.olftb.view.swipelistview.BaseSwipeListViewListener;
import com.fennoro.olftb.view.swipelistview.SwipeListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.out_add)
public class OutAddActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes passed to startActivityForResult. onActivityResult dispatches on them to pick
	 * the extra that carries the product code.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;//扫描出库
	private static final int WRITE_PRODUCT_CODE = 2;//手写出库code
	@ViewInject(R.id.out_add_tv)
	private TextView out_add_tv;
	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.add_ll)
	private LinearLayout add_ll;
	@ViewInject(R.id.load_content)
	private FrameLayout load_content;// 进度条
	@ViewInject(R.id.swipe_list)
	private SwipeListView swipe_list;
	@ViewInject(R.id.sure_out_tv)
	private TextView sure_out_tv;
	@ViewInject(R.id.person_et)
	private EditText person_et;
	@ViewInject(R.id.recPerson_et)
	private EditText recPerson_et;
	@ViewInject(R.id.remark_et)
	private EditText remark_et;
	//out
	private AddOutPro addOutPro;
	private DeleteItemResult deleteItemResult;
	private OutAddListAdapter outAddListAdapter;
	// popupwindow
	private MenuAddPopupWindow menuAddPopupWindow;
	/**
	 * Handles picks from the add popup. Position 1 starts the scanner, and position 2 starts
	 * manual code entry with isOut set; both wait for a result. Any other position only dismisses
	 * the popup.
	 */
	private OnMenuItemClickListensr onMenuItemClickListensr = new OnMenuItemClickListensr() {
		@Override
		public void onItemClick(int pos, int type) {
			menuAddPopupWindow.dismiss();
			Intent intent=new Intent();
			if (pos == 1) {
				intent.setClass(OutAddActivity.this,
						MipcaCaptureActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				OutAddActivity.this.startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			} else if(pos==2){
				intent.setClass(OutAddActivity.this, WriteProductCodeActivity.class);
				intent.putExtra("isOut", true);
				OutAddActivity.this.startActivityForResult(intent, WRITE_PRODUCT_CODE);
			}
		}

		@Override
		public void changeState(int type) {

		}
	};

	@Override
	public void initView() {
		out_add_tv.setOnClickListener(this);
		add_ll.setOnClickListener(this);
		back_ll.setOnClickListener(this);
		sure_out_tv.setOnClickListener(this);
		initSwipeList();
	}

	@Override
	public void initData() {

	}

	/**
	 * Configures swipe behaviour for the product rows. The mode and left-action arguments are
	 * passed to SwipeListView as raw ints.
	 */
	private void initSwipeList() {
		swipe_list.setSwipeListViewListener(new TestBaseSwipeListViewListener());
		swipe_list.setSwipeMode(3);
		swipe_list.setSwipeActionLeft(0);
		int w = DeviceUtils.getScreenWidth(this);
		// The left offset is the screen width less 70dp, converted to pixels by
		// DeviceUtils.dip2px.
		swipe_list.setOffsetLeft(w - DeviceUtils.dip2px(this, 70));// 70dp
		swipe_list.setAnimationTime(0);
		swipe_list.setSwipeCloseAllItemsWhenMoveList(true);
		swipe_list.setSwipeOpenOnLongPress(false);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			OutAddActivity.this.finish();
			break;
		case R.id.add_ll:
			// The popup is created on the first tap and reused afterwards, so its item listener is
			// bound only once.
			if (menuAddPopupWindow == null) {
				menuAddPopupWindow = new MenuAddPopupWindow(
						OutAddActivity.this, onMenuItemClickListensr, 0);
			}
			// Anchored under the parent of add_ll, shifted right by the screen width minus 135dp
			// and down by 1dp.
			menuAddPopupWindow.showAsDropDown((View) add_ll.getParent(),
					DeviceUtils.getScreenWidth(OutAddActivity.this)
							- DeviceUtils.dip2px(OutAddActivity.this, 135),
					DeviceUtils.dip2px(OutAddActivity.this, 1));
			menuAddPopupWindow.isShowing();
			break;
		case R.id.sure_out_tv:
			// Only a list that passes checkOutOrder is submitted; each failed check has already
			// shown its own toast.
			if(checkOutOrder()){
				getAddOutNetData();
			}
			break;
		// This shortcut goes straight to the scanner, the same as picking position 1 in the popup.
		case R.id.out_add_tv:
			Intent intent=new Intent();
			intent.setClass(OutAddActivity.this, MipcaCaptureActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			OutAddActivity.this.startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Posts the whole order. The loader is shown first and hidden again on the offline and
	 * exception paths here; after a send, processAddOutNetData hides it.
	 */
	private void getAddOutNetData() {
		load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(OutAddActivity.this)) {
			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {
						@Override
						public void OnGetData(String result) {
							processAddOutNetData(result);
						}
					});
			String url = "https://www.shop-server.example/app/addOut.html";
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("token",
					SPManager.getString(OutAddActivity.this, "token", ""));
			datas.put("outPerson", person_et.getText().toString());
			datas.put("recPerson", recPerson_et.getText().toString());
			
			StringBuffer outids=new StringBuffer() ;
			StringBuffer numbers=new StringBuffer() ;
			
			List<AddOutProWithNumber> addOutProWithNumbers=outAddListAdapter.getList();
			// Joins product codes and quantities in list order with commas and no trailing comma,
			// so the i-th entry of one string matches the i-th of the other. For example, A1 with
			// quantity 1 and B2 with quantity 3 give outids "A1,B2" and numbers "1,3".
			for(int i=0;i<addOutProWithNumbers.size();i++){
				if(i==addOutProWithNumbers.size()-1){
					outids.append(addOutProWithNumbers.get(i).pro.procode);
					numbers.append(addOutProWithNumbers.get(i).number);
				}else{
					outids.append(addOutProWithNumbers.get(i).pro.procode+",");
					numbers.append(addOutProWithNumbers.get(i).number+",");
				}
			}
			datas.put("outids", outids.toString());
			datas.put("numbers", numbers.toString());
			// The remark is optional and goes through DataUtil.clearNullStr, unlike the two person
			// fields, which checkOutOrder requires.
			datas.put("remark",DataUtil.clearNullStr(remark_et.getText().toString()));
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
	 * Parses the submit reply as a DeleteItemResult. Only data.success equal to the string "true"
	 * closes the screen with a result. Any other parsed reply just hides the loader without a
	 * message.
	 */
	private void processAddOutNetData(String result) {
		if (addOutPro != null) {
			addOutPro = null;
		}
		deleteItemResult = GsonUtils.jsonToBean(result,
				DeleteItemResult.class, this);
		if (deleteItemResult == null) {
			MyApplication.showToast(getApplicationContext(),
					R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else if (deleteItemResult != null) {
			if (deleteItemResult.data != null) {
				if (deleteItemResult.data.success.equals("true")) {
					Intent intent=new Intent();
					intent.putExtra("success", true);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
		load_content.setVisibility(View.GONE);
	}

	/**
	 * Returns true only when the adapter exists, it holds at least one product, no quantity starts
	 * with the digit 0, and both person fields are non-empty. Each failing check shows one toast
	 * and returns false.
	 */
	private boolean checkOutOrder(){
		boolean isTrue=false;
		if(outAddListAdapter==null){
			MyApplication.showToast(OutAddActivity.this,"请添加出库产品！", Toast.LENGTH_SHORT).show();
		}else{
			List<AddOutProWithNumber> addOutProWithNumbers=outAddListAdapter.getList();
			if(addOutProWithNumbers.size()==0){
				MyApplication.showToast(OutAddActivity.this,"请添加出库产品！", Toast.LENGTH_SHORT).show();
			}else{
				for(AddOutProWithNumber addOutProWithNumber :addOutProWithNumbers){
					// The test looks only at the first character, so "0" and "05" are both refused
					// while "10" passes.
					if(addOutProWithNumber.number.substring(0,1).equals("0")){
						MyApplication.showToast(OutAddActivity.this,"出库数量不能0！", Toast.LENGTH_SHORT).show();
						return isTrue;
					}
				}
				if( TextUtils.isEmpty(person_et.getText().toString())||
						TextUtils.isEmpty(recPerson_et.getText().toString())){
					MyApplication.showToast(OutAddActivity.this,"请填写完整信息！", Toast.LENGTH_SHORT).show();
				}else{
					return true;
				}
			}
		}
		return isTrue;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; any other result code does nothing here.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			// The scanner returns its text under the result key of the extras bundle, while manual
			// entry returns proCode. An empty value sends no request.
			case SCANNIN_GREQUEST_CODE:
				// 处理扫描结果（在界面上显示）
					Bundle bundle = data.getExtras();
					// 显示扫描到的内容
					String addCode = bundle.getString("result");
					if (!TextUtils.isEmpty(addCode) ) {
						getNetData(addCode);
					}
				break;
			case WRITE_PRODUCT_CODE:
				String proCode=data.getStringExtra("proCode");
				if(!TextUtils.isEmpty(proCode)){
					getNetData(proCode);
				}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/**
	 * Looks up one product by code. The reply goes to processData, which is where the list grows.
	 */
	private void getNetData(String proCode) {
		// 获取网络数据
		load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(OutAddActivity.this)) {
			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {
						@Override
						public void OnGetData(String result) {
							processData(result);
						}
					});
			String url = "https://www.shop-server.example/app/addOutPro.html";
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("token",
					SPManager.getString(OutAddActivity.this, "token", ""));
			datas.put("code", proCode);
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
	 * Each successful lookup creates a new AddOutProWithNumber with quantity "1". No check for an
	 * existing row with the same code is made here.
	 */
	private void processData(String result) {
		if (addOutPro != null) {
			addOutPro = null;
		}
		addOutPro = GsonUtils.jsonToBean(result, AddOutPro.class, this);
		if (addOutPro == null) {
			MyApplication.showToast(getApplicationContext(),
					R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else if (addOutPro != null) {
			if(addOutPro.data!=null){
				if(addOutPro.data.success != null ){
					if(addOutPro.data.success.equals("true")){
						AddOutProWithNumber addOutProWithNumber=new AddOutProWithNumber();
						addOutProWithNumber.pro=addOutPro.data.pro;
						addOutProWithNumber.number="1";
						// The first product creates the adapter and attaches it to swipe_list,
						// with a callback that closes any opened swipe row. Later products go
						// through addPro on the same adapter.
						if(outAddListAdapter==null){
							List<AddOutProWithNumber> addOutProWithNumbers=new ArrayList<AddOutProWithNumber>();
							addOutProWithNumbers.add(addOutProWithNumber);
							outAddListAdapter=new OutAddListAdapter(this, new IntoAddActivity.CloseOpenedItems() {
								@Override
								public void closeItems(int position) {
									swipe_list.closeOpenedItems();
								}
							}, addOutProWithNumbers);
							swipe_list.setAdapter(outAddListAdapter);
						}else{
							outAddListAdapter.addPro(addOutProWithNumber);
						}
						// Refreshes the list on both the new-adapter path and the addPro path.
						outAddListAdapter.notifyDataSetChanged();
					}
				}
			}
		}
		load_content.setVisibility(View.GONE);
	}
	
	/**
	 * Swipe callbacks that defer to BaseSwipeListViewListener, except onDismiss, which ignores the
	 * dismissed positions.
	 */
	public class TestBaseSwipeListViewListener extends
			BaseSwipeListViewListener {
		@Override
		public void onOpened(int position, boolean toRight) {
			super.onOpened(position, toRight);
		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {

		}

		@Override
		public void onStartOpen(int position, int action, boolean right) {
			super.onStartOpen(position, action, right);
		}

		@Override
		public void onClickFrontView(int pos) {
			super.onClickFrontView(pos);
		}
	}
}
