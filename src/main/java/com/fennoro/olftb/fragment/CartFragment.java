/*
 * Shows the user's shopping cart as a pull-to-refresh list, tracks which products are selected and
 * their running total, and sends checkout and delete requests to the mall server. A pull-down
 * refresh calls getNetData, which posts the stored token; processData then wraps each returned
 * group in a CartGroupWithState, with one ChildState per product, and hands the list to
 * CartListAdapter. The adapter reports selection changes through onPriceChangeListener, which
 * updates totalmoney and totalnumber. Deleting marks selected products with state -1 before the
 * request, and processDeleteData drops them on success or restoreMarked turns them back to 1.
 */
package com.fennoro.olftb.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MainActivity;
import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.MyFavorActivity;
import com.fennoro.olftb.activity.OrderPostActivity;
import com.fennoro.olftb.adapter.CartListAdapter;
import com.fennoro.olftb.adapter.CartListAdapter.OnPriceChangeListener;
import com.fennoro.olftb.bean.jsonbean.CartGroupWithState;
import com.fennoro.olftb.bean.jsonbean.CartGroupWithState.ChildState;
import com.fennoro.olftb.bean.jsonbean.CartList;
import com.fennoro.olftb.bean.jsonbean.CartList.CartItem;
import com.fennoro.olftb.bean.jsonbean.CartList.Product;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshBase;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车fragment
 */

public class CartFragment extends BaseFragment implements OnClickListener {
	/**
	 * These fields are filled by ViewUtils.inject in initView, so they stay null until initView
	 * has run.
	 */
	@ViewInject(R.id.cart_list_content)
	private FrameLayout cart_list_content;
	@ViewInject(R.id.empty_cart_iv)
	private ImageView empty_cart_iv;
	@ViewInject(R.id.favor_ll)
	private LinearLayout favor_ll;
	@ViewInject(R.id.load_content)
	private FrameLayout load_content;
	@ViewInject(R.id.select_ll)
	private LinearLayout select_ll;
	@ViewInject(R.id.cart_del_ll)
	private LinearLayout cart_del_ll;
	@ViewInject(R.id.sum_btn)
	private TextView sum_btn;
	@ViewInject(R.id.text1)
	private TextView text1;
	@ViewInject(R.id.text2)
	private TextView text2;
	@ViewInject(R.id.select_btn)
	private ImageView select_btn;
	@ViewInject(R.id.total_tv)
	private TextView total_tv;

	private PullToRefreshListView mPullListView;
	private ListView mListView;

	private CartListAdapter cartListAdapter;
	private boolean isFirst = true;
	private boolean isSelectAll = false;

	/**
	 * Running totals of the selected products. Each reload, successful delete and deselect-all
	 * sets them to zero; otherwise the adapter's price callback changes them, or selectAll
	 * recomputes them.
	 */
	private double totalmoney = 0;
	private int totalnumber = 0;

	/**
	 * The list shared with the adapter. In the shown code, childstate 1 means selected, 0
	 * unselected and -1 marked for deletion while a delete request is pending.
	 */
	private List<CartGroupWithState> mycarts;

	private CartList cartList;// 返回参数
	private DeleteItemResult deleteItemResult;// 返回参数

	@Override
	protected View initView(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.cart_fragment, null);
		// Binds the @ViewInject fields to views inside the inflated layout, so the layout must
		// contain every injected id.
		ViewUtils.inject(CartFragment.this, v);
		return v;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		select_ll.setOnClickListener(this);
		cart_del_ll.setOnClickListener(this);
		sum_btn.setOnClickListener(this);
		favor_ll.setOnClickListener(this);
		// The pull list is built in code and added to cart_list_content. Only pull-down refresh is
		// enabled, which is why onPullUpToRefresh is empty.
		mPullListView = new PullToRefreshListView(ct);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(false);
		mPullListView.setPullRefreshEnabled(true);
		cart_list_content.addView(mPullListView);
		mListView = mPullListView.getRefreshableView();
		mListView.setHorizontalScrollBarEnabled(false);// 设置水平滚动条是否存在// 默认是存在的
		mListView.setVerticalScrollBarEnabled(false);// 垂直滚动条
		// 列表先于子视图获取焦点
		mListView.setDescendantFocusability(ListView.FOCUS_BEFORE_DESCENDANTS);

