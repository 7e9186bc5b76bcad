/*
 * Lists the people the user follows, ten per page, with pull-down refresh and load-on-scroll.
 * mpage holds the highest page requested: the refresh listener resets or increments it and calls
 * getMyConcerned. That call's reply replaces the adapter rows for page 1, appends them for later
 * pages, and rolls mpage back when a later page brings nothing. Each reply or send failure ends by
 * marking both refresh directions complete so the indicators reset.
 */
package com.fennoro.olftb.activity.circle;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.activity.BaseActivity;
import com.fennoro.olftb.adapter.CircleMyConcernedAdapter;
import com.fennoro.olftb.bean.jsonbean.GetMyConcerned;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshBase;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的关注
 */
@ContentView(R.layout.circle_myconcerned)
public class CircleMyConcernedActivity extends BaseActivity implements
        OnClickListener {
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.lv)
    private PullToRefreshListView pullToRefreshListView;
    private ListView lv;
    private CircleMyConcernedAdapter cAdapter;
    /**
     * Starts at 1 to match the first load made at the end of initData.
     */
    private int mpage = 1;

    @Override
    public void initView() {
        back_ll.setOnClickListener(this);
    }

    @Override
    public void initData() {
        lv = pullToRefreshListView.getRefreshableView();
        cAdapter = new CircleMyConcernedAdapter(context);
        lv.setAdapter(cAdapter);
        lv.setVerticalScrollBarEnabled(false); // 垂直线不显示
        lv.setHorizontalScrollBarEnabled(false); // 水平线不显示
        lv.setDivider(ContextCompat.getDrawable(context, R.color.transparent));// 去掉listview分割线
        lv.setDividerHeight(0);
        // Turns off the pull-up gesture and turns on loading when the list is scrolled to its end.
        pullToRefreshListView.setPullLoadEnabled(false);
        pullToRefreshListView.setScrollLoadEnabled(true);
        pullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                if (NetWorkUtil.isNetWork(CircleMyConcernedActivity.this)) {
                    // Reset to 1 so the next scroll load asks for page 2.
                    mpage = 1;
                    getMyConcerned(mpage);
                } else {
                    // With no request sent, completing both directions here is what ends the
                    // gesture.
                    pullToRefreshListView.onPullDownRefreshComplete();
                    pullToRefreshListView.onPullUpRefreshComplete();
                    YGApplication.showToast(CircleMyConcernedActivity.this,
                            R.string.network_not_connected, Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                if (NetWorkUtil.isNetWork(CircleMyConcernedActivity.this)) {
                    // mpage is incremented before the request and rolled back after an empty or
                    // failed page, so the next pull-up asks for the same page again.
                    mpage++;
                    getMyConcerned(mpage);
                } else {
                    YGApplication.showToast(CircleMyConcernedActivity.this,
                            R.string.network_not_connected, Toast.LENGTH_SHORT)
                            .show();
                    pullToRefreshListView.onPullDownRefreshComplete();
                    pullToRefreshListView.onPullUpRefreshComplete();
                }
            }
        });
        // First load asks for page 1 directly, since mpage already holds 1.
        getMyConcerned(1);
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
     * page is captured by the reply callback and compared with mpage, so only the latest request
     * can roll mpage back. For example, with mpage 3 a scroll load sends page 4; if a pull-down
     * then sets mpage to 1, an empty page-4 reply finds mpage != page and leaves it at 1.
     */
    private void getMyConcerned(final int page) {
        HttpClientUtil client = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String result) {
                GetMyConcerned bean = GsonUtils.jsonToBean(result,
                        GetMyConcerned.class, CircleMyConcernedActivity.this);
                if (bean != null && bean.data != null) {
                    // The last-updated label changes only when a reply parses.
                    setLastUpdateTime();
                    if (page == 1) {
                        // A missing first page leaves the rows already shown in place.
                        if (bean.data.users != null) {
                            cAdapter.upDateRes(bean.data.users);
                        }
                    } else {
                        // A later page is appended only if it holds users and its number does not
                        // exceed bean.data.page.page; page 5 with data.page.page 4 counts as the
                        // end even if users came back.
                        if (bean.data.users != null
                                && bean.data.users.size() != 0
                                && page <= bean.data.page.page) {
                            cAdapter.addRes(bean.data.users);
                        } else {
                            YGApplication.showToast(
                                    CircleMyConcernedActivity.this, "到底了",
                                    Toast.LENGTH_SHORT).show();
                            if (mpage == page) {
                                mpage = page - 1;
                            }
                            pullToRefreshListView.onPullDownRefreshComplete();
                            pullToRefreshListView.onPullUpRefreshComplete();
                        }
                    }
                } else if (page > 1 && mpage == page) {
                    mpage = page - 1;
                }
                pullToRefreshListView.onPullDownRefreshComplete();
                pullToRefreshListView.onPullUpRefreshComplete();
            }
        });
        String urlString = RequestUrlPaths.BASE_FORUMJSON_PATH
                + "getConcernedPerson.html";
        Map<String, String> params = new HashMap<String, String>();
        // Falls back to an empty token when none is stored.
        params.put("token", SPManager.getString(CircleMyConcernedActivity.this,
                "token", ""));
        params.put("page", page + "");
        // Fixed page size of ten rows.
        params.put("pagecount", 10 + "");
        try {
            client.postRequest(urlString, params);
        } catch (Exception e) {
            e.printStackTrace();
            // Same rollback and completion when the request cannot be sent.
            if (page > 1 && mpage == page) {
                mpage = page - 1;
            }
            pullToRefreshListView.onPullDownRefreshComplete();
            pullToRefreshListView.onPullUpRefreshComplete();
        }
    }

    /**
     * 设置加载的时间标签
     */
    private void setLastUpdateTime() {

        // Formats the current time for the pull-to-refresh header.
        String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
        pullToRefreshListView.setLastUpdatedLabel(text);
    }

}
