/*
 * Shows a paged list of forum posts, either the bulletin board or one advert's posts, and a bottom
 * action sheet for pinning or unpinning a post. initView reads the intent extras and wires the
 * list, pull-to-refresh and scroll-to-end paging, and initData loads page 1. getitem sends the
 * request and processProsData parses the reply: it replaces the rows on page 1 and appends them on
 * later pages, and the reply's page total decides when paging stops. processProsData and both
 * failure branches of getitem end by sending an empty message to handler, which stops the refresh
 * spinner and closes the loading dialog.
 */
package com.fennoro.olftb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.NewIndexPageInfo;
import com.fennoro.olftb.adapter.NewsAdapter;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.InterestCircleUpdateDB;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.VerticalSwipeRefreshLayout1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_good_invitation)
public class GoodInvitationActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_feed_back)
    private ImageView iv_feed_back;
    @ViewInject(R.id.back_ll_good)
    private LinearLayout back_ll_good;
    @ViewInject(R.id.ly_work_choose)
    private LinearLayout ly_work_choose;
    @ViewInject(R.id.tv_title_news)
    private TextView tv_title_news;
    @ViewInject(R.id.swipeLayout)
    private VerticalSwipeRefreshLayout1 swipeLayout;
    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.rl_not_content)
    private RelativeLayout rl_not_content;
    /**
     * The 1-based page most recently requested. Refresh and initData reset it to 1, and the scroll
     * listener increments it before requesting, so processProsData reads it to decide between
     * replacing and appending rows.
     */
    private int page;
    private NewsAdapter myNewsAdapter;
    private List<NewIndexPageInfo.Post> newIndexPageInfoList;
    private NewIndexPageInfo newIndexPageInfo;
    private String title;
    private String advertId;
    /**
     * Total page count from the last parsed reply. It starts at 0, so reaching the list end before
     * any reply arrives adds the no-more-data footer instead of requesting page 2.
     */
    private int pageTotal;
    private View notMoredata;//没有数据布局
    private View iv_qa;//QA
    /**
     * Post id from the "id" extra, sent as postId by stickFourmPostTop.
     */
    private String id;
    Dialog mDialog;
    private TextView bt_top;
    private TextView bt_change;
    /**
     * Pin state from the intent. 1 makes the sheet offer unpinning, 2 hides the pin button, and
     * any other value offers pinning. It is overwritten after a successful pin request.
     */
    private int isTop;
    /**
     * Passed with the "bulletinBoard" key to interestCircleUpdateDB when the first bulletin-board
     * page loads.
     */
    private String pushId;
    private boolean isFirst = true;
    private InterestCircleUpdateDB interestCircleUpdateDB;

    /**
     * Sets up the listeners, the optional Q&A header and the adapter from the intent extras.
     * getitem and processProsData later read the title, advertId and adapter fields set here.
     */
    @Override
    public void initView() {
        id = getIntent().getStringExtra("id");
        isTop = getIntent().getIntExtra("isTop", 0);
        pushId = getIntent().getStringExtra("pushId");
        interestCircleUpdateDB = new InterestCircleUpdateDB(context);

        back_ll_good.setOnClickListener(this);
        ly_work_choose.setOnClickListener(this);
        iv_feed_back.setOnClickListener(this);
        advertId = getIntent().getStringExtra("advertId");
        title = getIntent().getStringExtra("title");
        tv_title_news.setText(title);
        // The header is inflated and given a click listener in every case, but it is added to the
        // list only for the Q&A title.
        iv_qa = LayoutInflater.from(context).inflate(R.layout.layout_q_and_a, listView, false);
        // The intent must carry a "title" extra, because calling equals on a null title throws
        // here.
        if (title.equals("Q&A")) {
            int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            // Keeps the header at a 26:10 width-to-height ratio using integer division. For
            // example, a 1080 px wide screen gives 10 * 1080 / 26 = 415 px.
            int height = 10 * screenWidth / 26;
            AbsListView.LayoutParams linearParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
            iv_qa.setLayoutParams(linearParams);
            listView.addHeaderView(iv_qa);
        }
        // Opens the help page in WebAdvActivity, passing it through the "url" extra.
        iv_qa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GoodInvitationActivity.this, WebAdvActivity.class);
                intent.putExtra("url", "http://www.forumhelp.example/web/issue.html");
                startActivity(intent);
            }
        });
        // Inflated once without a parent and reused. The scroll listener adds it as the footer at
        // most once.
        notMoredata = LayoutInflater.from(context).inflate(R.layout.layout_notmoredata, null);
        //初始化控件
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Restarts from the first page, so processProsData replaces the rows instead of
                // appending them.
                page = 1;
                getitem(page);
            }
        });
        listView.setHorizontalScrollBarEnabled(false);
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(getResources().getDrawable(R.color.content_bg));
        // Uses the content background colour as a 10 px gap between rows.
        listView.setDividerHeight(10);
        listView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Fires only when scrolling settles with the last item visible. getCount includes
                // header and footer views, so the footer counts as the last item once it is added.
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                        absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                    // For example, with page 3 and pageTotal 3, the check 4 > 3 adds the footer
                    // once, guarded by the footer count. With pageTotal 5, page becomes 4 before
                    // the request, so the reply is appended.
                    if (page + 1 > pageTotal) {
                        if (listView.getFooterViewsCount() == 0) {
                            listView.addFooterView(notMoredata);
                        }
                    } else {
                        page = page + 1;
                        getitem(page);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        newIndexPageInfoList = new ArrayList<>();
        myNewsAdapter = new NewsAdapter(this, newIndexPageInfoList);
        listView.setAdapter(myNewsAdapter);
        page = 1;
    }

    @Override
    public void initData() {
        // The loading dialog shown here is closed by handler once the load ends or fails.
        page = 1;
        showLoadingDialog();
        getitem(page);
    }

    /**
     * 得到数据
     */
    private void getitem(int page) {
        // Sends no request when there is no network.
        if (NetWorkUtil.isNetWork(this)) {
            // The bulletin-board title uses its own endpoint with no advertId. Every other title
            // uses the advert endpoint, and "Q&A" sends a fixed advert id in place of the advertId
            // extra.
            String path;
            HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
                @Override
                public void OnGetData(String result) {
                    processProsData(result);
                }
            });
            Map<String, String> params = new HashMap<>();
            // Token saved under the "token" key in SPManager, with an empty string when it is
            // absent.
            params.put("token", SPManager.getString(this, "token", ""));
            if (title.equals("公告栏")) {
                path = RequestUrlPaths.BASE_FORUMJSON_PATH + "getBulletinBoardForumpost.html";
            } else {
                path = RequestUrlPaths.BASE_FORUMJSON_PATH + "getAdvertPostById.html";
                if (title.equals("Q&A")) {
                    params.put("advertId", "f9a893a95ccf5cd3015ce20399670125");
                } else {
                    params.put("advertId", advertId);
                }
            }
            // The page number is sent as a decimal string, for example "2".
            params.put("page", page + "");
            try {
                httpClientUtil.postRequest(path, params);
            } catch (Exception e) {
                e.printStackTrace();
                // Still signals handler, so a failed post does not leave the spinner or loading
                // dialog showing.
                handler.sendEmptyMessage(0);
            }

        } else {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Callback for getitem's request that parses the reply into newIndexPageInfo. Whether the
     * reply fills or extends the adapter depends on the page field at the time the reply arrives.
     */
    private void processProsData(String result) {
        if (newIndexPageInfo != null) {
            newIndexPageInfo = null;
        }
        // When parsing yields null, every branch below is skipped and only the handler message at
        // the end runs.
        newIndexPageInfo = GsonUtils.jsonToBean(result, NewIndexPageInfo.class,this);
        if (newIndexPageInfo != null) {
            // Refreshed from every reply, so a later page can change how far paging goes.
            pageTotal = newIndexPageInfo.data.page.pagetotal;
            if (page == 1) {
                if(title.equals("公告栏") ){
                    // Only the first bulletin-board page checks the update record for pushId. When
                    // checkUpdate returns true, it records the click and sets the application's
                    // index flag.
                    if(interestCircleUpdateDB.checkUpdate("bulletinBoard",pushId)){
                        interestCircleUpdateDB.updateClick("bulletinBoard", pushId);
                        YGApplication.instance.index = true;
                    }
                }
                // An empty first page keeps the existing rows and leaves rl_not_content's
                // visibility unchanged.
                if (newIndexPageInfo.data.posts != null && newIndexPageInfo.data.posts.size() != 0) {
                    newIndexPageInfoList.clear();
                    // From here on, the field refers to the reply's own list, which is handed to
                    // the adapter. Later pages reach the adapter through addRes rather than
                    // through this field.
                    newIndexPageInfoList = newIndexPageInfo.data.posts;
                    myNewsAdapter.upDateRes(newIndexPageInfoList);
                    rl_not_content.setVisibility(View.GONE);
                }
            } else {
                if (newIndexPageInfo.data.posts != null && newIndexPageInfo.data.posts.size() != 0) {
                    myNewsAdapter.addRes(newIndexPageInfo.data.posts);
                } else {
                    // A later page with no posts shows a short toast, and no rows are added.
                    YGApplication.showToast(GoodInvitationActivity.this, "到底了", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Reached whether or not parsing succeeded, so the spinner and the loading dialog always
        // stop after a reply.
        handler.sendEmptyMessage(0);
    }

    /**
     * Created on the activity's thread and bound to its looper. It ignores the message contents,
     * and every message re-enables the swipe layout, stops refreshing and closes the loading
     * dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            swipeLayout.setEnabled(true);
            swipeLayout.setRefreshing(false);
            dismissLoadingDialog();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Builds the action sheet on first use and reuses it afterwards.
            case R.id.ly_work_choose:
                if (mDialog == null) {
                    initDialog();
                }
                mDialog.show();
                break;
            case R.id.back_ll_good:
                finish();
                break;
            case R.id.iv_feed_back:
                Intent intent = new Intent(this, FeedBackActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Builds the bottom action sheet once. The change button and its divider are hidden, leaving
     * only the pin toggle and cancel.
     */
    private void initDialog() {
        if (mDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_personal_group_more, new GridLayout(this), false);
            view.findViewById(R.id.bt_change).setVisibility(View.GONE);
            view.findViewById(R.id.view_line).setVisibility(View.GONE);
            bt_top = (TextView) view.findViewById(R.id.bt_top);
            view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            // The label reflects isTop when the sheet is built, and stickFourmPostTop relabels the
            // button after each successful change.
            if (isTop == 1) {
                bt_top.setText("取消置顶");
            } else if (isTop == 2) {
                view.findViewById(R.id.view_line).setVisibility(View.GONE);
                bt_top.setVisibility(View.GONE);
            } else {
                bt_top.setText("置顶");
            }
            bt_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();

                    // Reads the field at click time, so the request asks for 0 (unpin) when isTop
                    // is 1 and for 1 (pin) otherwise. After a successful toggle, the next click
                    // sends the opposite value.
                    stickFourmPostTop(isTop == 1 ? 0 : 1);
                }
            });
            mDialog = new Dialog(this, R.style.ActionSheet);
            // A minimum width of 10000 px stretches the content across the window, and gravity
            // BOTTOM anchors the sheet to the screen's bottom edge.
            view.setMinimumWidth(10000);
            WindowManager.LayoutParams wm = mDialog.getWindow().getAttributes();
            wm.x = 0;
            wm.y = -1000;
            wm.gravity = Gravity.BOTTOM;
            mDialog.onWindowAttributesChanged(wm);
            // Touching outside does not close the sheet. The cancel and pin buttons dismiss it.
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setContentView(view);
        }
    }

    /**
     * The parameter isTop shadows the field. Only a reply with result 1 copies it into the field,
     * relabels the button and sets the application's indexTop flag. A null or unsuccessful reply
     * changes nothing except closing the loading dialog.
     */
    void stickFourmPostTop(final int isTop) {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                dismissLoadingDialog();
                BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class, GoodInvitationActivity.this);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        GoodInvitationActivity.this.isTop = isTop;
                        if (isTop == 1) {
                            bt_top.setText("取消置顶");
                        } else {
                            bt_top.setText("置顶");
                        }
                        YGApplication.instance.indexTop = true;
                    }
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/stickFourmPostTop.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("isTop", String.valueOf(isTop));
        // Uses the post id taken from the "id" extra in initView.
        params.put("postId", id);
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
