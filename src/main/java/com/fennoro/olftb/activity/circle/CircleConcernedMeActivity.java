/*
 * Shows a paged list of the users who follow the current user, loaded from the forum server ten
 * rows at a time. initData sets up the list and its refresh listener, then requests page 1.
 * Pull-down resets the page counter to 1 and reloads, while load-more increments it and appends.
 * getMyConcerned posts the request, and its callback either replaces or appends the adapter's
 * rows, moving mpage back when a later page fails or comes back empty. Each outcome the code
 * handles ends by stopping both refresh indicators.
 */
package com.fennoro.olftb.activity.circle;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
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
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.circle_myconcerned)
public class CircleConcernedMeActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.lv)
    private PullToRefreshListView pullToRefreshListView;
    private ListView lv;
    private CircleMyConcernedAdapter cAdapter;
    /**
     * Page number of the last page requested. It is shared by both refresh callbacks and the
     * response handler, which rolls it back by one when a later page fails, so the next load-more
     * asks for the same page again.
     */
    private int mpage=1;

    @Override
    public void initView() {
        back_ll.setOnClickListener(this);
        tv_title.setText("关注我的");
    }

    @Override
    public void initData() {
        lv = pullToRefreshListView.getRefreshableView();
        cAdapter = new CircleMyConcernedAdapter(context);
        lv.setAdapter(cAdapter);
        lv.setVerticalScrollBarEnabled(false);
        lv.setHorizontalScrollBarEnabled(false);
        // A transparent divider with zero height removes visible separators between rows.
        lv.setDivider(ContextCompat.getDrawable(context,R.color.transparent));
        lv.setDividerHeight(0);

        pullToRefreshListView.setPullLoadEnabled(false);
        pullToRefreshListView.setScrollLoadEnabled(true);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (NetWorkUtil.isNetWork(CircleConcernedMeActivity.this)) {
                    // Resetting to page 1 makes the response replace the adapter's rows instead of
                    // appending to them.
                    mpage=1;
                    getMyConcerned(mpage);
                } else {
                    // With no network, both indicators are stopped at once because no request will
                    // arrive to stop them. mpage is left unchanged.
                    pullToRefreshListView.onPullDownRefreshComplete();
                    pullToRefreshListView.onPullUpRefreshComplete();
                    YGApplication.showToast(CircleConcernedMeActivity.this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (NetWorkUtil.isNetWork(CircleConcernedMeActivity.this)) {
                    // mpage is advanced before the request. If that page turns out empty or fails,
                    // the response handler moves it back.
                    mpage++;
                    getMyConcerned(mpage);
                }else {
                    YGApplication.showToast(CircleConcernedMeActivity.this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                    pullToRefreshListView.onPullDownRefreshComplete();
                    pullToRefreshListView.onPullUpRefreshComplete();
                }
            }
        });
        // The first load goes out without a network check, and mpage already starts at 1.
        getMyConcerned(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_ll:
                finish();
                break;
        }
    }

    /**
     * Posts one page request. The captured page tells the callback whether to replace rows (page
     * 1) or append them (later pages), and whether mpage has moved on since.
     */
    private void getMyConcerned(final int page)
    {
        final HttpClientUtil util = new HttpClientUtil(new OnGetResponseData()
        {
            @Override
            public void OnGetData(String json)
            {
                GetMyConcerned bean = GsonUtils.jsonToBean(json, GetMyConcerned.class,CircleConcernedMeActivity.this);
                if (bean != null&&bean.data!=null){
                    // The last-updated label is refreshed only when the response parsed and
                    // carried data.
                    setLastUpdateTime();
                    if (page == 1){
                        // An empty first page leaves the adapter's current rows in place rather
                        // than clearing them.
                        if (bean.data.users != null && bean.data.users.size() != 0){
                            cAdapter.upDateRes(bean.data.users);
                        }
                    }else {
                        if (bean.data.users != null && bean.data.users.size() != 0){
                            cAdapter.addRes(bean.data.users);
                        }else {
                            YGApplication.showToast(CircleConcernedMeActivity.this, "到底了", Toast.LENGTH_SHORT).show();
                            // Roll back only if no newer request has bumped mpage since. For
                            // example, mpage becomes 3 after loading from 2; if page 3 is empty,
                            // mpage returns to 2 and the next load-more asks for 3 again.
                            if (mpage == page) {
                                mpage--;
                            }
                            pullToRefreshListView.onPullDownRefreshComplete();
                            pullToRefreshListView.onPullUpRefreshComplete();
                        }
                    }
                } else if (page > 1 && mpage == page) {
                    mpage--;
                }
                // Both indicators are stopped because the same handler serves pull-down and
                // load-more.
                pullToRefreshListView.onPullDownRefreshComplete();
                pullToRefreshListView.onPullUpRefreshComplete();            }
        });
        final String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "getConcernMeUsers.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("page", "" + page);
        // Page size is fixed at 10 rows per request. The token falls back to an empty string when
        // none is stored.
        params.put("pagecount", "10");
        try {
            util.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
            // If the request cannot be sent, the page counter and indicators are restored as in
            // the response handler.
            if (page > 1 && mpage == page) {
                mpage--;
            }
            pullToRefreshListView.onPullDownRefreshComplete();
            pullToRefreshListView.onPullUpRefreshComplete();
        }
    }

    private void setLastUpdateTime() {
        String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
        pullToRefreshListView.setLastUpdatedLabel(text);
    }
}
