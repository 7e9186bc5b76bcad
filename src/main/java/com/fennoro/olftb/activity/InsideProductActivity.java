/*
 * Shows a row of titles above a pull-to-refresh list. initView builds a PullToRefreshListView in
 * code, adds it to the inside_content frame and gives its inner ListView a PersonMadeListAdapter.
 * initData has DataUtil fill title_ll from a string array, with onClickListener as the click
 * handler. That handler keeps one title highlighted by remembering its child index. Both refresh
 * callbacks end the refresh at once, so no data is reloaded.
 */
package com.fennoro.olftb.activity;

import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.PersonMadeListAdapter;
import com.fennoro.olftb.utils.DataUtil;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshBase;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshListView;

@ContentView(R.layout.inside_product)
public class InsideProductActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.title_ll)
	private LinearLayout title_ll;
	@ViewInject(R.id.inside_content)
	private FrameLayout inside_content;
	/**
	 * Child index in title_ll of the highlighted title. The value -1 means no title has been
	 * tapped yet, so there is nothing to restore.
	 */
	private int last_title = -1;
	private PullToRefreshListView mPullListView;
	private ListView person_made_list;

	@Override
	public void initView() {
		back_ll.setOnClickListener(this);

		mPullListView = new PullToRefreshListView(this);
		mPullListView.setOnRefreshListener(onRefreshListener);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mPullListView.setPullRefreshEnabled(true);
		inside_content.addView(mPullListView);
		person_made_list = mPullListView.getRefreshableView();
		person_made_list.setHorizontalScrollBarEnabled(false);
		person_made_list.setVerticalScrollBarEnabled(false);
		person_made_list.setAdapter(new PersonMadeListAdapter(this));
	}

	private android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag must be an Integer equal to this view's child index in title_ll, because it
			// is stored in last_title and later passed to getChildAt.
			int position = (Integer) v.getTag();
			v.setBackgroundColor(getResources().getColor(
					R.color.inside_title_bg1));
			// Tapping the title that is already highlighted repaints that same view here with
			// inside_title_bg, right after it got inside_title_bg1, so it ends up unhighlighted.
			if (last_title != -1) {
				View view = title_ll.getChildAt(last_title);
				view.setBackgroundColor(getResources().getColor(
						R.color.inside_title_bg));
			}
			last_title = position;

		}
	};
	private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Completes the pull-down immediately without touching the adapter, so the list
			// content never changes on refresh.
			mPullListView.onPullDownRefreshComplete();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			mPullListView.onPullUpRefreshComplete();
		}

	};

	@Override
	public void initData() {
		Resources res = getResources();
		String[] person_titles = res.getStringArray(R.array.inside_titles);

		// The handler given here is the onClickListener above, which reads each clicked view's tag
		// as its index.
		DataUtil.initScrollTitle(this, title_ll, person_titles,
				res.getColor(R.color.inside_title_bg),
				res.getColor(R.color.white), onClickListener);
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
}
