/*
 * Lets the user type a search keyword or pick one of the five most recent past keywords, which are
 * kept as HistoryKeyWord rows in a local xUtils database. Each non-empty keyword searched is
 * stored once with the current time, replacing any earlier row for the same word, so a repeated
 * word moves to the top. The keyword is then either returned to the caller as an activity result,
 * when the Intent carries isforesult 1, or passed on to ProductSearchActivity, and the screen
 * finishes in both cases. The adapter reads the historyKeyWords field directly, so initListData
 * must run before the adapter is attached, and notifyDataSetChanged must follow each reload.
 */
package com.fennoro.olftb.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.dbbean.HistoryKeyWord;
import com.fennoro.olftb.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @Description 商品搜索页
 */
@ContentView(R.layout.product_search_key)
public class ProductSearchKeyActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.search_key_tv)
	private TextView search_key_tv;
	@ViewInject(R.id.search_history_list)
	private ListView search_history_list;
	@ViewInject(R.id.search_key_et)
	private EditText search_key_et;
	@ViewInject(R.id.clean_keyword_tv)
	private TextView clean_keyword_tv; // 清除历史记录
	@ViewInject(R.id.line)
	private View line;

	private MyAdapter myAdapter;
	private DbUtils db;
	/**
	 * Newest first and at most five; initListData ensures it is never null.
	 */
	private List<HistoryKeyWord> historyKeyWords;

	@Override
	public void initView() {
		clean_keyword_tv.setOnClickListener(this);
		back_ll.setOnClickListener(this); // 返回
		search_key_tv.setOnClickListener(this); // 开始查询
		search_key_et.setFocusable(true);
		search_key_et.setFocusableInTouchMode(true);
		search_key_et.requestFocus();
		// The database is opened before initListData, which only creates it when it is still null.
		db = DbUtils.create(this);
		db.configAllowTransaction(true);
		db.configDebug(true);
		// 查询数据初始化
		initListData();
		myAdapter = new MyAdapter(this);
		search_history_list.setAdapter(myAdapter);
		search_history_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position indexes the same list the adapter displays.
						sureSearch(historyKeyWords.get(position).getWord());
					}
				});
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			DeviceUtils.hideInputFrom(this);
			finish();
			break;
		case R.id.search_key_tv:
			String keyword = search_key_et.getText().toString();
			sureSearch(keyword);
			break;
		case R.id.clean_keyword_tv:
			try {
				// Deletes every history row, then reloads; the reload swaps in an empty list and
				// switches the label to the no-history text.
				db.deleteAll(HistoryKeyWord.class);
				initListData();
				myAdapter.notifyDataSetChanged();
			} catch (DbException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	private void initListData() {
		try {
			if (db == null) {
				db = DbUtils.create(this);
				db.configAllowTransaction(true);
				db.configDebug(true);
			}
			// orderBy with true sorts by time descending, and limit(5) keeps the five newest rows.
			historyKeyWords = db.findAll(Selector.from(HistoryKeyWord.class)
					.orderBy("time", true).limit(5));
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		// For an empty or failed query, an empty list is swapped in so getCount and item clicks
		// have a list to read, and the divider is hidden.
		if (historyKeyWords == null || historyKeyWords.size() == 0) {
			clean_keyword_tv.setText("无历史记录");
			line.setVisibility(View.GONE);
			historyKeyWords = new ArrayList<HistoryKeyWord>();
		} else {
			clean_keyword_tv.setText("清除历史记录");
			line.setVisibility(View.VISIBLE);
		}
	}

	private void sureSearch(String keyword) {
		// An empty keyword is not stored, but it is still passed on to the result or the search
		// screen below.
		if (!TextUtils.isEmpty(keyword)) {
			try {
				List<HistoryKeyWord> hKeyWords = db
						.findAll(Selector.from(HistoryKeyWord.class).where(
								"word", "=", keyword));
				// Deleting earlier rows with the same word keeps one row per word, and the fresh
				// save gives it the current time.
				if (hKeyWords != null && hKeyWords.size() != 0) {
					for (int i = 0; i < hKeyWords.size(); i++) {
						db.delete(hKeyWords.get(i));
					}
				}
				HistoryKeyWord historyKeyWord = new HistoryKeyWord();
				historyKeyWord.setTime(new Date());
				historyKeyWord.setWord(keyword);
				db.save(historyKeyWord);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		Intent intent2 = getIntent();
		// Only 1 returns the keyword as a result; any other value, including the default 0 when
		// the extra is absent, opens ProductSearchActivity.
		int isforesult = intent2.getIntExtra("isforesult", 0);
		if (isforesult == 1) {
			Intent intent = new Intent();
			intent.putExtra("keyword", keyword);
			setResult(RESULT_OK, intent);
		} else {
			Intent intent = new Intent(ProductSearchKeyActivity.this,
					ProductSearchActivity.class);
			intent.putExtra("keyword", keyword);
			startActivity(intent);
		}
		finish();
	}

	public class MyAdapter extends BaseAdapter {
		private Context context;

		public MyAdapter(Context context2) {
			context = context2;
		}

		@Override
		public int getCount() {
			// Reads the outer field on each call, so a list replaced by initListData shows after
			// notifyDataSetChanged.
			return historyKeyWords.size();
		}

		@Override
		public Object getItem(int position) {
			return historyKeyWords.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already carries its holder in its tag, so the text view is found only
			// once for each inflated row.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.product_search_key_list_item, null);
				holder = new ViewHolder();
				holder.history_name = (TextView) convertView
						.findViewById(R.id.history_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.history_name.setText(historyKeyWords.get(position).getWord());
			return convertView;
		}

		public class ViewHolder {
			TextView history_name;
		}
	}
}