		mPullListView.doPullRefreshing(true, 0);
		mPullListView.setOnRefreshListener(refreshListener);

	}

	/**
	 * 获取网络数据
	 */
	private void getNetData() {
		// The loading overlay stays up until processData finishes or the request throws.
		load_content.setVisibility(View.VISIBLE);
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {

					@Override
					public void OnGetData(String result) {
						// The raw response is cached under this key before parsing. A null result
						// is not cached but is still passed to processData.
						if (result != null)// 保存数据
							SPManager.saveString(ct, "getCartListBySup.html",
									result);
						processData(result);

					}
				});

		String url = "https://www.mall.example/app/getCartListBySupNew.html";

		Map<String, String> datas = new HashMap<String, String>();
		// Uses an empty token when none has been saved.
		datas.put("token", SPManager.getString(ct, "token", ""));
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			// When postRequest throws, the overlay and both refresh indicators are cleared here so
			// the list does not stay in the loading state.
			load_content.setVisibility(View.GONE);
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			e.printStackTrace();
		}

	}

	/**
	 * 处理获取网络数据
	 * 
	 */
	private void processData(String result) {
		if (cartList != null)
			cartList = null;
		// A parse failure gives null, which shows a toast and leaves the current list and totals
		// as they were.
		cartList = GsonUtils.jsonToBean(result, CartList.class,
				(MainActivity) ct);
		if (cartList == null) {
			MyApplication
					.showToast(ct, R.string.server_connect_error, Toast.LENGTH_SHORT)
					.show();

		} else {
			// Without data or groups nothing is rebuilt, but the refresh indicators and overlay
			// below are still cleared.
			if (cartList.data != null && cartList.data.groups != null) {
				mycarts = null;// 清空原有列表
				mycarts = new ArrayList<CartGroupWithState>();
				for (CartItem cartItem : cartList.data.groups) {
					CartGroupWithState mycart = new CartGroupWithState();
					mycart.cartItem = cartItem;
					// One ChildState per product, in the same order. The checkout, delete and
					// restore loops rely on childstates.get(j) matching cartItem.pros.get(j).
					List<ChildState> childstates = new ArrayList<ChildState>(
							cartItem.pros.size());
					for (int i = 0; i < cartItem.pros.size(); i++) {
						ChildState childState = new ChildState();
						childstates.add(childState);
					}
					mycart.childstates = childstates;
					mycarts.add(mycart);
				}
				// The adapter is created once and later given each new list.
				if (cartListAdapter == null) {
					cartListAdapter = new CartListAdapter(ct, mycarts);
					cartListAdapter.setOnPriceChangeListener(onPriceChangeListener);
					mListView.setAdapter(cartListAdapter);
				} else {
					cartListAdapter.setCarts(mycarts);
					cartListAdapter.notifyDataSetChanged();
				}
				// Every group now has fresh ChildState objects in place of the earlier ones, so
				// the totals and the select-all toggle are reset to match.
				totalmoney = 0;
				totalnumber = 0;
				total_tv.setText("¥" + DateUtil.getSaveOneNumber(totalmoney));
				sum_btn.setText("结算" + "(" + totalnumber + ")");
				isSelectAll = false;
				select_btn.setImageResource(R.drawable.circle);

				// The empty picture and texts appear only after a response that has groups, even
				// if that list is empty.
				if (mycarts == null || mycarts.size() == 0)// 显示空白页面
					showEmpty();
				else
					hideEmpty();
				setLastUpdateTime();
			}
		}

		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		load_content.setVisibility(View.GONE);
	}

	private void hideEmpty() {
		empty_cart_iv.setVisibility(View.GONE);
		text1.setVisibility(View.GONE);
		text2.setVisibility(View.GONE);
	}

	private void showEmpty() {
		empty_cart_iv.setVisibility(View.VISIBLE);
		text1.setVisibility(View.VISIBLE);
		text2.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置刷新时间
	 */
	private void setLastUpdateTime() {
		String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	/**
	 * Pull-down is the only refresh path. It fetches only when a network is present and otherwise
	 * ends the refresh at once with a toast.
	 */
	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (NetWorkUtil.isNetWork(ct)) {
				getNetData();
			} else {
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				MyApplication.showToast(ct, R.string.network_not_connected, Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		}

	};

	private OnPriceChangeListener onPriceChangeListener = new OnPriceChangeListener() {

		@Override
		public void OnPriceChange(double price, int number) {
			// A negative price means a deselection. For price 12.5 and number 2, the totals gain
			// 25 and 2; for price -12.5 and number 2, they lose 25 and 2.
			totalmoney = totalmoney + number * price;
			total_tv.setText("¥" +  DateUtil.getSaveOneNumber(totalmoney));
			if (price < 0)
				totalnumber = totalnumber - number;
			else
				totalnumber = totalnumber + number;
			sum_btn.setText("结算" + "(" + totalnumber + ")");
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_ll:
			// 全选
			selectAll();
			break;
		case R.id.cart_del_ll:
			deleteCart();
			break;
		case R.id.sum_btn:
			// Checkout runs only when at least one unit is selected.
			if (totalnumber != 0)
				getSumNetData();
			break;
		case R.id.favor_ll:
			Intent intent = new Intent(ct, MyFavorActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * 获取网络交易信息
	 */
	private void getSumNetData() {
		load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(ct)) {
			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {

						@Override
						public void OnGetData(String result) {
							processSumData(result);
						}
					});

			String url = "https://www.mall.example/app/getCartOrderBySup.html";
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("token", SPManager.getString(ct, "token", ""));

			// 获取选中的产品
			List<Product> selectPros = new ArrayList<CartList.Product>();
			// Collects products whose childstate is 1, matching each state to the product at the
			// same index.
			List<CartGroupWithState> cartGroupWithStates = cartListAdapter
					.getCarts();
			for (int i = 0; i < cartGroupWithStates.size(); i++) {
				CartGroupWithState cartGroupWithState = cartGroupWithStates
						.get(i);
				for (int j = 0; j < cartGroupWithState.childstates.size(); j++) {
					if (cartGroupWithState.childstates.get(j).childstate == 1) {
						selectPros.add(cartGroupWithState.cartItem.pros.get(j));
					}
				}
			}

			// Stored in fields so processSumData can pass the same strings to OrderPostActivity.
			proids = new StringBuffer();
			numbers = new StringBuffer();
			// Joins with commas and no trailing comma. Ids a, b, c with numbers 2, 1, 5 give
			// "a,b,c" and "2,1,5".
			for (int i = 0; i < selectPros.size(); i++) {
				if (i == selectPros.size() - 1) {
					proids.append(selectPros.get(i).id);
					numbers.append(selectPros.get(i).number + "");
				} else {
					proids.append(selectPros.get(i).id + ",");
					numbers.append(selectPros.get(i).number + ",");

				}
			}
			datas.put("cartids", proids.toString());
			datas.put("numbers", numbers.toString());

			try {
				httpClientUtil.postRequest(url, datas);
			} catch (Exception e) {
				load_content.setVisibility(View.GONE);
				e.printStackTrace();
			}
		} else {
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(ct, R.string.network_not_connected, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Written by getSumNetData before the request is posted and read by processSumData in its
	 * callback.
	 */
	private StringBuffer proids, numbers;

	/**
	 * 处理交易信息数据
	 * 
	 * @param result
	 */
	private void processSumData(String result) {
		// An empty or null response only hides the overlay and shows a toast.
		if (TextUtils.isEmpty(result)) {
			load_content.setVisibility(View.GONE);
			MyApplication
					.showToast(ct, R.string.server_connect_error, Toast.LENGTH_SHORT)
					.show();

		} else {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Opens OrderPostActivity only when result is 1 and data.success is the string
				// "true". It passes along the raw response, the isGotoBuy flag and the joined ids
				// and numbers.
				if (jsonObject.getInt("result") == 1) {
					if (jsonObject.getJSONObject("data").getString("success")
							.equals("true")) {
						Intent intent = new Intent(ct, OrderPostActivity.class);
						intent.putExtra("result", result);
						intent.putExtra("isGotoBuy", true);
						intent.putExtra("cartids", proids.toString());
						System.out.println(proids.toString());
						intent.putExtra("numbers", numbers.toString());
						startActivity(intent);

					} else {
						MyApplication.showToast(ct,
								R.string.server_connect_error, Toast.LENGTH_SHORT).show();
					}
				} else {
					MyApplication.showToast(ct, R.string.server_connect_error,
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				MyApplication.showToast(ct, R.string.server_connect_error, Toast.LENGTH_SHORT)
						.show();
				e.printStackTrace();
			}
			// Only reached for a non-empty response; the empty case hides the overlay above.
			load_content.setVisibility(View.GONE);
		}

	}

	/**
	 * 删除购物车中产品
	 */
	private void deleteCart() {
		// Does nothing before the first load has created the adapter.
		if (cartListAdapter != null) {
			List<String> deletePros = new ArrayList<String>();
			List<CartGroupWithState> cartGroupWithStates = cartListAdapter
					.getCarts();
			for (int i = 0; i < cartGroupWithStates.size(); i++) {
				CartGroupWithState cartGroupWithState = cartGroupWithStates
						.get(i);

				for (int j = 0; j < cartGroupWithState.childstates.size(); j++) {
					if (cartGroupWithState.childstates.get(j).childstate == 1) {
						deletePros.add(cartGroupWithState.cartItem.pros.get(j).id);
						// 返回状态修改为删除状态-1
						cartGroupWithState.childstates.get(j).childstate = -1;
					}
				}
			}
			// No request is sent when nothing is selected.
			if (deletePros.size() != 0)
				deleteNetCart(deletePros);
		}
	}

	private void deleteNetCart(List<String> deletePros) {
		load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(ct)) {
			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {

						@Override
						public void OnGetData(String result) {
							processDeleteData(result);
						}
					});

			String url = "https://www.mall.example/app/deleteCart.html";
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("token", SPManager.getString(ct, "token", ""));

			// Same comma join as checkout: ids x and y give "x,y".
			StringBuffer proids = new StringBuffer();
			for (int i = 0; i < deletePros.size(); i++) {
				if (i == deletePros.size() - 1) {
					proids.append(deletePros.get(i));
				} else
					proids.append(deletePros.get(i) + ",");
			}
			datas.put("ids", proids.toString());

			try {
				httpClientUtil.postRequest(url, datas);
			} catch (Exception e) {
				// The request failed to start, so the marked rows return to selected.
				restoreMarked();
				load_content.setVisibility(View.GONE);
				e.printStackTrace();
			}
		} else {
			restoreMarked();
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(ct, R.string.network_not_connected, Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void processDeleteData(String result) {
		if (deleteItemResult != null)
			deleteItemResult = null;
		deleteItemResult = GsonUtils.jsonToBean(result,
				DeleteItemResult.class, (MainActivity) ct);
		// A null parse, missing data or any success value other than "true" leaves the list
		// unchanged. restoreMarked below then reselects the marked rows.
		if (deleteItemResult == null) {
			MyApplication
					.showToast(ct, R.string.server_connect_error, Toast.LENGTH_SHORT)
					.show();

		} else {
			if (deleteItemResult.data != null
					&& deleteItemResult.data.success.equals("true")) {

				List<CartGroupWithState> cartGroupWithStates = cartListAdapter
						.getCarts();
				List<CartGroupWithState> newCartGroupWithStates = new ArrayList<CartGroupWithState>();
				// 刷新商品代表删除为-1的status的
				for (int i = 0; i < cartGroupWithStates.size(); i++) {
					CartGroupWithState cartGroupWithState = cartGroupWithStates
							.get(i);
					List<ChildState> newchildstates = new ArrayList<ChildState>();
					List<Product> newpros = new ArrayList<CartList.Product>();

					for (int j = 0; j < cartGroupWithState.childstates.size(); j++) {
						if (cartGroupWithState.childstates.get(j).childstate != -1) {
							newchildstates
									.add(cartGroupWithState.childstates.get(j));
							newpros.add(cartGroupWithState.cartItem.pros.get(j));
						}
					}
					// A group whose products were all deleted is left out completely.
					if (newchildstates.size() != 0 && newpros.size() != 0) {
						CartItem newCartItem = new CartItem();
						newCartItem.supCode = cartGroupWithState.cartItem.supCode;
						newCartItem.name = cartGroupWithState.cartItem.name;
						newCartItem.pros = newpros;
						CartGroupWithState newCartGroupWithState = new CartGroupWithState();
						newCartGroupWithState.cartItem = newCartItem;
						newCartGroupWithState.childstates = newchildstates;
						// The new group keeps the old group's selection state and copies only
						// supCode, name and the remaining products.
						newCartGroupWithState.groupstate = cartGroupWithState.groupstate;
						newCartGroupWithStates.add(newCartGroupWithState);
					}
				}
				mycarts = newCartGroupWithStates;
				cartListAdapter.setCarts(newCartGroupWithStates);
				cartListAdapter.notifyDataSetChanged();

				if (mycarts == null || mycarts.size() == 0)// 显示空白页面
					showEmpty();
				else
					hideEmpty();

				// The remaining rows keep their states, but the totals restart at zero.
				totalmoney = 0;
				totalnumber = 0;
				total_tv.setText("¥" + DateUtil.getSaveOneNumber(totalmoney));
				sum_btn.setText("结算" + "(" + totalnumber + ")");
			}
		}
		// This always runs. After a successful delete no -1 marks remain, so it only refreshes the
		// adapter; after a failure it restores the selection.
		restoreMarked();
		load_content.setVisibility(View.GONE);
	}

	// 删除失败时把标记为-1的商品恢复为选中
	private void restoreMarked() {
		// Needs a non-null adapter. Its only callers start from deleteCart, which checks for one.
		for (CartGroupWithState cartGroupWithState : cartListAdapter.getCarts()) {
			for (ChildState childState : cartGroupWithState.childstates) {
				if (childState.childstate == -1)
					childState.childstate = 1;
			}
		}
		cartListAdapter.notifyDataSetChanged();
	}

	/**
	 * 全选，或者取消选择
	 */
	private void selectAll() {
		// Creates an empty adapter so the toggle works before any data has loaded.
		if (cartListAdapter == null) {
			mycarts = new ArrayList<CartGroupWithState>();

			cartListAdapter = new CartListAdapter(ct, mycarts);
			cartListAdapter.setOnPriceChangeListener(onPriceChangeListener);
			mListView.setAdapter(cartListAdapter);
		}
		// The toggle flips on each press. Deselecting zeroes every group and child state and
		// clears the totals.
		if (isSelectAll) {
			select_btn.setImageResource(R.drawable.circle);
			for (int i = 0; i < mycarts.size(); i++) {
				mycarts.get(i).groupstate = 0;
				for (int j = 0; j < mycarts.get(i).childstates.size(); j++) {
					mycarts.get(i).childstates.get(j).childstate = 0;
				}
			}
			totalmoney = 0;
			totalnumber = 0;
			total_tv.setText("¥" + DateUtil.getSaveOneNumber(totalmoney));
			sum_btn.setText("结算" + "(" + totalnumber + ")");
			isSelectAll = false;
		} else {
			select_btn.setImageResource(R.drawable.circle1);
			totalmoney = 0;
			totalnumber = 0;
			// Selecting all rebuilds the totals from scratch instead of adding to them. Products
			// at price 2.5 × 2 and 10 × 1 give 15 and a count of 3.
			for (int i = 0; i < mycarts.size(); i++) {
				mycarts.get(i).groupstate = 1;
				for (int j = 0; j < mycarts.get(i).childstates.size(); j++) {
					mycarts.get(i).childstates.get(j).childstate = 1;
					totalmoney = totalmoney + mycarts.get(i).cartItem.pros.get(j).price
							* mycarts.get(i).cartItem.pros.get(j).number;
					totalnumber = totalnumber
							+ mycarts.get(i).cartItem.pros.get(j).number;
				}
			}
			
			total_tv.setText("¥" + DateUtil.getSaveOneNumber(totalmoney));
			sum_btn.setText("结算" + "(" + totalnumber + ")");
			
			isSelectAll = true;
		}
		// Hands the same list back to the adapter and redraws it so the new states show.
		cartListAdapter.setCarts(mycarts);
		cartListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		// changeFragment 0 is reset to -1 and makes the activity's fragmentManager switch to index
		// 0. Otherwise the upDataCart flag, cleared once read, triggers a reload.
		if (((MyApplication) ct.getApplicationContext()).changeFragment == 0) {
			((MyApplication) ct.getApplicationContext()).changeFragment = -1;
			((MainActivity) ct).fragmentManager.OnChickChanged(0);
			((MainActivity) ct).fragmentManager.setFragment1SelectedState();
		} else if (((MyApplication) ct.getApplicationContext()).upDataCart) {
			((MyApplication) ct.getApplicationContext()).upDataCart = false;
			if (NetWorkUtil.isNetWork(ct)) {
				getNetData();
			} else {
				load_content.setVisibility(View.GONE);
				MyApplication.showToast(ct, R.string.network_not_connected, Toast.LENGTH_SHORT)
						.show();
			}
		}
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, and data must then be non-null. State 1 with request code 20
		// reloads the cart; any other state switches the activity's fragmentManager to index 0.
		if (resultCode == Activity.RESULT_OK) {
			if (data.getIntExtra("state", 0) == 1) {
				switch (requestCode) {
				case 20:
					if (NetWorkUtil.isNetWork(ct)) {
						getNetData();
					} else {
						load_content.setVisibility(View.GONE);
						MyApplication.showToast(ct,
								R.string.network_not_connected, Toast.LENGTH_SHORT).show();
					}
					break;

				default:
					break;
				}
			} else {
				((MainActivity) ct).fragmentManager.OnChickChanged(0);
				((MainActivity) ct).fragmentManager
						.setFragment1SelectedState();
			}
		}

	}
}
