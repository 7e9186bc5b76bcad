/*
 * Shows a paged list of buyer comments for the item whose "id" comes in the launching intent,
 * asking for 15 per page. A pull-down reloads page 1 and replaces the list. Scrolling to the end
 * loads currentPage + 1 and appends it. mIsStart records which of the two the pending response
 * belongs to. processData parses each response, updates the adapter, takes the page number and the
 * more-data flag from the server, and then closes both refresh indicators.
 */
package com.fennoro.olftb.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.CommentListAdapter;
import com.fennoro.olftb.bean.jsonbean.CommentList;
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
import java.util.List;
import java.util.Map;

/**
 * 顾客评论
 */
@ContentView(R.layout.product_comment)
public class BuyerCommentActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    /**
     * Built in code and added to the product_comment_content frame rather than inflated from the
     * layout.
     */
    private PullToRefreshListView mPullListView;
    private CommentList commentList;
    private CommentListAdapter commentListAdapter;
    /**
     * Page number last reported by the server, used as the base for the next scroll load.
     */
    private int currentPage;
    private ListView mListView;
    private boolean hasMoreData = true;
    private boolean mIsStart = true;// 是否从第一页刷新

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        back_ll.setOnClickListener(this);
        mPullListView = new PullToRefreshListView(this);
        // The pull-up gesture is off; more pages load when the list is scrolled to the bottom
        // instead.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.product_comment_content);
        frameLayout.addView(mPullListView);

        mListView = mPullListView.getRefreshableView();
        mListView.setHorizontalScrollBarEnabled(false);
        mListView.setVerticalScrollBarEnabled(false);

        mPullListView.doPullRefreshing(true, 0);
        mPullListView.setOnRefreshListener(refreshListener);
    }
    //刷新
    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (NetWorkUtil.isNetWork(BuyerCommentActivity.this)) {
                mIsStart = true;
                getNetData(1);// 刷新从第一页开始
            } else {
                // With no network no request is sent, so both indicators are closed here to stop
                // them spinning.
                Toast.makeText(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (NetWorkUtil.isNetWork(BuyerCommentActivity.this)) {
                mIsStart = false;
                // For example, after page 2 has loaded, scrolling to the end requests page 3.
                getNetData(currentPage + 1);
            } else {
                Toast.makeText(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_ll:
                finish();
                break;
        }
    }

    /**
     * 获取网络的评论列表数据
     */
    private void getNetData(int page) {
        HttpClientUtil httpClient = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                processData(result);
            }
        });
        StringBuffer sb = new StringBuffer(RequestUrlPaths.BASE_URL_PATH);
        sb.append("getComments.html");
        String url = sb.toString();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("page", page + "");
        // The extra is concatenated with an empty string, so a missing "id" is sent as the text
        // "null".
        params.put("id", getIntent().getStringExtra("id")+"");
        params.put("pagecount",15+"");
        try {
            httpClient.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理网络请求得到的数据
     */
    private void processData(String result) {
        if (commentList != null) {
            commentList = null;
        }
        // A failed parse yields null and shows a connection-error toast. The list keeps its
        // current contents.
        commentList = GsonUtils.jsonToBean(result, CommentList.class, this);
        if (commentList == null) {
            Toast.makeText(getApplicationContext(), R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        } else {
            if (commentList.data != null) {
                if (commentListAdapter == null) {
                    // The first successful response creates the adapter with that page's comments,
                    // whichever kind of refresh asked for it.
                    commentListAdapter = new CommentListAdapter(BuyerCommentActivity.this, commentList.data.comments);
                    mListView.setAdapter(commentListAdapter);
                } else {
                    if (!mIsStart) {
                        // A scroll load appends the new page's comments to the list the adapter
                        // already holds.
                        List<CommentList.Comment> list = commentListAdapter.getList();
                        for(CommentList.Comment info : commentList.data.comments) {
                            list.add(info);
                        }
                        commentListAdapter.setList(list);
                    } else {
                        // A pull-down result replaces the whole list and stamps the last-updated
                        // label.
                        commentListAdapter.setList(commentList.data.comments);
                        setLastUpdateTime();
                    }
                    commentListAdapter.notifyDataSetChanged();
                }
                currentPage = commentList.data.page.page;
                // More data remains while the returned page differs from pagetotal. For example,
                // page 3 of 3 gives false, which stops further scroll loads.
                hasMoreData = commentList.data.page.pagetotal != currentPage;
            }
        }
        // Runs for every response, parsed or not, so both indicators stop and the more-data flag
        // is applied.
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
        mPullListView.setHasMoreData(hasMoreData);
    }
    private void setLastUpdateTime() {
        // Formats the current time with DateUtil for the pull-down header's last-updated label.
        String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

}
