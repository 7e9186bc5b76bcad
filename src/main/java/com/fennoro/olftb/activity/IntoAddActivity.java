/*
 * Builds a list of products with quantities and submits it, with a person and an address, as one
 * order. Codes come back through onActivityResult from either the scanner or manual entry, and
 * getNetData looks each one up on the server. processData then wraps the reply in an
 * AddIntoProWithNumber with quantity "1" and appends it to intoAddListAdapter, creating the
 * adapter on first use. Pressing sure_into_tv runs checkIntoOrder and then getAddIntoNetData,
 * which joins the list into comma-separated fields. A reply with success "true" returns RESULT_OK
 * with a success extra and finishes. load_content is shown while each request runs.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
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
import com.fennoro.olftb.adapter.IntoAddListAdapter;
import com.fennoro.olftb.bean.jsonbean.AddIntoPro;
import com.fennoro.olftb.bean.jsonbean.AddIntoProWithNumber;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.interfaces.OnMenuItemClickListensr;
import com.fennoro.olftb.manager.SPManager;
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

@ContentView(R.layout.into_add)
public class IntoAddActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes that let onActivityResult tell a scanned code (read from the "result" extra)
	 * from a typed one (read from "proCode").
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	private static final int WRITE_PRODUCT_CODE = 2;
	@ViewInject(R.id.add_ll)
	private LinearLayout add_ll;
	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.into_add_tv)
	private TextView into_add_tv;
	@ViewInject(R.id.person_et)
	private EditText person_et;
	@ViewInject(R.id.into_address_et)
	private EditText into_address_et;
	@ViewInject(R.id.swipe_list)
	private SwipeListView swipe_list;
	private IntoAddListAdapter intoAddListAdapter;
	private MenuAddPopupWindow menuAddPopupWindow;
	@ViewInject(R.id.load_content)
	private FrameLayout load_content;
	@ViewInject(R.id.sure_into_tv)
	private TextView sure_into_tv;
	/**
	 * Parsed reply of the submit request, filled in processAddIntoNetData.
	 */
	private DeleteItemResult deleteItemResult;

	/**
	 * Handles the add menu. Position 1 opens the scanner and position 2 opens manual code entry,
	 * both for a result. Any other position only dismisses the menu, and changeState does nothing.
	 */
	private OnMenuItemClickListensr onMenuItemClickListensr = new OnMenuItemClickListensr() {

		@Override
		public void onItemClick(int position, int type) {
			menuAddPopupWindow.dismiss();
			Intent intent = new Intent();
			if (position == 1) {
				intent.setClass(IntoAddActivity.this, MipcaCaptureActivity.class);
				// CLEAR_TOP reuses a scanner instance already in the task, closing the activities
				// above it, instead of stacking a second one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, SCANNIN_GREQUEST_CODE);

			} else if (position == 2) {
				intent.setClass(IntoAddActivity.this, WriteProductCodeActivity.class);
				startActivityForResult(intent, WRITE_PRODUCT_CODE);
			}
		}

		@Override
		public void changeState(int type) {
		}
	};

	@Override
	public void initView() {
		into_add_tv.setOnClickListener(this);
		add_ll.setOnClickListener(this);
		back_ll.setOnClickListener(this);
		sure_into_tv.setOnClickListener(this);

		initSwipeList();
	}

	@Override
	public void initData() {
	}

	private void initSwipeList() {

		swipe_list.setSwipeListViewListener(new TestBaseSwipeListViewListener());
		swipe_list.setSwipeMode(3);
		swipe_list.setSwipeActionLeft(0);
		int screenWidth = DeviceUtils.getScreenWidth(this);

		// leave a 70dp strip of the front view visible when an item is opened
		swipe_list.setOffsetLeft(screenWidth - DeviceUtils.dip2px(this, 70));
		swipe_list.setAnimationTime(0);

		swipe_list.setSwipeCloseAllItemsWhenMoveList(true);
		swipe_list.setSwipeOpenOnLongPress(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;
		case R.id.add_ll:
			// The popup is created on the first tap and reused afterwards.
			if (menuAddPopupWindow == null) {
				menuAddPopupWindow = new MenuAddPopupWindow(this, onMenuItemClickListensr, 0);
			}
			// Anchored to add_ll's parent and shifted right by the screen width minus 135dp and
			// down by 1dp. When the parent starts at the screen's left edge, the menu's left side
			// sits 135dp from the right edge.
			menuAddPopupWindow.showAsDropDown((View) add_ll.getParent(),
					DeviceUtils.getScreenWidth(this) - DeviceUtils.dip2px(this, 135),
					DeviceUtils.dip2px(this, 1));
			menuAddPopupWindow.isShowing();
			break;
		case R.id.sure_into_tv:
			// Submits only when checkIntoOrder passes; that method has already shown a toast for
			// whichever check failed.
			if (checkIntoOrder()) {
				getAddIntoNetData();
			}
			break;
		// Shortcut to the scanner, using the same request code as the menu's first entry.
		case R.id.into_add_tv:
			Intent intent = new Intent();
			intent.setClass(this, MipcaCaptureActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, SCANNIN_GREQUEST_CODE);

			break;
		default:
			break;
		}
	}

	/**
	 * load_content is shown before the network check, so both the offline branch and a failing
	 * post must hide it again. On a successful post it stays visible until processAddIntoNetData
	 * runs.
	 */
	private void getAddIntoNetData() {
		load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

				@Override
				public void OnGetData(String result) {
					processAddIntoNetData(result);

				}
			});
			String url = "https://www.shop-server.example/app/addInto.html";
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("token", SPManager.getString(this, "token", ""));
			datas.put("intoPerson", person_et.getText().toString());
			datas.put("intoAddr", into_address_et.getText().toString());
			StringBuffer intoids = new StringBuffer();
			StringBuffer numbers = new StringBuffer();
			StringBuffer isGroups = new StringBuffer();
			// No null check here: this relies on checkIntoOrder having confirmed that the adapter
			// exists and its list is not empty.
			List<AddIntoProWithNumber> addIntoProWithNumbers = intoAddListAdapter.getList();
			// build comma-separated lists of codes, quantities and group flags
			for (int i = 0; i < addIntoProWithNumbers.size(); i++) {
				// The last item gets no trailing comma. For example, products A and B with
				// quantities 2 and 5 give intoids "A,B" and numbers "2,5". isGroups is built the
				// same way, so all three fields line up by position.
				if (i == addIntoProWithNumbers.size() - 1) {
					intoids.append(addIntoProWithNumbers.get(i).pro.procode);
					numbers.append(addIntoProWithNumbers.get(i).number);
					isGroups.append(addIntoProWithNumbers.get(i).pro.isgroup + "");
				} else {
					intoids.append(addIntoProWithNumbers.get(i).pro.procode + ",");
					numbers.append(addIntoProWithNumbers.get(i).number + ",");
					isGroups.append(addIntoProWithNumbers.get(i).pro.isgroup + ",");
				}
			}
			datas.put("intoids", intoids.toString());
			datas.put("numbers", numbers.toString());
			datas.put("isGroups", isGroups.toString());
			// A post that throws hides the loader and only prints the error, with no toast.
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

	private void processAddIntoNetData(String result) {
		if (addIntoPro != null) {
			addIntoPro = null;
		}
		// A null parse result shows the server error toast. A reply whose success is anything but
		// "true" leaves the screen open with no message.
		deleteItemResult = GsonUtils.jsonToBean(result, DeleteItemResult.class, this);
		if (deleteItemResult == null) {
			MyApplication.showToast(getApplicationContext(), R.string.server_connect_error,
					Toast.LENGTH_SHORT).show();
		} else {
			if (deleteItemResult.data != null) {
				if (deleteItemResult.data.success.equals("true")) {
					Intent intent = new Intent();
					intent.putExtra("success", true);
					// Hands RESULT_OK and success=true back to the activity that started this one
					// for a result.
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
		// Runs on every path, including after finish().
		load_content.setVisibility(View.GONE);
	}

	/**
	 * Checks in order: an adapter must exist, its list must be non-empty, no quantity may start
	 * with "0", and both person and address must be filled. The first failure shows its toast and
	 * returns false. For example, quantity "05" fails the first-character check while "10" passes.
	 */
	private boolean checkIntoOrder() {
		boolean result = false;
		if (intoAddListAdapter == null) {
			MyApplication.showToast(this, "请添加入库产品！", Toast.LENGTH_SHORT).show();

		} else {
			List<AddIntoProWithNumber> addIntoProWithNumbers = intoAddListAdapter.getList();
			if (addIntoProWithNumbers.size() != 0) {
				for (AddIntoProWithNumber addIntoProWithNumber : addIntoProWithNumbers) {
					if (addIntoProWithNumber.number.substring(0, 1).equals("0")) {
						MyApplication.showToast(this, "入库数量不能0！", Toast.LENGTH_SHORT).show();
						return result;
					}
				}
				if (!TextUtils.isEmpty(person_et.getText().toString())
						&& !TextUtils.isEmpty(into_address_et.getText().toString())) {
					result = true;
				} else {
					MyApplication.showToast(this, "请填写完整信息！", Toast.LENGTH_SHORT).show();
				}
			} else {
				MyApplication.showToast(this, "请添加入库产品！", Toast.LENGTH_SHORT).show();
			}
		}
		return result;
	}

	/**
	 * Looks up a single scanned or typed code; the reply goes to processData.
	 */
	private void getNetData(String proCode) {
		load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

				@Override
				public void OnGetData(String result) {
					processData(result);
				}
			});
			String url = "https://www.shop-server.example/app/addIntoPro.html";
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("token", SPManager.getString(this, "token", ""));
			datas.put("code", proCode);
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
	 * Reply of the most recent product lookup, replaced on each call of processData.
	 */
	private AddIntoPro addIntoPro;

	private void processData(String result) {
		if (addIntoPro != null) {
			addIntoPro = null;
		}
		addIntoPro = GsonUtils.jsonToBean(result, AddIntoPro.class, this);
		if (addIntoPro == null) {
			MyApplication.showToast(getApplicationContext(), R.string.server_connect_error,
					Toast.LENGTH_SHORT).show();
		} else {
			if (addIntoPro.data != null) {
				if (addIntoPro.data.success != null) {
					if (addIntoPro.data.success.equals("true")) {
						AddIntoProWithNumber addIntoProWithNumber = new AddIntoProWithNumber();
						addIntoProWithNumber.pro = addIntoPro.data.pro;
						// The quantity is stored as a string, matching the string check in
						// checkIntoOrder and the joined numbers field.
						addIntoProWithNumber.number = "1";
						// The adapter is created on the first successful lookup, with a callback
						// that closes any swiped-open row; later products go through addPro. Until
						// then intoAddListAdapter stays null, which checkIntoOrder treats as
						// having no products.
						if (intoAddListAdapter == null) {
							List<AddIntoProWithNumber> addIntoProWithNumbers = new ArrayList<AddIntoProWithNumber>();
							addIntoProWithNumbers.add(addIntoProWithNumber);
							intoAddListAdapter = new IntoAddListAdapter(this, new CloseOpenedItems() {

								@Override
								public void closeItems(int position) {
									swipe_list.closeOpenedItems();
								}
							}, addIntoProWithNumbers);
							swipe_list.setAdapter(intoAddListAdapter);
						} else {
							intoAddListAdapter.addPro(addIntoProWithNumber);
						}
						// Refreshes the list in both branches, including right after setAdapter.
						intoAddListAdapter.notifyDataSetChanged();
					}
				}
			}
		}
		load_content.setVisibility(View.GONE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Replies with any result other than RESULT_OK are ignored entirely.
		if (resultCode == RESULT_OK) {
			String proCode;
			switch (requestCode) {
			case SCANNIN_GREQUEST_CODE:
				// The scanner returns the code in the "result" bundle extra. An empty code starts
				// no lookup.
				proCode = data.getExtras().getString("result");
				if (!TextUtils.isEmpty(proCode)) {
					getNetData(proCode);
				}
				break;
			case WRITE_PRODUCT_CODE:
				proCode = data.getStringExtra("proCode");
				if (!TextUtils.isEmpty(proCode)) {
					getNetData(proCode);
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Callback the adapter uses to close opened swipe rows. The implementation in processData
	 * ignores position and closes every opened item.
	 */
	public interface CloseOpenedItems {
		void closeItems(int position);
	}

	/**
	 * Swipe listener that passes each event on to BaseSwipeListViewListener, except onDismiss,
	 * which does nothing.
	 */
	public class TestBaseSwipeListViewListener extends BaseSwipeListViewListener {
		@Override
		public void onOpened(int position, boolean toRight) {
			super.onOpened(position, toRight);
		}

		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {

		}

		@Override
		public void onStartOpen(int position, int action, boolean right) {
			super.onStartOpen(position, action, right);
		}
	}
}
