/*
 * Shows a paged list of comments for the item whose id arrives in the intent, and lets the user
 * post a new comment or, after tapping a listed comment, a reply to it. getColumnInfo posts a page
 * request and hands the parsed comments to the adapter, replacing its list on page 1 and appending
 * on later pages. Both send methods post the entered text and, on success, clear the reply state
 * and reload page 1. The fields isReplay, mCommentedUserId, mPosition and mpage are shared between
 * the click handlers and the network callbacks. initView must run before initData, because the
 * adapter is built around the mlist that initView creates.
 */
package com.fennoro.olftb.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.ProdutCommentAdapter;
import com.fennoro.olftb.bean.CommentBean;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.PostDetail;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshBase;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshListView;
import com.fennoro.olftb.view.emojiview.EmojiEdiText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_produt_comment)
public class ProductCommentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Item id taken from the "id" intent extra; sent as proCode both when listing comments and
     * when posting a new one.
     */
    private String id;
    /**
     * Only seeds the title; after the first response the title shows the adapter's list size
     * instead.
     */
    private int commentNum;
    private ListView lv;
    //控件
    @ViewInject(R.id.lv_produt)
    private PullToRefreshListView pullToRefreshListView;
    @ViewInject(R.id.notice_comment_et)
    private EmojiEdiText notice_comment_et;
    @ViewInject(R.id.proudt_title)
    private TextView proudt_title;
    @ViewInject(R.id.send_comment_tv)
    private Button send_comment_tv;
    @ViewInject(R.id.product_comment_back)
    private LinearLayout product_comment_back;
    @ViewInject(R.id.load_content)
    private FrameLayout load_content;
    private ProdutCommentAdapter replayAdapter;
    /**
     * Stays empty in this class and is passed only to the adapter constructor; reloaded lists get
     * the stored "userid" preference instead.
     */
    public String userId = "";
    public List<CommentBean> mlist;

    @Override
    public void initView() {
        //接收传入的id
        id = getIntent().getStringExtra("id");
        //接收加载出的评论总数
        commentNum = getIntent().getIntExtra("commentNum", commentNum);
        proudt_title.setText("评论(" + commentNum + ")");
        //用户的Token
        token = SPManager.getString(this, "token", "");
        product_comment_back.setOnClickListener(this);
        send_comment_tv.setOnClickListener(this);
        mlist = new ArrayList<>();
        // Saved so sendComment1 can restore the hint after commentItemOnClick replaces it with the
        // reply target's name.
        mDefaultHint = notice_comment_et.getHint();
    }

    @Override
    public void initData() {
        //mListView
        lv = pullToRefreshListView.getRefreshableView();
        //adapter
        replayAdapter = new ProdutCommentAdapter(this, mlist, userId, load_content);
        lv.setAdapter(replayAdapter);
        lv.setVerticalScrollBarEnabled(false);
        lv.setHorizontalScrollBarEnabled(false);
        //关闭上拉加载
        pullToRefreshListView.setPullLoadEnabled(false);
        //往下滑自动加载更多
        pullToRefreshListView.setScrollLoadEnabled(true);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (NetWorkUtil.isNetWork(ProductCommentActivity.this)) {
                    // Pulling down restarts at the first page, which replaces the adapter's
                    // contents rather than appending.
                    mpage = 1;
                    getColumnInfo(mpage);
                } else {
                    pullToRefreshListView.onPullDownRefreshComplete();
                    pullToRefreshListView.onPullUpRefreshComplete();
                    YGApplication.showToast(ProductCommentActivity.this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (NetWorkUtil.isNetWork(ProductCommentActivity.this)) {
                    // The page is advanced before the request; if that page fails, getColumnInfo
                    // steps mpage back, so a failed page 3 leaves mpage at 2 and the next scroll
                    // asks for page 3 again.
                    mpage++;
                    getColumnInfo(mpage);
                } else {
                    YGApplication.showToast(ProductCommentActivity.this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                    pullToRefreshListView.onPullDownRefreshComplete();
                    pullToRefreshListView.onPullUpRefreshComplete();
                }
            }
        });
        // Initial load always requests page 1, matching mpage's starting value.
        getColumnInfo(1);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.product_comment_back:
                finish();
                break;
            case R.id.send_comment_tv:
                // Only an empty field is rejected; text made only of spaces is still sent.
                if(notice_comment_et.getText().length()==0){
                    YGApplication.showToast(this,"回复不能为空",Toast.LENGTH_SHORT).show();
                }else {
                    // isReplay is set by commentItemOnClick, and mCommentedUserId then holds the
                    // tapped comment's commentId, which goes to the shopkeeper reply endpoint.
                    if (isReplay) {
                        sendComment1(token, mCommentedUserId, notice_comment_et.parseToAliases());
                    } else {
                        sendComment(token, id, notice_comment_et.parseToAliases());
                    }
                }
                break;
        }
    }

    private void sendComment(final String token, final String proCode, final String content) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class, ProductCommentActivity.this);
                // Success only when the result's string form is "1"; a null result becomes "null"
                // and shows the failure toast.
                if (baseBean != null && String.valueOf(baseBean.result).equals("1")) {
                    isReplay = false;
                    mCommentedUserId = "";
                    mPosition = 0;
                    notice_comment_et.setText("");
                    mpage = 1;
                    // Reloading page 1 shows the new comment and recounts the title.
                    getColumnInfo(mpage);
                    hideSoftInput(notice_comment_et.getWindowToken());
                } else {
                    YGApplication.showToast(ProductCommentActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "app/caseReview.html";
        Map<String, String> params = new HashMap<>();
        // A failure thrown while posting is only printed: no toast appears and the typed text
        // stays in the field.
        try {
            params.put("token", token);
            params.put("content", content);
            params.put("proCode", proCode);
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Boolean isReplay = false;
    private String token = "";
    /**
     * Null until a comment is tapped; reset to "" after a successful send.
     */
    private String mCommentedUserId;
    private int mPosition;
    private CharSequence mDefaultHint;
    //商家回复评论
    private void sendComment1(final String token, final String commentId, final String content) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class, ProductCommentActivity.this);
                // Same success rule as sendComment; a failed reply keeps isReplay true, so the
                // next send goes to the same comment.
                if (baseBean != null && String.valueOf(baseBean.result).equals("1")) {
                    isReplay = false;
                    mCommentedUserId = "";
                    mPosition = 0;
                    notice_comment_et.setText("");
                    notice_comment_et.setHint(mDefaultHint);
                    mpage = 1;
                    getColumnInfo(mpage);
                    hideSoftInput(notice_comment_et.getWindowToken());
                } else {
                    YGApplication.showToast(ProductCommentActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "app/shopkeeperReview.html";
        Map<String, String> params = new HashMap<>();
        try {
            params.put("token", token);
            params.put("content", content);
            params.put("commentId", commentId);
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last page requested; it can run ahead of the last page loaded until that response arrives.
     */
    private int mpage = 1;

    private void getColumnInfo(final int page) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                if (result != null) {
                    PostDetail postPackageList = GsonUtils.jsonToBean(result, PostDetail.class, ProductCommentActivity.this);
                    // Rolls back only when this response is for the latest request; if a pull-down
                    // has since reset mpage to 1, a failed page 2 leaves it at 1.
                    if (postPackageList == null && page > 1 && page == mpage) {
                        mpage--;
                    }
                    if (postPackageList != null) {
                        // On page 1 with no comments the adapter keeps its previous list and only
                        // a toast appears.
                        if (page == 1) {
                            if (postPackageList.data.comments != null && postPackageList.data.comments.size() != 0) {
                                //刷新
                                replayAdapter.upDateRes(postPackageList.data.comments, SPManager.getString(ProductCommentActivity.this, "userid", ""));
                                //点击事件
                                replayAdapter.setCommentItemOnClick(commentItemOnClick);
                            } else {
                                showToast("暂无评论");
                            }
                        } else {
                            // An empty later page means the list is exhausted; mpage is not rolled
                            // back here, so the next scroll requests one page further.
                            if (postPackageList.data.comments != null && postPackageList.data.comments.size() != 0) {
                                replayAdapter.addRes(postPackageList.data.comments, SPManager.getString(ProductCommentActivity.this, "userid", ""));
                                replayAdapter.setCommentItemOnClick(commentItemOnClick);
                            } else {
                                showToast("到底了");
                            }
                        }
                    }
                    // Both indicators are completed because either refresh direction could have
                    // started this request.
                    pullToRefreshListView.onPullDownRefreshComplete();
                    pullToRefreshListView.onPullUpRefreshComplete();
                } else {
                    if (page > 1 && page == mpage) {
                        mpage--;
                    }
                    pullToRefreshListView.onPullDownRefreshComplete();
                    pullToRefreshListView.onPullUpRefreshComplete();
                }
                // Counts loaded comments, not the server total; after two full pages of 16 the
                // title reads "评论(32)".
                proudt_title.setText("评论(" + replayAdapter.getList().size() + ")");
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "app/getCaseAppraises.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("proCode", id);
        params.put("page", page + "");
        // Fixed page size of 16 comments per request.
        params.put("pagecount", 16 + "");
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            // Same rollback rule as in the callback, for a request that fails before it is sent.
            if (page > 1 && page == mpage) {
                mpage--;
            }
            pullToRefreshListView.onPullDownRefreshComplete();
            pullToRefreshListView.onPullUpRefreshComplete();
            e.printStackTrace();
        }
    }

    /**
     * Handed to the adapter after each successful load; item views must carry their Integer
     * position in the adapter list as their tag.
     */
    private View.OnClickListener commentItemOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPosition = (Integer) v.getTag();
            isReplay = true;
            // The position indexes the adapter's current list, so it refers to the comment as it
            // was last loaded.
            CommentBean comment = replayAdapter.getList().get(mPosition);
            mCommentedUserId = comment.commentId;
            notice_comment_et.setHint("[企业回复]：" + comment.name);
            notice_comment_et.requestFocus();
            // Clears any draft so the reply starts empty under the new hint.
            notice_comment_et.setText("");
        }
    };
}
