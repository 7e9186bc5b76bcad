/*
 * Shows a brand's products for a keyword search in a two-column list, with sort tabs and
 * page-by-page loading. The keyboard search action or a sort tab resets to page 1 and calls
 * getNetData, which posts the keyword, sort order, page, brand code and isFws flag. The response
 * comes back in processData, which builds a fresh BrandGridAdapter for page 1 or appends to the
 * adapter's list for later pages, and records the page total. Scrolling to the last row while idle
 * either asks for the next page or, once past the total, attaches a footer view. The adapter packs
 * two products per row and opens ShopInfoActivity for the tapped product.
 */
package com.fennoro.olftb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.GetBrandOnlinePros;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.BitmapHelp;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DataUtil;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 品牌商店搜索
 */
@ContentView(R.layout.activity_brand_store_search)
public class BrandStoreSearchActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.search_key_et)
	private EditText search_key_et;
	@ViewInject(R.id.ll_noData)
	LinearLayout ll_noData;
	@ViewInject(R.id.index_gridview)
	private ListView listView;
	@ViewInject(R.id.tv_sort_1)
	private TextView tv_sort_1;
	@ViewInject(R.id.tv_sort_2)
	private TextView tv_sort_2;
	@ViewInject(R.id.tv_sort_3)
	private TextView tv_sort_3;
	@ViewInject(R.id.tv_sort_4)
	private TextView tv_sort_4;
	@ViewInject(R.id.iv_top)
	private ImageView iv_top;
	@ViewInject(R.id.iv_bottom)
	private ImageView iv_bottom;
	@ViewInject(R.id.ll_sort_4)
	private LinearLayout ll_sort_4;

	/**
	 * Last parsed response; it is replaced on every reply and is only read inside processData.
	 */
	private GetBrandOnlinePros searchProductList;
	private BrandGridAdapter adapter;
	/**
	 * Page count from the last reply's pageMap; the scroll listener compares it with currentPage
	 * to decide whether another page exists.
	 */
	private int pageTotal;
	/**
	 * One-based page last requested; processData reads it to choose between replacing the adapter
	 * (page 1) and appending (later pages), so it must be set before each request.
	 */
	private int currentPage;

	/**
	 * Price sort direction toggle, -1 or 1; the other tabs reset it to -1 so the next price tap
	 * sorts ascending.
	 */
	private int flag = -1;
	private boolean VIPPrice;
	/**
	 * Derived in getBoolean and handed to the adapter when page 1 arrives; it decides whether the
	 * product price and the struck-through retail price are shown.
	 */
	private boolean showVIPPrice = true;

	private String keyword;
	/**
	 * Value sent as orderBy; null until a tab is tapped, and sent through DataUtil.clearNullStr.
	 */
	private String smartSort;
	private String brandCode;

	/**
	 * Footer inflated once in initView; the scroll listener adds it only when the list has no
	 * footer, and a new page 1 removes it.
	 */
	private View notMoredata;
	/**
	 * initView reads the extra with a default of 0, and getNetData sends "0" only for 0 and "1"
	 * for any other value.
	 */
	private int isFws = -1;

	/**
	 * Passed on unchanged to ShopInfoActivity when a product is tapped.
	 */
	String brandUrl;

	@Override
	public void initView() {
		// Runs before any request, so showVIPPrice is settled by the time the first page builds
		// the adapter.
		getBoolean();// 获取VIP权限
		isFws = getIntent().getIntExtra("isFws", 0);
		brandCode = getIntent().getStringExtra("brandcode");
		brandUrl =  getIntent().getStringExtra("brandUrl");
		notMoredata = View.inflate(context, R.layout.layout_notmoredata, null);

		search_key_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action with non-empty text starts a query and consumes the
				// event; anything else returns false so the default editor handling goes on.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					if (!TextUtils.isEmpty(search_key_et.getText().toString())) {
						keyword = search_key_et.getText().toString();
						// Resetting to page 1 makes processData replace the list instead of
						// appending to the previous keyword's results.
						currentPage = 1;
						getNetData(currentPage);
						DeviceUtils.hideInputFrom(BrandStoreSearchActivity.this);
						return true;
					}
				}
				return false;
			}
		});

	}

	/**
	 * showVIPPrice is true only when both "Vip" (default false) and "VipPrice" (default true) are
	 * true; for example Vip=false gives false whatever VipPrice holds.
	 */
	private void getBoolean() { // 获取VIP权限
		VIPPrice = SPManager.getBoolean(this, "VipPrice", true);
		if (!SPManager.getBoolean(this, "Vip", false)) {
			showVIPPrice = false;
		} else {
			showVIPPrice = VIPPrice;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void initData() {
		back_ll.setOnClickListener(this);
		tv_sort_1.setOnClickListener(this);
		tv_sort_2.setOnClickListener(this);
		tv_sort_3.setOnClickListener(this);
		ll_sort_4.setOnClickListener(this);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only when scrolling has stopped with the last item visible. Example:
				// pageTotal 3 and currentPage 3 gives 4 > 3, so the footer is added; with
				// currentPage 2, page 3 is requested. The pre-increment updates currentPage before
				// the request, so processData sees the new page and appends.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {

					// 滑动到底，已是最后一页时提示没有更多
					if (currentPage + 1 > pageTotal) {
						if (listView.getFooterViewsCount() == 0) {
							listView.addFooterView(notMoredata);
						}
					} else {
						// 加载下一页
						getNetData(++currentPage);
					}

				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}

		});
	}

	/**
	 * 请求网络
	 */
	private void getNetData(int currentPage2) {
		// The dialog is dismissed at the start of processData when the reply arrives.
		showLoadingDialog();
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

			@Override
			public void OnGetData(String json) {
				processData(json);
			}
		});

		String url = RequestUrlPaths.BASE_URL_PATH + "getBrandOnlineProsnew.html";
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", SPManager.getString(this, "token", ""));
		map.put("sortString", DataUtil.clearNullStr(keyword));// 关键字
		map.put("orderBy", DataUtil.clearNullStr(smartSort));
		map.put("page", currentPage2 + "");
		map.put("brandCode", brandCode);// 品牌的code
		// Fixed at 16 products per page, which fills 8 two-product rows.
		map.put("pagecount", "16");
		if (isFws == 0) {
			map.put("isFws", "0");
		} else {
			map.put("isFws", "1");
		}

		// Errors thrown by postRequest are only printed; processData is not called in that case.
		try {
			util.postRequest(url, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析数据
	 */
	private void processData(String json) {
		dismissLoadingDialog();
		if (searchProductList != null) {
			searchProductList = null;
		}
		searchProductList = GsonUtils.jsonToBean(json, GetBrandOnlinePros.class, this);

		// A reply that fails to parse or lacks data shows a connection error toast and leaves the
		// list and pageTotal as they were.
		if (searchProductList == null || searchProductList.data == null) {
			YGApplication.showToast(getApplicationContext(), R.string.server_connect_error, Toast.LENGTH_SHORT).show();
			return;
		}

		// The empty-state view appears only for an empty first page; any later reply hides it.
		if (currentPage == 1 && (searchProductList.data.pros == null || searchProductList.data.pros.size() == 0)) {
			ll_noData.setVisibility(View.VISIBLE);// 显示暂无数据
		} else {
			ll_noData.setVisibility(View.GONE);
		}

		if (searchProductList.data.pros != null) {

			// Later pages are added to the adapter's own list; setMlist then recomputes the cached
			// row count used to find the last row.
			if (currentPage > 1) {
				List<GetBrandOnlinePros.Pro> mlist = adapter.getMlist();
				mlist.addAll(searchProductList.data.pros);
				adapter.setMlist(mlist);
				adapter.notifyDataSetChanged();

			} else {
				// A new first page drops the "no more" footer so paging can be shown again for the
				// new query or sort.
				listView.removeFooterView(notMoredata);
				adapter = new BrandGridAdapter(context, searchProductList.data.pros, showVIPPrice);
				listView.setAdapter(adapter);
			}
		}
		// pageTotal is updated from pageMap whether or not pros was present.
		pageTotal = searchProductList.data.pageMap.pagetotal;
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.back_ll:
			finish();
			break;

		// Each sort tab follows the same order: resetView clears every highlight, the tapped tab
		// turns red, paging and the price toggle reset, and page 1 is fetched with the new
		// orderBy.
		case R.id.tv_sort_1:
			resetView();
			currentPage = 1;
			tv_sort_1.setTextColor(getResources().getColor(R.color.new_red));
			flag = -1;
			// An empty orderBy is sent for the default tab.
			smartSort = "";
			getNetData(1);
			break;
		case R.id.tv_sort_2:
			resetView();
			currentPage = 1;
			tv_sort_2.setTextColor(getResources().getColor(R.color.new_red));
			flag = -1;
			smartSort = "outTotal  desc";
			getNetData(1);
			break;
		case R.id.tv_sort_3:
			resetView();
			currentPage = 1;
			tv_sort_3.setTextColor(getResources().getColor(R.color.new_red));
			flag = -1;
			smartSort = "selectTotal desc";
			getNetData(1);
			break;
		case R.id.ll_sort_4:
			resetView();
			currentPage = 1;
			tv_sort_4.setTextColor(getResources().getColor(R.color.new_red));
			// flag starts at -1, so the first price tap sorts ascending with the up arrow red and
			// flips flag to 1; the next tap sorts descending with the down arrow red and flips it
			// back to -1.
			if (flag > 0) {// 从高到低
				iv_top.setImageResource(R.drawable.lowtoup_black);
				iv_bottom.setImageResource(R.drawable.uptolow_red);
				smartSort = "priceRetail desc";
				getNetData(1);
			} else {
				iv_top.setImageResource(R.drawable.lowtoup_red);
				iv_bottom.setImageResource(R.drawable.uptolow_black);
				smartSort = "priceRetail asc";
				getNetData(1);
			}
			flag = flag * (-1);
			break;
		default:
			break;
		}

	}

	/**
	 * Returns all four tabs to black and both price arrows to their black images before a tab
	 * marks itself.
	 */
	private void resetView() {
		tv_sort_1.setTextColor(getResources().getColor(R.color.text_black));
		tv_sort_2.setTextColor(getResources().getColor(R.color.text_black));
		tv_sort_3.setTextColor(getResources().getColor(R.color.text_black));
		tv_sort_4.setTextColor(getResources().getColor(R.color.text_black));
		iv_top.setImageResource(R.drawable.lowtoup_black);
		iv_bottom.setImageResource(R.drawable.uptolow_black);

	}

	/**
	 * Row p of the list shows products 2p (left) and 2p+1 (right) of mlist, so the row count is
	 * half the product count rounded up.
	 */
	class BrandGridAdapter extends BaseAdapter implements View.OnClickListener {
		private Context context;
		private List<GetBrandOnlinePros.Pro> mlist;
		/**
		 * Cached row count, set in initData and setMlist; getView compares it with position to
		 * spot the last row of an odd-sized list.
		 */
		private int count;
		private boolean showVIPPrice = true;

		public BrandGridAdapter(Context context, List<GetBrandOnlinePros.Pro> mlist, boolean showVIPPrice) {
			this.context = context;
			this.mlist = mlist;
			this.showVIPPrice = showVIPPrice;
			initData();
		}

		public List<GetBrandOnlinePros.Pro> getMlist() {
			return mlist;
		}

		public void setMlist(List<GetBrandOnlinePros.Pro> mlist) {
			this.mlist = mlist;
			this.count = getCount();
		}

		@Override
		public int getCount() {
			if (mlist != null) {
				// Example: 5 products give 5/2+1 = 3 rows; 4 products give 2 rows; a null list
				// gives 0.
				return mlist.size() % 2 == 0 ? mlist.size() / 2 : mlist.size() / 2 + 1; // 每行两个商品，单数时最后一行只有一个
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return mlist != null ? mlist.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view;
			ViewHolder holder;
			// Inflates and looks up the child views only for a new row; a recycled row gets its
			// holder back from the tag.
			if (convertView == null) {
				view = View.inflate(context, R.layout.item_shop_page, null);
				holder = new ViewHolder();
				holder.tv_shop_name1 = (TextView) view.findViewById(R.id.tv_shop_name1);
				holder.tv_shop_name2 = (TextView) view.findViewById(R.id.tv_shop_name2);
				holder.tv_shop_price1 = (TextView) view.findViewById(R.id.tv_shop_price1);
				holder.tv_shop_price2 = (TextView) view.findViewById(R.id.tv_shop_price2);
				holder.tv_old_price1 = (TextView) view.findViewById(R.id.tv_old_price1);
				holder.tv_old_price2 = (TextView) view.findViewById(R.id.tv_old_price2);
				holder.image_shop_numb1 = (ImageView) view.findViewById(R.id.image_shop_numb1);
				holder.image_shop_numb2 = (ImageView) view.findViewById(R.id.image_shop_numb2);
				holder.ll_product_Right = (LinearLayout) view.findViewById(R.id.ll_product_right);
				holder.ll_product_left = (LinearLayout) view.findViewById(R.id.ll_product_left);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			// The parity of the whole list decides the layout: with an even count every row holds
			// two products, so both halves are filled and the right panel is shown.
			if (mlist.size() % 2 == 0) {// 表示数据正常显示
				holder.ll_product_Right.setVisibility(View.VISIBLE);
				holder.tv_shop_name1.setText(Html.fromHtml(mlist.get(position * 2).proName));
				BitmapHelp.getBitmapHelp().displayProductBitmap(context, holder.image_shop_numb1, mlist.get(position * 2).proImg);
				// With showVIPPrice the product price is the main price and the retail price is
				// shown struck through only when it differs; otherwise the retail price is the
				// main price and the old price stays hidden.
				if (showVIPPrice) {
					holder.tv_shop_price1.setText("¥" + mlist.get(position * 2).proPrice);
					holder.tv_shop_price2.setText("¥" + mlist.get(position * 2 + 1).proPrice);
					holder.tv_old_price1.setText("¥" + mlist.get(position * 2).retailPrice);
					holder.tv_old_price2.setText("¥" + mlist.get(position * 2 + 1).retailPrice);

					if (mlist.get(position * 2).proPrice != mlist.get(position * 2).retailPrice) {
						holder.tv_old_price1.setVisibility(View.VISIBLE);
					} else {
						holder.tv_old_price1.setVisibility(View.GONE);
					}
					if (mlist.get(position * 2 + 1).proPrice != mlist.get(position * 2 + 1).retailPrice) {
						holder.tv_old_price2.setVisibility(View.VISIBLE);
					} else {
						holder.tv_old_price2.setVisibility(View.GONE);
					}

					// The strike-through flags are set on every bind because rows are recycled
					// between positions.
					holder.tv_old_price1.getPaint().setAntiAlias(true);
					holder.tv_old_price1.getPaint().setFlags(
							Paint.ANTI_ALIAS_FLAG | // 抗锯齿
									Paint.STRIKE_THRU_TEXT_FLAG);
					holder.tv_old_price2.getPaint().setAntiAlias(true);
					holder.tv_old_price2.getPaint().setFlags(
							Paint.ANTI_ALIAS_FLAG | // 抗锯齿
									Paint.STRIKE_THRU_TEXT_FLAG);

				} else {
					holder.tv_old_price1.setVisibility(View.GONE);
					holder.tv_old_price2.setVisibility(View.GONE);
					holder.tv_shop_price1.setText("¥" + mlist.get(position * 2).retailPrice);
					holder.tv_shop_price2.setText("¥" + mlist.get(position * 2 + 1).retailPrice);
				}

				holder.tv_shop_name2.setText(mlist.get(position * 2 + 1).proName);
				BitmapHelp.getBitmapHelp().displayProductBitmap(context, holder.image_shop_numb2, mlist.get(position * 2 + 1).proImg);

			} else {
				// With an odd count, only the last row (position == count - 1) has a single
				// product. Example: 5 products, count 3, row 2 binds item 4 alone.
				if (position == count - 1) {// 表示最后一条数据
					holder.tv_shop_name1.setText(Html.fromHtml(mlist.get(position * 2).proName));
					BitmapHelp.getBitmapHelp().displayProductBitmap(context, holder.image_shop_numb1, mlist.get(position * 2).proImg);
					if (showVIPPrice) {
						holder.tv_old_price1.setVisibility(View.VISIBLE);
						if (mlist.get(position * 2).proPrice != mlist.get(position * 2).retailPrice) {
							holder.tv_old_price1.setVisibility(View.VISIBLE);
						} else {
							holder.tv_old_price1.setVisibility(View.GONE);
						}
						if (mlist.get(position * 2).proPrice != mlist.get(position * 2).retailPrice) {
							holder.tv_old_price2.setVisibility(View.VISIBLE);
						} else {
							holder.tv_old_price2.setVisibility(View.GONE);
						}

						holder.tv_old_price1.getPaint().setAntiAlias(true);
						holder.tv_old_price1.getPaint().setFlags(
								Paint.ANTI_ALIAS_FLAG | // 抗锯齿
										Paint.STRIKE_THRU_TEXT_FLAG);
						holder.tv_old_price1.setText("¥" + mlist.get(position * 2).retailPrice);
						holder.tv_shop_price1.setText("¥" + mlist.get(position * 2).proPrice);
					} else {
						holder.tv_old_price1.setVisibility(View.GONE);
						holder.tv_shop_price1.setText("¥" + mlist.get(position * 2).retailPrice);
					}

					// INVISIBLE rather than GONE keeps the right panel's space, so the lone left
					// product keeps its half-width.
					holder.ll_product_Right.setVisibility(View.INVISIBLE);// 隐藏最后一条数据的右边空白
				} else {
					// The other rows of an odd-sized list hold two products and are bound like the
					// even case, with the right panel made visible again in case this view was
					// recycled from the last row.
					holder.ll_product_Right.setVisibility(View.VISIBLE);// 显示右侧商品
					holder.tv_shop_name1.setText(mlist.get(position * 2).proName);// 第一个
					BitmapHelp.getBitmapHelp().displayProductBitmap(context, holder.image_shop_numb1, mlist.get(position * 2).proImg);

					holder.tv_shop_name2.setText(mlist.get(position * 2 + 1).proName);// 第二个

					BitmapHelp.getBitmapHelp().displayProductBitmap(context, holder.image_shop_numb2, mlist.get(position * 2 + 1).proImg);
					if (showVIPPrice) {
						holder.tv_old_price1.setText("¥" + mlist.get(position * 2).retailPrice);
						holder.tv_old_price2.setText("¥" + mlist.get(position * 2 + 1).retailPrice);
						holder.tv_old_price1.setVisibility(View.VISIBLE);
						holder.tv_old_price2.setVisibility(View.VISIBLE);

						if (mlist.get(position * 2).proPrice != mlist.get(position * 2).retailPrice) {
							holder.tv_old_price1.setVisibility(View.VISIBLE);
						} else {
							holder.tv_old_price1.setVisibility(View.GONE);
						}
						if (mlist.get(position * 2 + 1).proPrice != mlist.get(position * 2 + 1).retailPrice) {
							holder.tv_old_price2.setVisibility(View.VISIBLE);
						} else {
							holder.tv_old_price2.setVisibility(View.GONE);
						}

						holder.tv_old_price1.getPaint().setAntiAlias(true);
						holder.tv_old_price1.getPaint().setFlags(
								Paint.ANTI_ALIAS_FLAG | // 抗锯齿
										Paint.STRIKE_THRU_TEXT_FLAG);

						holder.tv_old_price2.getPaint().setAntiAlias(true);
						holder.tv_old_price2.getPaint().setFlags(
								Paint.ANTI_ALIAS_FLAG | // 抗锯齿
										Paint.STRIKE_THRU_TEXT_FLAG);

						holder.tv_shop_price1.setText("¥" + mlist.get(position * 2).proPrice);
						holder.tv_shop_price2.setText("¥" + mlist.get(position * 2 + 1).proPrice);
					} else {
						holder.tv_old_price1.setVisibility(View.GONE);
						holder.tv_old_price2.setVisibility(View.GONE);

						holder.tv_shop_price1.setText("¥" + mlist.get(position * 2).retailPrice);
						holder.tv_shop_price2.setText("¥" + mlist.get(position * 2 + 1).retailPrice);
					}

				}
			}

			// The panels carry their product indexes for onClick; row 2 tags the left panel 4 and
			// the right panel 5.
			holder.ll_product_Right.setTag(position * 2 + 1);
			holder.ll_product_left.setTag(position * 2);

			holder.ll_product_Right.setOnClickListener(this);
			holder.ll_product_left.setOnClickListener(this);
			return view;
		}

		private class ViewHolder {
			private TextView tv_shop_name1;
			private TextView tv_shop_name2;
			private TextView tv_shop_price1;
			private TextView tv_shop_price2;
			private TextView tv_old_price1;
			private TextView tv_old_price2;
			private ImageView image_shop_numb1;
			private ImageView image_shop_numb2;
			private LinearLayout ll_product_Right;
			private LinearLayout ll_product_left;
		}

		public void initData() {
			// Same rounding-up formula as getCount, run once from the constructor so count is set
			// before the first getView.
			this.count = mlist.size() % 2 == 0 ? mlist.size() / 2 : mlist.size() / 2 + 1;
		}

		@Override
		public void onClick(View v) {

			// Reads the product index from the tapped panel's tag, stops if the index exceeds the
			// list size, then opens ShopInfoActivity with the trimmed product id, brandUrl and
			// isFws.
			int pos = (Integer) v.getTag();
			if (mlist.size() < pos) {
				return;
			}
			Intent intent = new Intent(context, ShopInfoActivity.class);
			intent.putExtra("proid", mlist.get(pos).id.trim());
			intent.putExtra("brandUrl", brandUrl);
			intent.putExtra("isFws", isFws);
			context.startActivity(intent);
		}
	}

}
