/*
 * Shows a column post's comments and lets the user either comment on the column or reply to a
 * listed comment. initData loads the post detail by the zhuanlan_id extra. The response fills
 * postinfo and mPostId, hands the comments and the post author's id to the adapter, and installs a
 * click handler that switches to reply mode for the tapped comment. Send posts the text to
 * replyComment as a reply (isReplay, mCommentedUserId, mPostId) or as a comment on the column
 * author. A successful send clears the reply state and the input, then reloads the details so the
 * new comment shows.
 */
package com.fennoro.olftb.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.PostReplayAdapter;
import com.fennoro.olftb.bean.CommentBean;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.PostDetail;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.emojiview.EmojiEdiText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专栏评论页面
 */
@ContentView(R.layout.column_comment)
public class ColumnConmentActvity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.back_ll_column)
    private LinearLayout back_ll_column;
    @ViewInject(R.id.column_comment_listView)
    private ListView column_comment_listView;
    @ViewInject(R.id.notice_comment_et)
    private EmojiEdiText notice_comment_et;
    @ViewInject(R.id.send_comment_tv)
    private Button send_comment_tv;
    /**
     * Set from the tapped comment's author in reply mode and cleared after a successful send.
     */
    private String mCommentedUserId;   //被评论人id
    /**
     * Filled from the loaded post's id, cleared after a successful send and filled again by the
     * reload that follows.
     */
    private String mPostId ;    //帖子id

    public List<CommentBean> mlist;
    public String userId = "";
    /**
     * True after a comment row is tapped and false again after a successful send; it selects which
     * branch of the send handler runs.
     */
    private Boolean isReplay = false;
  private String zhuanlan_id;
    private PostReplayAdapter replayAdapter;
    @ViewInject(R.id.load_content)
    private FrameLayout load_content;
    private PostDetail postData;
    private PostDetail.Post postinfo;
    /**
     * Read once when the activity object is built and reused for every send, whereas getColumnInfo
     * reads the token from preferences again on each load.
     */
    private String token = SPManager.getString(this, "token", "");

    @Override
    public void initView() {
        zhuanlan_id = getIntent().getStringExtra("zhuanlan_id");
        System.out.println("----a" + zhuanlan_id);

        back_ll_column.setOnClickListener(this);  //返回
        send_comment_tv.setOnClickListener(this);  //提交评论

        mlist = new ArrayList<>();
        // The adapter starts empty; its rows come from upDateRes when the details arrive.
        replayAdapter = new PostReplayAdapter(ColumnConmentActvity.this, mlist, userId, load_content);//发表评论适配器

        column_comment_listView.setAdapter(replayAdapter);
    }

    @Override
    public void initData() {

        getColumnInfo();
    }

    @Override
    public void onClick(View v) {

            switch (v.getId()) {
                case R.id.send_comment_tv:  //发送评论
                    // Only length 0 is blocked, so text made only of spaces is still sent.
                    if (notice_comment_et.getText().length() == 0) {

                        YGApplication.showToast(ColumnConmentActvity.this, "回复不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        if (isReplay) {
                            // The text sent as write is what parseToAliases returns, not the raw
                            // getText content.
                            String content = notice_comment_et.parseToAliases();
                            // Reply mode: the commented user is the tapped comment's author, and
                            // the post id is the one loaded by getColumnInfo.
                            sendComment(token, mCommentedUserId, mPostId, content);
                        } else {

                            String content = notice_comment_et.parseToAliases();
                            // If no post or author id has loaded, a single space is sent as
                            // commentedUserId. The target is the column id from the intent.
                            String userIdToComment = (postinfo == null || TextUtils.isEmpty(postinfo.userId))  ? " " : postinfo.userId;
                            sendComment(token, userIdToComment, zhuanlan_id, content);
                        }
                    }
                    break;
                case R.id.back_ll_column:   //返回
                    finish();
                    break;
            }
    }

    /**
     * 发送评论
     */
    private void sendComment(String token,String commentedUserId,String postId,String write) {

        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {
                BaseBean bean = GsonUtils.jsonToBean(response, BaseBean.class, ColumnConmentActvity.this);
                // result is compared through its string form, which must be exactly "1" for
                // success.
                if (bean != null && String.valueOf(bean.result).equals("1")) {
                    // Resetting the reply state means the next send targets the column again
                    // unless another comment is tapped.
                    isReplay =false;
                    mCommentedUserId = "";
                    mPostId = "";
                    notice_comment_et.setText("");
                    getColumnInfo();
                    // Hides the keyboard only on success; on failure the text stays so it can be
                    // resent.
                    hideSoftInput(notice_comment_et.getWindowToken());
                } else {
                    YGApplication.showToast(ColumnConmentActvity.this, "评论失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        try {
            Map<String, String> params = new HashMap<>();
            params.put("token", token);
            params.put("commentedUserId", commentedUserId);
            params.put("write", write);
            params.put("postId", postId);
            httpClientUtil.postRequest(RequestUrlPaths.BASE_PATH + "forumjson/replyComment.html", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *      获取专栏的详情
     */
    private void getColumnInfo() {
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String response) {
                System.out.println("----info  " + response);
                // A null response does nothing, while a body that fails to parse shows the network
                // hint.
                if (response != null) {
                    PostDetail info = GsonUtils.jsonToBean(response, PostDetail.class, ColumnConmentActvity.this);
                    if (info != null) {
                        postData = info;
                        mPostId = postData.data.post.id;
                        postinfo = info.data.post;
                        // With no comments only a toast appears: the adapter is not updated and no
                        // tap handler is set on this load.
                        if (info.data.comments == null || info.data.comments.size() == 0) {
                            showToast("暂无评论");
                        } else {
                            //设置评论数据的集合
                            replayAdapter.upDateRes(info.data.comments, info.data.post.userId);
                            // The handler is installed again on each load that has comments. A tap
                            // reads the comment from the adapter's current list by position,
                            // stores its author as the reply target and shows @name as the hint.
                            replayAdapter.setCommentItemOnClick(new PostReplayAdapter.CommentItemOnClick() {
                                @Override
                                public void onClick(View v, int position) {
                                    isReplay = true;
                                    CommentBean commentBean = replayAdapter.getList().get(position);
                                    mCommentedUserId = commentBean.userId;
                                    notice_comment_et.setHint("@" + commentBean.name);
                                    notice_comment_et.requestFocus();
                                    // Clearing the text makes every reply start empty, whatever
                                    // had been typed before.
                                    notice_comment_et.setText("");

                                }
                            });

                        }
                    } else {
                        showToast("请检查网络");
                    }
                }
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/getNewPostDetail.html";
        Map<String, String> params = new HashMap<>();
        params.put("token",SPManager.getString(this, "token", ""));
        // postId here is the column id from the intent, not mPostId.
        params.put("postId", zhuanlan_id);
        try {
            util.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
