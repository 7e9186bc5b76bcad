/*
 * Lists users in one of three modes chosen by the "type" extra, which defaults to 1. Mode 1 loads
 * the users who follow the current user, mode 2 loads users who may be of interest, and mode 3
 * loads recommended users. Modes 1 and 3 fetch 20 users per page: reaching the last row while idle
 * loads the next page, or adds a no-more-data footer once pageTotal is reached. The page and
 * pageTotal fields are shared by the scroll listener and the response callbacks. A page-1 response
 * replaces the list and removes the footer, while later pages are appended. Mode 2 loads a single
 * unpaged list.
 */
package com.fennoro.olftb.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.CircleMyConcernedAdapter;
import com.fennoro.olftb.bean.jsonbean.GetMyConcerned;
import com.fennoro.olftb.bean.jsonbean.RecommendAttentionBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_newfriend)
public class NewFriendActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.listView)
    ListView listView;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;

    private CircleMyConcernedAdapter userAdapter;

    /**
     * page is the last page requested. pageTotal comes from the latest response and stays 0 until
     * one arrives, so the first scroll to the bottom before any response shows the footer.
     */
    int pageTotal, page;
    private View notMoredata;

    @Override
    public void initView() {
        // Inflated once and kept unattached, so this same view can be added as a footer and
        // removed again.
        notMoredata = LayoutInflater.from(context).inflate(R.layout.layout_notmoredata, listView, false);
        final int type = getIntent().getIntExtra("type", 1);
        page = 1;
        // These requests start before userAdapter is created further down in this method, and
        // their callbacks write into it.
        switch (type) {
            case 1:
                getConcernMeUsers(page);
                title.setText("最近关注");
                break;
            case 2:
                getInterestedUsers();
                title.setText("可能感兴趣");
                break;
            case 3:
                recommendAttention(page);
                title.setText("推荐关注");
                break;
        }
        ll_back.setOnClickListener(this);
        userAdapter = new CircleMyConcernedAdapter(context);
        listView.setAdapter(userAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only modes 1 and 3 page; mode 2 ignores scrolling.
                if (scrollState == SCROLL_STATE_IDLE && (type == 1 || type == 3)) {
                    // 滚到最下面
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // Example: with pageTotal 3 and page 3, 4 > 3, so the footer is added, and
                        // the count check keeps it from being added twice. With page 2, page 3 is
                        // requested instead.
                        if (page + 1 > pageTotal) {
                            if (listView.getFooterViewsCount() == 0) {
                                listView.addFooterView(notMoredata);
                            }
                        } else {
                            if (type == 1) {
                                // page is advanced before the request. If the response fails, the
                                // counter stays ahead of the data that was actually loaded.
                                getConcernMeUsers(++page);
                            } else {
                                recommendAttention(++page);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        }
    }

    @Override
    public void initData() {

    }

    /**
     * 可能感兴趣用户
     */
    private void getInterestedUsers() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                GetMyConcerned getMyConcerned = GsonUtils.jsonToBean(json, GetMyConcerned.class, NewFriendActivity.this);
                if (getMyConcerned != null && getMyConcerned.data != null) {
                    userAdapter.upDateRes(getMyConcerned.data.users);
                }
            }
        });
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "getInterestedUsers.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(this, "token", ""));
        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 最近关注用户
     */
    private void getConcernMeUsers(final int page) {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                GetMyConcerned getMyConcerned = GsonUtils.jsonToBean(json, GetMyConcerned.class, NewFriendActivity.this);
                if (getMyConcerned != null && getMyConcerned.data != null) {
                    // The parameter, not the field, picks the branch, so a response replaces or
                    // appends according to the page it was requested for.
                    if (page == 1) {
                        userAdapter.upDateRes(getMyConcerned.data.users);
                        if (listView.getFooterViewsCount() > 0) {
                            listView.removeFooterView(notMoredata);
                        }
                    } else {
                        userAdapter.addRes(getMyConcerned.data.users);
                    }
                    // pageTotal is stored for every successful page, so the scroll listener
                    // compares against the latest value.
                    pageTotal = getMyConcerned.data.page.pagetotal;
                }
                dismissLoadingDialog();
            }
        });
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "getConcernMeUsers.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(this, "token", ""));
        map.put("page", page + "");
        map.put("pagecount", "20");
        map.put("search", "");
        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
            // If posting throws, the field is moved back to the previous page so the next scroll
            // asks for the same page again. The parameter shadows the field, hence this.page.
            if (page > 1) {
                this.page = page - 1;
            }
            dismissLoadingDialog();
        }
    }

    /**
     * 推荐关注的
     */
    private void recommendAttention(int page) {
        showLoadingDialog();
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                RecommendAttentionBean djson = GsonUtils.jsonToBean(json, RecommendAttentionBean.class);
                if (djson != null && djson.getData() != null) {
                    if (page == 1) {
                        userAdapter.upDateRes(djson.getData().getUsers());
                        if (listView.getFooterViewsCount() > 0) {
                            listView.removeFooterView(notMoredata);
                        }
                    } else {
                        userAdapter.addRes(djson.getData().getUsers());
                    }
                    // For this endpoint, the response's count value becomes pageTotal, and the
                    // scroll listener compares page numbers against it.
                    pageTotal = djson.getData().getCount();
                }
                dismissLoadingDialog();

            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/recommendAttention.html";
        Map<String, String> map = new HashMap<>(1);
        map.put("token", SPManager.getString(context, "token", ""));
        map.put("page", "" + page);
        map.put("pagecount", "20");
        try {
            util.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
            // Same rollback as in getConcernMeUsers: on a synchronous failure, page 1 stays as it
            // is and any later page steps back by one.
            if (page > 1) {
                this.page = page - 1;
            }
            dismissLoadingDialog();
        }
    }
}
