/*
 * Product search screen that keeps a local keyword history and shows a list of second-level
 * product kinds loaded from the server. Each history row carries a name tag chosen from isGroup:
 * empty or null gives "product", "0" gives "product_0" and "1" gives "product_1". Loading the
 * history grid, saving a keyword and clearing history all pick the tag with that same rule. The
 * popup behind ll_type switches isGroup and reloads the matching history. Submitting a keyword, or
 * tapping a history item, opens AllProductActivity with the keyword and forwards isFws,
 * isDistribution, isGroup and yyjlId.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.AllProductKindAdapter1;
import com.fennoro.olftb.adapter.SearchPageAdapter;
import com.fennoro.olftb.bean.dbbean.HistoryKeyWord;
import com.fennoro.olftb.bean.jsonbean.GetProductKind2;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.MyGridView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品搜索界面 说明：商品搜索/分销商品搜索/组合商品搜索
 */
@ContentView(R.layout.search)
public class SearchActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.tv_cancle)
	private TextView tv_cancle;// 取消按钮

	@ViewInject(R.id.ll_type)
	private LinearLayout ll_type;//选择搜索类型

	@ViewInject(R.id.iv_delete)
	private ImageView iv_delete;// 删除按钮

	@ViewInject(R.id.mgv)
	private MyGridView mgv;

	@ViewInject(R.id.tv_type)
	private TextView tv_type;

	@ViewInject(R.id.et_search)
	private EditText et_search;

	@ViewInject(R.id.lv_kind)
	private ListView lv_kind;

	@ViewInject(R.id.view)
	private View view;

	/**
	 * Counts onResume calls, so the first resume (right after initData has already loaded the
	 * history) can be told apart from later returns to this screen.
	 */
	private int num = 0;

	private LinearLayout ll_product;

	private LinearLayout ll_brand;

	private LinearLayout ll_shop;

	private PopupWindow mPopupWindow;

	@ViewInject(R.id.load_content)
	private FrameLayout load_content;

	@ViewInject(R.id.rl_record)
	private RelativeLayout rl_record;

	@ViewInject(R.id.layout_search_record)
	private LinearLayout layout_search_record;

	private DbUtils db;
	/**
	 * Created once in initListData; later loads hand it the new list instead of building another
	 * adapter.
	 */
	private SearchPageAdapter adapter = null;
	/**
	 * Read from the "type" extra, with -1 when the extra is absent; only the value 0 matters, and
	 * only together with isDistribution.
	 */
	private int type;
	private AllProductKindAdapter1 adapter1;
	/**
	 * Defaults to 1 when the caller sends no "isFws" extra; it is passed on to adapter1 and to
	 * every AllProductActivity launch.
	 */
	private int isFws;
	@Override
	public void initView() {
		ll_type.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
		iv_delete.setOnClickListener(this);

		et_search.setOnEditorActionListener(listener);

		type = getIntent().getIntExtra("type", -1);
		isFws = getIntent().getIntExtra("isFws", 1);

		mgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SearchActivity.this,
						AllProductActivity.class);
				// The position indexes historyKeyWords, which initListData also hands to the grid
				// adapter, so grid cells and list entries stay aligned.
				intent.putExtra("sortString", historyKeyWords.get(position)
						.getWord());
				intent.putExtra("isFws",isFws);
				intent.putExtra("isDistribution", getIntent().getBooleanExtra(
						"isDistribution", false));
				intent.putExtra("isGroup", isGroup);
				intent.putExtra("yyjlId",getIntent().getStringExtra("yyjlId"));
				startActivity(intent);
			}
		});
		adapter1 = new AllProductKindAdapter1(this);
		adapter1.setIsFws(isFws);
		lv_kind.setAdapter(adapter1);

	}


	@Override
	public void initData() {
		initListData();
		getSecondKind();
	}



	/**
	 * History for the current tag, newest first, because it is ordered by time descending.
	 */
	private List<HistoryKeyWord> historyKeyWords;

	private void initListData() {

		// A distribution search of type 0 hides the kind list, its divider and the type selector;
		// every other combination shows them.
		if (type == 0 && getIntent().getBooleanExtra("isDistribution", false)) {
			view.setVisibility(View.GONE);
			lv_kind.setVisibility(View.GONE);
			ll_type.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			lv_kind.setVisibility(View.VISIBLE);
			ll_type.setVisibility(View.VISIBLE);
		}

		try {
			// The database is opened lazily here, so the later db calls in onClick and addItem
			// rely on initListData having run first through initData.
			if (db == null) {
				db = DbUtils.create(this);
				db.configAllowTransaction(true);
				db.configDebug(true);
			}
			// isGroup stays null until a popup item is picked, and TextUtils.isEmpty treats null
			// and "" alike, so both read the "product" history.
			if(TextUtils.isEmpty(isGroup)){
				historyKeyWords = db.findAll(Selector
						.from(HistoryKeyWord.class).where("name", "=", "product").orderBy("time", true));//降序
			}else if(isGroup.equals("0")){
				historyKeyWords = db.findAll(Selector
							.from(HistoryKeyWord.class).where("name", "=", "product_0").orderBy("time", true));//降序
			}else if(isGroup.equals("1")){
				historyKeyWords = db.findAll(Selector
							.from(HistoryKeyWord.class).where("name", "=", "product_1").orderBy("time", true));//降序
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Substitutes an empty list for a null or empty result, so the adapter and the click
		// handler never see null.
		if (historyKeyWords == null || historyKeyWords.size() == 0) {
			historyKeyWords = new ArrayList<>();
		}
		if (adapter == null) {
			adapter = new SearchPageAdapter(this, historyKeyWords);
		} else {
			adapter.setHistoryKeyWords(historyKeyWords);
			adapter.notifyDataSetChanged();
		}
		mgv.setAdapter(adapter);
	}

	/**
	 * 动态设置ListView的高度
	 *
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		// Builds every row and measures it with measure(0, 0), which is an unspecified measure
		// spec, to get each row's natural height.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			// 计算子项View 的宽高
			totalHeight += listItem
					.getMeasuredHeight();
			// 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows; for example, 3 rows of 40px with a 1px
		// divider give 120 + 2 = 122px.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * 2级分类
	 */
	private void getSecondKind() {

		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {
					@Override
					public void OnGetData(String json) {
						GetProductKind2 getProductKind2 = GsonUtils.jsonToBean(
								json, GetProductKind2.class, SearchActivity.this);
						// The kind list is updated and resized only when the response has a
						// non-empty kinds list, but the loading overlay is hidden on every
						// response.
						if (getProductKind2 != null
								&& getProductKind2.data != null
								&& getProductKind2.data.kinds != null
								&& getProductKind2.data.kinds.size() != 0) {

							adapter1.upDateRes(getProductKind2.data.kinds);

							setListViewHeightBasedOnChildren(lv_kind);

						}

						load_content.setVisibility(View.GONE);
					}
				});
		String url = RequestUrlPaths.BASE_URL_PATH
				+ "publishkindlist.html";

		Map<String, String> params = new HashMap<String, String>();
		params.put("token",
				SPManager.getString(SearchActivity.this, "token", ""));
		// The value "2" selects second-level kinds, as the method name indicates.
		params.put("type", "2");
		try {
			httpClientUtil.postRequest(url, params);
		} catch (Exception e) {
			// Hides the loading overlay when the request cannot be sent, so it does not stay over
			// the screen.
			load_content.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}

	private TextView.OnEditorActionListener listener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the keyboard search action is handled here; returning false for any other
			// action leaves it to the default handling.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				// 点击搜索要进行的操作
				String keayWord = et_search.getText().toString().trim();
				// Picks the history tag with the same isGroup rule as initListData, so the saved
				// keyword shows up in the grid of the current scope.
				if (TextUtils.isEmpty(isGroup)) {
					addItem(keayWord, "product");
				} else if (isGroup.equals("0")) {
					addItem(keayWord, "product_0");
				} else if (isGroup.equals("1")) {
					addItem(keayWord, "product_1");
				}
				Intent intent = new Intent(SearchActivity.this,
						AllProductActivity.class);
				intent.putExtra("sortString", keayWord);
				intent.putExtra("isDistribution", getIntent().getBooleanExtra(
						"isDistribution", false));
				intent.putExtra("isGroup", isGroup);
				intent.putExtra("isFws",isFws);
				intent.putExtra("yyjlId",getIntent().getStringExtra("yyjlId"));
				startActivity(intent);
				return true;
			}
			return false;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancle:
			finish();
			break;
		// Deletes only the rows for the current tag, then reloads so the grid shows the now-empty
		// history.
		case R.id.iv_delete:
			try {
				if (TextUtils.isEmpty(isGroup)) {
					db.delete(HistoryKeyWord.class,
							WhereBuilder.b("name", "=", "product"));
				} else if (isGroup.equals("0")) {
					db.delete(HistoryKeyWord.class,
							WhereBuilder.b("name", "=", "product_0"));
				} else if (isGroup.equals("1")) {
					db.delete(HistoryKeyWord.class,
							WhereBuilder.b("name", "=", "product_1"));
				}
				initListData();
			} catch (DbException e) {
				e.printStackTrace();
			}
			break;
		case R.id.ll_type:
			showPopwindow(ll_type);
			break;
		// Each popup item closes the popup, sets the label and isGroup, passes the scope to the
		// kind adapter and reloads that scope's history.
		case R.id.ll_product:
			mPopupWindow.dismiss();
			tv_type.setText("全部");
			isGroup = "";
			adapter1.setIsGroup(isGroup);
			initListData();
			break;
		case R.id.ll_brand:
			mPopupWindow.dismiss();
			tv_type.setText("单品");
			isGroup = "0";
			adapter1.setIsGroup(isGroup);
			initListData();
			break;
		case R.id.ll_shop:
			mPopupWindow.dismiss();
			tv_type.setText("组合");
			isGroup = "1";
			adapter1.setIsGroup(isGroup);
			initListData();
			break;

		default:
			break;
		}
	}

	private String isGroup;

	private void showPopwindow(View anchor) {
		// The popup view and its click listeners are built only once; its width is 2/5 of the
		// display width, for example 1080px gives 432px.
		if (mPopupWindow == null) {
			// PopupWindow浮动下拉框布局
			View popupView = LayoutInflater.from(this).inflate(
					R.layout.group_search, null);
			ll_product = (LinearLayout) popupView.findViewById(R.id.ll_product);
			ll_brand = (LinearLayout) popupView.findViewById(R.id.ll_brand);
			ll_shop = (LinearLayout) popupView.findViewById(R.id.ll_shop);

			ll_product.setOnClickListener(this);
			ll_brand.setOnClickListener(this);
			ll_shop.setOnClickListener(this);

			mPopupWindow = new PopupWindow(popupView, getWindowManager()
					.getDefaultDisplay().getWidth() * 2 / 5,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// 这里是位置显示方式,在ll_type的正下方
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		// Offsets the drop-down by 1/32 of the display width; integer division turns a 1080px
		// width into 33px.
		int marginRight = getWindowManager().getDefaultDisplay().getWidth() / 32;
		mPopupWindow.showAsDropDown(anchor, marginRight, 0);
	}

	public void addItem(String keyWord, String name) {

		try {
			// A blank keyword is not saved, although the caller still starts the search with it.
			if ((keyWord == null || keyWord.length() == 0)) {
				return;
			}
			try {
				// Removes any existing rows with the same word and tag, so searching a word again
				// moves it to the top with a new time instead of adding a duplicate.
				List<HistoryKeyWord> lists = db.findAll(Selector.from(
						HistoryKeyWord.class).where("word", "=", keyWord).and("name", "=", name));// 当前热搜关键字为String参数

				if (lists != null && lists.size() != 0) {

					for (int i = 0; i < lists.size(); i++) {
						db.delete(lists.get(i));
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			HistoryKeyWord historyKeyWord = new HistoryKeyWord();
			historyKeyWord.setTime(new Date());
			historyKeyWord.setWord(keyWord);
			historyKeyWord.setName(name);
			db.save(historyKeyWord);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// From the second resume on, for example after coming back from AllProductActivity, the
		// input is cleared and the history is reloaded to include the keyword just saved.
		num++;
		if (num > 1) {
			et_search.setText("");
			initListData();
		}

	}
}
