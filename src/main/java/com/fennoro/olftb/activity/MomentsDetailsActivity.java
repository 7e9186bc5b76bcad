/*
 * Shows one forum post and lets the user like, comment on or reply to it, mention friends, share,
 * report, pin, shield or delete it. initView binds listeners and adapters, then initData calls
 * getPostDetail. Its callback fills the author header once, and on every call it refreshes the
 * praise, comment and repost lists that the three tabs swap into rvData. Praising, commenting and
 * deleting a comment each end by calling getPostDetail again, while pin and shield only flip local
 * flags after the server agrees. The fields userId, commentedUserId and mentionNames carry state
 * between the comment box, the mention picker and the send request.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.jzvd.JzvdStd;

import com.amap.api.services.core.LatLonPoint;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.MomentsDetailsCommentAdapter;
import com.fennoro.olftb.adapter.MomentsDetailsPraiseAdapter;
import com.fennoro.olftb.adapter.NewsPicAdapter;
import com.fennoro.olftb.adapter.recyclerview.MultiItemTypeAdapter;
import com.fennoro.olftb.bean.CommentBean;
import com.fennoro.olftb.bean.Location;
import com.fennoro.olftb.bean.ShareBean;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.CollectPost;
import com.fennoro.olftb.bean.jsonbean.GetProDetailShare;
import com.fennoro.olftb.bean.jsonbean.PostDetail;
import com.fennoro.olftb.bean.jsonbean.PraisePost;
import com.fennoro.olftb.bean.jsonbean.PraiseUser;
import com.fennoro.olftb.bean.jsonbean.TipOffForumPostBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.fragment.InterestCircleIndexFragment;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.ImageUrlUtils;
import com.fennoro.olftb.utils.ImageUtils;
import com.fennoro.olftb.utils.NumberUtils;
import com.fennoro.olftb.utils.SpannableUtils;
import com.fennoro.olftb.view.TextViewFixTouchConsume;
import com.fennoro.olftb.view.emojiview.EmojiEdiText;
import com.fennoro.olftb.view.xpopup.interfaces.OnConfirmListener;
import com.fennoro.olftb.widget.BottomMenuDialog;
import com.fennoro.olftb.widget.UserTipDialog;
import com.fennoro.olftb.wxapi.wxshare.WXShareUtil;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessageArticle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.iwf.photopicker.PhotoPreview;
import me.iwf.photopicker.event.PhotoOnLongClick;
import me.iwf.photopicker.event.PhotoOnLongClickManager;

/**
 * Views are bound through the xUtils annotations: the layout comes from ContentView and each
 * annotated field is filled from its ViewInject id, so no findViewById call is needed for them.
 */
@ContentView(R.layout.activity_moments_details)
public class MomentsDetailsActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ll_back)
    LinearLayout llBack;
    @ViewInject(R.id.ll_more)
    LinearLayout llMore;
    @ViewInject(R.id.ll_likeNum)
    LinearLayout llLikeNum;
    @ViewInject(R.id.tv_likeNum)
    TextView tvLikeNum;
    @ViewInject(R.id.view_likeNum)
    View viewLikeNum;
    @ViewInject(R.id.ll_commentNum)
    LinearLayout llCommentNum;
    @ViewInject(R.id.tv_commentNum)
    TextView tvCommentNum;
    @ViewInject(R.id.view_commentNum)
    View viewCommentNum;
    @ViewInject(R.id.ll_shareNum)
    LinearLayout llShareNum;
    @ViewInject(R.id.tv_shareNum)
    TextView tvShareNum;
    @ViewInject(R.id.view_shareNum)
    View viewShareNum;
    @ViewInject(R.id.rvData)
    RecyclerView rvData;
    @ViewInject(R.id.tv_edComment)
    TextView tvEdComment;
    @ViewInject(R.id.iv_like)
    ImageView ivLike;
    @ViewInject(R.id.iv_share)
    ImageView ivShare;
    @ViewInject(R.id.ll_comment)
    LinearLayout llComment;
    @ViewInject(R.id.tv_commentSend)
    TextView tvCommentSend;
    @ViewInject(R.id.tv_cancelReply)
    TextView tvCancelReply;
    @ViewInject(R.id.iv_head)
    ImageView ivHead;
    @ViewInject(R.id.tv_name)
    TextView tvName;
    @ViewInject(R.id.tv_time)
    TextView tvTime;
    @ViewInject(R.id.tv_content)
    TextView tvContent;
    @ViewInject(R.id.rvImage)
    RecyclerView rvImage;
    @ViewInject(R.id.tv_location)
    TextView tvLocation;
    @ViewInject(R.id.ed_commentContent)
    EmojiEdiText edCommentContent;
    @ViewInject(R.id.tv_reply)
    TextView tvReply;
    @ViewInject(R.id.iv_videoPay)
    ImageView iv_videoPay;
    @ViewInject(R.id.ll_reply)
    LinearLayout llReply;
    @ViewInject(R.id.iv_mainImage)
    ImageView ivMainImage;


    /**
     * Holds the post's comments and is the adapter shown first. Its item clicks choose the reply
     * target, and for the post's author its delete callback leads to delete(id).
     */
    MomentsDetailsCommentAdapter momentsDetailsCommentAdapter;
    /**
     * Backs the likes tab and is filled from the detail response's userList.
     */
    MomentsDetailsPraiseAdapter momentsDetailsPraiseAdapter;
    /**
     * A second instance of the praise adapter class that backs the reposts tab and is filled from
     * userRepostList.
     */
    MomentsDetailsPraiseAdapter momentsDetailsPreotAdapter;

    //所属圈子
    @ViewInject(R.id.layout_group)
    RelativeLayout layoutGroup;
    @ViewInject(R.id.iv_interestCircleHead)
    ImageView ivInterestCircleHead;
    @ViewInject(R.id.tv_interestCircleName)
    TextView tvInterestCircleName;
    @ViewInject(R.id.tv_interestCircleUserNum)
    TextView tvInterestCircleUserNum;
    @ViewInject(R.id.tv_goInterestCircle)
    TextView tvGoInterestCircle;
    @ViewInject(R.id.video)
    VideoView videoPlayer;
    @ViewInject(R.id.video_view)
    JzvdStd videoView;
    @ViewInject(R.id.layout_tip)
    LinearLayout layoutTip;
    @ViewInject(R.id.rl_video)
    FrameLayout rlVideo;


    /**
     * Read in initView from the intent extra or the deep link, and sent with every request this
     * screen makes.
     */
    private String postId;
    /**
     * Feeds the three-column picture grid and gets the post's pics list when the post has
     * pictures.
     */
    NewsPicAdapter picAdapter;
    /**
     * Praise state from the last detail response. collectPost shows the opposite of it right after
     * a successful toggle, and the following reload sets it again.
     */
    boolean isPraise;
    /**
     * Built on first use only. Its menu list is rebuilt on every show because ownership, pin and
     * shield state can change.
     */
    BottomMenuDialog morePopupWindow;
    boolean isConcern;//是否已经关注作者
    /**
     * Stays null unless the post has an address, a postType other than 5, and nonzero latitude and
     * longitude. The location click checks for null and shows an error toast instead.
     */
    Location loaction;
    /**
     * 被评论（回复）的用户ID
     */
    String commentedUserId;
    /**
     * 发帖人ID
     */
    String userId;
    /**
     * Pixel threshold for deciding that the soft keyboard moved the layout, set in initView to a
     * third of the screen height.
     */
    private int keyHeight;
    String pictureUrl = "";
    /**
     * Post content text, used as the article title when sharing to in-app friends.
     */
    String shareTitle = "";
    /**
     * Mentioned names, each followed by a comma, e.g. "Ann,Bob,". onActivityResult appends to it,
     * delAt removes "name," when a mention is deleted, and sendComment trims the last comma.
     */
    String mentionNames = "";
    /**
     * Builds the mention spans inserted into the comment box and the styled content text of the
     * post.
     */
    SpannableUtils spannableUtils;
    /**
     * 是否属于我创建的圈子
     */
    boolean isCreate;
    /**
     * 是否屏蔽此帖子
     */
    boolean isFlag;
    /**
     * 是否置顶
     */
    boolean isTop;
    /**
     * Report reason menu, built once in showTipOffForumPostDialog and reused.
     */
    BottomMenuDialog tipOffForumPostPopupWindow;
    /**
     * Share target menu, built once in sharePost and reused.
     */
    BottomMenuDialog shareDialog;
    /**
     * Photos handed to the previewer; the main image click opens a preview only when this is
     * non-null and non-empty.
     */
    ArrayList<String> imageUlr;
    /**
     * Long-press menu labels for previewed photos. initData fills it, and the long-press callback
     * uses the chosen position as an index into it, so the save label must stay first.
     */
    private ArrayList<String> onLongClickListData = new ArrayList<>();

    @Override
    public void initView() {
        // The post id comes from the "postid" extra, or from the "postid" query parameter of a
        // deep link when the extra is missing or empty. If neither is present it stays null or
        // empty, and the detail request goes out with it anyway.
        postId = getIntent().getStringExtra("postId");
        if (TextUtils.isEmpty(postId)) {
            Uri data = getIntent().getData();
            if (data != null) {
                postId = data.getQueryParameter("postid");
            }
        }
        spannableUtils = new SpannableUtils(context);
        //软键盘弹起的判定高度：屏幕高度的1/3
        keyHeight = DeviceUtils.getScreenHeight(this) / 3;
        // Hides the comment bar when the root view's bottom grows by more than keyHeight, which
        // happens when the keyboard closes. For a 1800 px screen, keyHeight is 600, and a bottom
        // moving from 1000 to 1800 grows by 800 and hides the bar. Layouts where either bottom is
        // 0 are ignored.
        findViewById(R.id.rl_root).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                //新值大于旧值,软键盘收起时隐藏评论栏
                if ((oldBottom == 0 || bottom == 0 || oldBottom - bottom <= keyHeight) && (oldBottom != 0 && bottom != 0 && bottom - oldBottom > keyHeight)) {
                    llComment.setVisibility(View.GONE);
                }
            }
        });

        // Lets the mention spans set on the content text react to taps.
        tvContent.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivMainImage.getLayoutParams();
        // Integer arithmetic runs before the value is stored as a float weight. On a 1080 px wide
        // screen, (1080 - 30) * 4 / 5 gives 840.
        layoutParams.weight = (DeviceUtils.getScreenWidth(this) - 30) * 4 / 5;
        ivMainImage.setLayoutParams(layoutParams);
        // Click listeners are registered after the views are bound, and all of them route to
        // onClick.
        initOnClick();
        // The filter runs for every inserted chunk. When that chunk is exactly a half-width or
        // full-width at sign, it opens the friend picker with request code 1003. The sign is still
        // returned and inserted, and onActivityResult removes it later. Pasted text such as "@ab"
        // does not match and opens nothing.
        edCommentContent.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.toString().equalsIgnoreCase("@") || source.toString().equalsIgnoreCase("＠")) {
                    Intent intent = new Intent(MomentsDetailsActivity.this, ATfriendsActivity.class);
                    startActivityForResult(intent, 1003);
                }
                return source;
            }
        }});
        // Only the key-down half of a delete press is handled. When delAt removes a whole mention
        // it returns true, which consumes the event so the editor does not also delete one
        // character.
        edCommentContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //判断如果点下的是回退键,并且是按下状态(每次会产生两次,按下和抬起)
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return delAt(edCommentContent.getText().toString(), edCommentContent.getSelectionStart());
                }
                return false;
            }
        });

        // Keeps the send button usable only while the box holds text. Clearing the box after a
        // successful comment disables it again through this watcher.
        edCommentContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(edCommentContent.getText())) {
                    tvCommentSend.setEnabled(false);
                    tvCommentSend.setClickable(false);
                } else {
                    tvCommentSend.setEnabled(true);
                    tvCommentSend.setClickable(true);
                }
            }
        });
        // The send button starts disabled because the box is empty and the watcher has not fired
        // yet.
        tvCommentSend.setEnabled(false);
        tvCommentSend.setClickable(false);
        // The comment tab starts selected, matching the comment adapter set on rvData just below.
        viewCommentNum.setVisibility(View.VISIBLE);
        tvCommentNum.setSelected(true);

        momentsDetailsCommentAdapter = new MomentsDetailsCommentAdapter(context);
        rvData.setAdapter(momentsDetailsCommentAdapter);
        // Comments are listed vertically, top to bottom, with reverse layout off.
        rvData.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        momentsDetailsPraiseAdapter = new MomentsDetailsPraiseAdapter(context);
        momentsDetailsPreotAdapter = new MomentsDetailsPraiseAdapter(context);

        picAdapter = new NewsPicAdapter(context);
        // Post pictures are laid out in a grid three columns wide.
        rvImage.setLayoutManager(new GridLayoutManager(context, 3));
        rvImage.setAdapter(picAdapter);

        // Tapping a comment opens the comment bar in reply mode. The hint shows the commenter's
        // name, and that commenter's userId becomes the target sent by sendComment.
        momentsDetailsCommentAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                llComment.setVisibility(View.VISIBLE);
                llReply.setVisibility(View.VISIBLE);
                edCommentContent.requestFocus();
                openSoftInput(edCommentContent);
                tvReply.setText(String.format("正在回复：%s", momentsDetailsCommentAdapter.getItem(position).name));
                commentedUserId = momentsDetailsCommentAdapter.getItem(position).userId;
            }
        });

        // The play overlay comes back when the plain VideoView finishes, so the user can start it
        // again.
        videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                iv_videoPay.setVisibility(View.VISIBLE);
            }
        });
        // Restarts the plain VideoView and hides the overlay until playback completes again.
        iv_videoPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPlayer.start();
                iv_videoPay.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void initData() {
        // Order matters: the long-press callback compares the label at the chosen position, so
        // position 0 saves the image and position 1 does nothing.
        onLongClickListData.add("保存");
        onLongClickListData.add("取消");
        // The first detail request; later refreshes come from the praise, comment and
        // comment-delete callbacks.
        getPostDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_more:
                showMorePopupWindow();
                break;
            // Each tab case first clears all three indicators through initTab, then marks its own
            // tab and swaps its adapter into the shared rvData.
            case R.id.ll_likeNum:
                initTab();
                viewLikeNum.setVisibility(View.VISIBLE);
                tvLikeNum.setSelected(true);
                rvData.setAdapter(momentsDetailsPraiseAdapter);
                break;
            case R.id.ll_commentNum:
                initTab();
                viewCommentNum.setVisibility(View.VISIBLE);
                tvCommentNum.setSelected(true);
                rvData.setAdapter(momentsDetailsCommentAdapter);
                break;
            case R.id.ll_shareNum:
                initTab();
                viewShareNum.setVisibility(View.VISIBLE);
                tvShareNum.setSelected(true);
                rvData.setAdapter(momentsDetailsPreotAdapter);
                break;
            // A top-level comment targets the post author and hides the reply header that a
            // comment tap may have shown.
            case R.id.tv_edComment:
                commentedUserId = userId;
                llReply.setVisibility(View.GONE);
                llComment.setVisibility(View.VISIBLE);
                edCommentContent.requestFocus();
                openSoftInput(edCommentContent);
                break;
            case R.id.iv_like:
                collectPost();
                break;
            case R.id.iv_share:
                sharePost();
                break;
            // The loading dialog is shown here and again inside sendComment, and only the response
            // callback dismisses it. The bar is hidden before the request goes out.
            case R.id.tv_commentSend:
                if (TextUtils.isEmpty(edCommentContent.toString())) {
                    showToast("说点什么吧");
                    return;
                }
                //发送评论内容
                hideSoftInput(edCommentContent.getWindowToken());
                showLoadingDialog();
                if (llComment.getVisibility() == View.VISIBLE) {
                    llComment.setVisibility(View.GONE);
                }
                sendComment();
                break;
            // Leaving reply mode resets the target to the post author and hides the whole comment
            // bar.
            case R.id.tv_cancelReply:
                commentedUserId = userId;
                llComment.setVisibility(View.GONE);
                llReply.setVisibility(View.GONE);
                break;
            case R.id.iv_head:
                Intent intent = new Intent(MomentsDetailsActivity.this, UserInfoActivity.class);
                // Opens the author's profile, using the userId taken from the first detail
                // response.
                intent.putExtra("userid", userId);
                startActivity(intent);
                break;
            case R.id.tv_location:
                // The location detail screen receives the Location object as the "latlng" extra. A
                // post without usable coordinates shows a toast instead.
                if (loaction != null) {
                    Intent intent1 = new Intent(this, LocationDetailActivity.class);
                    intent1.putExtra("latlng", loaction);
                    startActivity(intent1);
                } else {
                    showToast("位置信息错误");
                }
                break;
            case R.id.iv_mainImage:
                // The long-press listener is registered on the shared manager before the preview
                // starts, so saving from the preview reaches this activity's callback.
                if (imageUlr != null && imageUlr.size() > 0) {
                    PhotoOnLongClickManager.getInstance().setOnLongClickListener(new PhotoOnLongClick() {
                        @Override
                        public void sendOnLongClick(int position, String imagePath) {
                            if (onLongClickListData.get(position).equals("保存")) {
                                //保存图片
                                ImageUtils.savePic(context, imagePath);
                            }
                        }
                    });
                    //预览
                    PhotoPreview.builder()
                            .setPhotos(imageUlr)
                            .setShowToolbar(false)
                            .setOnLongClickListData(onLongClickListData)
                            .start(MomentsDetailsActivity.this);
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the mention picker started by the input filter. The name is appended to
        // mentionNames with a trailing comma, and a span for "@name " is inserted at the cursor.
        // The character just before the cursor is then removed: that is the typed at sign that
        // opened the picker. With "hi @" and the cursor at 4, the span goes in at 4 and the "@" at
        // 3 to 4 is deleted.
        if (requestCode == 1003 && resultCode == RESULT_OK) {
            int selectIndex = edCommentContent.getSelectionStart();
            String name = data.getStringExtra("name");
            mentionNames = (mentionNames == null ? "" : mentionNames) + name + ",";
            edCommentContent.getText().insert(selectIndex, spannableUtils.addAt(name + " "));
            if (selectIndex >= 1)
                edCommentContent.getText().replace(selectIndex - 1, selectIndex, "");
        }
    }

    @Override
    public void onBackPressed() {
        // When the video player reports that it handled the back press, the activity stays open.
        if (JzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Each of these views sends its clicks to the shared onClick switch, which tells them apart by
     * view id.
     */
    void initOnClick() {
        llBack.setOnClickListener(this);
        llMore.setOnClickListener(this);
        llLikeNum.setOnClickListener(this);
        llCommentNum.setOnClickListener(this);
        llShareNum.setOnClickListener(this);
        tvEdComment.setOnClickListener(this);
        ivLike.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        tvCommentSend.setOnClickListener(this);
        tvCancelReply.setOnClickListener(this);
        ivHead.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
        ivMainImage.setOnClickListener(this);
    }

    /**
     * Clears the indicator and selected state of all three tabs, so a tab case can then mark just
     * its own.
     */
    void initTab() {
        viewCommentNum.setVisibility(View.INVISIBLE);
        viewShareNum.setVisibility(View.INVISIBLE);
        viewLikeNum.setVisibility(View.INVISIBLE);
        tvShareNum.setSelected(false);
        tvLikeNum.setSelected(false);
        tvCommentNum.setSelected(false);
    }

    /**
     * Loads the post and fills the screen. The header is filled only on the first successful load,
     * while userId is still empty. Every load resets the comment delete mode and refreshes the
     * three lists, their counts and the like state. The request is posted with the stored token
     * and postId.
     */
    private void getPostDetail() {
        HttpClientUtil mHttp = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                // Responses that arrive after the activity is destroyed are dropped before any
                // view is touched.
                if (isDestroyed()) {
                    return;
                }
                PostDetail postDetail = GsonUtils.jsonToBean(result, PostDetail.class, MomentsDetailsActivity.this);
                if (postDetail != null && postDetail.data != null) {
                    if (postDetail.data.post != null) {
                        PostDetail.Post post = postDetail.data.post;
                        if (post.pics != null && post.pics.size() != 0) {
                            // Stores the first picture's URL. It stays empty for posts that have
                            // no pictures.
                            pictureUrl = post.pics.get(0).getUrl();
                        }
                        // Comment deletion is enabled only when the post's userId equals the
                        // stored "fourmUserId", meaning the viewer wrote this post.
                        if (postDetail.data.post.userId.equals(SPManager.getString(context, "fourmUserId", ""))) {
                            momentsDetailsCommentAdapter.setDel(true);
                            // Each delete tap asks for confirmation first. Confirm calls delete
                            // with the comment id, and cancel does nothing.
                            momentsDetailsCommentAdapter.setOnDelClickListener(id -> showAlertDialog("确认删除此条评论吗?", "提示", () -> MomentsDetailsActivity.this.delete(id), () -> {

                            }));
                        } else {
                            momentsDetailsCommentAdapter.setDel(false);
                        }
                        // An empty userId means this is the first load. Refreshes skip this block,
                        // so header fields, flags and the location are set only once.
                        if (TextUtils.isEmpty(userId)) {
                            if (postDetail.data.group != null) {
                                // Each of these server fields is 1 for true and anything else for
                                // false. They drive the more-menu entries and the shield tip.
                                isCreate = postDetail.data.isCreate == 1;
                                isFlag = postDetail.data.post.shield == 1;
                                isTop = postDetail.data.post.isTop == 1;
                                if (isFlag) {
                                    layoutTip.setVisibility(View.VISIBLE);
                                } else {
                                    layoutTip.setVisibility(View.GONE);
                                }
                                // The group box is made visible for every group except the one
                                // fixed id. For that id, the box keeps the visibility it already
                                // has.
                                if (!postDetail.data.group.getGroupId().equals("f9a893a9685c0ad001685f9186ed3b3e")) {
                                    layoutGroup.setVisibility(View.VISIBLE);
                                }
                                GlideHelper.with(context, postDetail.data.group.getGroupHead(), 2).into(ivInterestCircleHead);
                                tvInterestCircleName.setText(postDetail.data.group.getGroupName());
                                tvInterestCircleUserNum.setText(String.format("%s名成员", postDetail.data.group.getPerson()));
                                tvGoInterestCircle.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent2 = new Intent(context, InterestCircleIndexActivity.class);
                                        intent2.putExtra("groupId", postDetail.data.group.getGroupId());
                                        startActivity(intent2);
                                    }
                                });
                            }
                            // The author becomes the default comment target, and the comment
                            // adapter is also told who the author is.
                            userId = post.userId;
                            commentedUserId = userId;
                            momentsDetailsCommentAdapter.setPostUserId(userId);
                            GlideHelper.with(context, post.head, 3).into(ivHead);
                            tvName.setText(post.name);
                            // The creation time string is shown after passing through
                            // DateUtil.getOffsetDays.
                            tvTime.setText(DateUtil.getOffsetDays(post.createTimeStr));
                            shareTitle = post.content;
                            // The empty check looks at content, but the text shown is
                            // contentDetail, passed through the mention span builder.
                            if (TextUtils.isEmpty(post.content)) {
                                tvContent.setVisibility(View.GONE);
                            } else {
                                tvContent.setText(spannableUtils.setAt(post.contentDetail));
                            }
                            // Pictures take priority. The video area is shown only when there are
                            // no pictures and a video cover is set, and then the cover is loaded
                            // into both the main image and the player thumbnail.
                            if (post.pics != null && post.pics.size() > 0) {
                                rvImage.setVisibility(View.VISIBLE);
                                picAdapter.setPicList(post.pics);
                            } else {
                                if (!TextUtils.isEmpty(post.videoPic)) {
                                    rlVideo.setVisibility(View.VISIBLE);
                                    Glide.with(context).load("http://image.cdn.example/" + post.videoPic).into(new SimpleTarget<GlideDrawable>() {
                                        @Override
                                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                            ivMainImage.setImageDrawable(resource);
                                        }
                                    });
                                    videoView.setUp("http://image.cdn.example/" + post.videoSrc, "视频", 1);
                                    Glide.with(MomentsDetailsActivity.this).load("http://image.cdn.example/" + post.videoPic).into(videoView.thumbImageView);
                                    iv_videoPay.setVisibility(View.GONE);
                                }
                            }
                            // A location is built only for posts with an address and a postType
                            // other than 5. The text is shown whether or not coordinates follow.
                            if (!TextUtils.isEmpty(post.address) && post.postType != 5) {
                                loaction = new Location();
                                tvLocation.setText(post.address);
                                tvLocation.setVisibility(View.VISIBLE);
                                loaction.setTitle(post.address);
                                loaction.setSnippet(post.detailAddress);
                                double latitude = NumberUtils.strToDouble(post.latitude);
                                double longitude = NumberUtils.strToDouble(post.longitude);
                                // Coordinates are parsed from strings. If either one is 0, whether
                                // because the server sent 0 or because parsing gave 0, the
                                // Location is dropped and the location click shows the error
                                // toast.
                                if (latitude != 0 && longitude != 0)
                                    loaction.setLatLonPoint(new LatLonPoint(latitude, longitude));
                                else loaction = null;
                            }
                        }

                        List<PraiseUser> userList = postDetail.data.userList;
                        // Each list is reversed in place before display, so the server's last
                        // entry is shown first, and the tab count is the list size, e.g. "赞 3" for
                        // three likers.
                        Collections.reverse(userList);
                        tvLikeNum.setText(String.format("赞 %s", userList.size()));
                        momentsDetailsPraiseAdapter.setDatas(userList);

                        List<CommentBean> comments = postDetail.data.comments;
                        Collections.reverse(comments);
                        tvCommentNum.setText(String.format("评论 %s", comments.size()));
                        momentsDetailsCommentAdapter.setDatas(comments);


                        List<PraiseUser> userRepostList = postDetail.data.userRepostList;
                        Collections.reverse(userRepostList);
                        tvShareNum.setText(String.format("转发 %s", userRepostList.size()));
                        momentsDetailsPreotAdapter.setDatas(userRepostList);

                        // The follow flag is stored as the string "1", while the praise flag is
                        // the number 1. The like icon mirrors the praise flag on every load.
                        isConcern = post.isFollow.equals("1");
                        isPraise = post.isPraise == 1;
                        ivLike.setSelected(isPraise);
                    }

                } else {
                    // Reached only when the response cannot be parsed or has no data. A post that
                    // is missing from a parsed response is silently skipped.
                    showToast("网络请求失败");
                }
            }
        });

        // The map is created with capacity 2 for its two parameters. A thrown request error is
        // only printed, and the screen stays as it is.
        String urlPath = RequestUrlPaths.BASE_PATH + "forumjson/getNewPostDetail.html";
        Map<String, String> map = new HashMap<>(2);
        map.put("token", SPManager.getString(this, "token", ""));
        map.put("postId", postId);
        try {
            mHttp.postRequest(urlPath, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Toggles the viewer's praise on the post; the endpoint takes only the post id, so the server
     * decides the new state.
     */
    private void collectPost() {
        HttpClientUtil mHttp = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                CollectPost collectPost = GsonUtils.jsonToBean(result, CollectPost.class, MomentsDetailsActivity.this);
                if (collectPost != null && collectPost.data != null) {
                    // On success, the static isUpdate flags tell the circle screens to reload. The
                    // icon shows the opposite of the old state right away, and the reload that
                    // follows sets the final state.
                    if ("true".equals(collectPost.data.getSuccess())) {
                        InterestCircleIndexActivity.isUpdate = true;
                        InterestCircleIndexFragment.isUpdate = true;
                        ivLike.setSelected(!isPraise);
                        getPostDetail();
                    }
                }
            }
        });

        String urlPath = RequestUrlPaths.BASE_FORUMJSON_PATH + "praisePost.html";
        Map<String, String> map = new HashMap<>(2);
        map.put("token", SPManager.getString(this, "token", ""));
        map.put("postId", postId);
        try {
            mHttp.postRequest(urlPath, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes one comment by id and reloads the detail so the list and count refresh. Only a
     * result of 200 counts as success here, and any other result or an unparsable response shows a
     * failure toast.
     */
    final void delete(String commentId) {
        HttpClientUtil mHttp = new HttpClientUtil(response -> {
            BaseBean baseBean = GsonUtils.jsonToBean(response, BaseBean.class);
            if (baseBean != null) {
                if (baseBean.result == 200) {
                    getPostDetail();
                } else {
                    YGApplication.showToast(context, "删除失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                YGApplication.showToast(context, "删除失败", Toast.LENGTH_SHORT).show();
            }
        });

        String urlPath = RequestUrlPaths.BASE_PATH + "post/delComment.html";
        Map<String, String> map = new HashMap<>(2);
        map.put("token", SPManager.getString(context, "token", ""));
        map.put("commentId", commentId);
        try {
            mHttp.postRequest(urlPath, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the whole post by its id. On success, it marks the circle screens for reload and
     * closes this activity. A failed or unparsable response does nothing visible.
     */
    private void deletePost() {
        HttpClientUtil mHttp = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                PraisePost comments = GsonUtils.jsonToBean(result, PraisePost.class, MomentsDetailsActivity.this);
                if (comments != null && comments.data != null) {
                    if ("true".equals(comments.data.getSuccess())) {
                        showToast("删除成功");
                        InterestCircleIndexActivity.isUpdate = true;
                        InterestCircleIndexFragment.isUpdate = true;
                        finish();
                    }
                }
            }
        });

        String urlPath = RequestUrlPaths.BASE_FORUMJSON_PATH + "deletePost.html";
        Map<String, String> map = new HashMap<>(2);
        map.put("token", SPManager.getString(this, "token", ""));
        map.put("id", postId);
        try {
            mHttp.postRequest(urlPath, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the share menu once and shows it. The first entry takes a bitmap of the whole root
     * view, passes it to ImageUrlUtils.uploadImage, and opens the friend picker with an article
     * message once setPictureUrl delivers the image URL. The second entry fetches share text
     * first, then shares to WeChat.
     */
    private void sharePost() {
        if (shareDialog == null) {
            shareDialog = new BottomMenuDialog();
            shareDialog.setMenus(Arrays.asList("分享给公社好友", "分享给微信好友"));
            shareDialog.setOnMenuItemClickListener(new BottomMenuDialog.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(String menu, int position) {
                    if ("分享给公社好友".equals(menu)) {
                        new ImageUrlUtils(new ImageUrlUtils.IUploadImageListen() {
                            @Override
                            public void setPictureUrl(String picturUrl) {
                                // The article carries the post id, the uploaded screenshot URL,
                                // and the post content as its title, with post type "0".
                                IMCustomMessageArticle info = new IMCustomMessageArticle();
                                info.setPostId(postId);
                                info.setImagePath(picturUrl);
                                info.setTitle(shareTitle);
                                info.setPostType("0");

                                Intent intent = new Intent(MomentsDetailsActivity.this, IMSendSelFriendActivity.class);
                                intent.putExtra("type", "article");
                                intent.putExtra("article", info);
                                startActivity(intent);
                            }
                        }).uploadImage(ImageUtils.viewSaveToBitmap(findViewById(R.id.rl_root)));

                    } else if ("分享给微信好友".equals(menu)) {
                        // The share title and content come from this response, not from the loaded
                        // post. Nothing is shared when the response has no data.
                        HttpClientUtil client = new HttpClientUtil(new OnGetResponseData() {
                            @Override
                            public void OnGetData(String result) {
                                final GetProDetailShare beanData = GsonUtils.jsonToBean(result, GetProDetailShare.class, MomentsDetailsActivity.this);
                                if (beanData != null && beanData.data != null) {
                                    ShareBean shareBean = new ShareBean();
                                    shareBean.setTitle(beanData.data.title);
                                    shareBean.setId(postId);
                                    shareBean.setType(22);
                                    // The mini-program path embeds the post id and the author's
                                    // userId, not the viewer's.
                                    shareBean.setUrl(String.format("/pages/home/topic/topic?postId=%s&userId=%s&type=0&index=0&isRod=1&shareId=123", postId, userId));
                                    // The image is a fresh bitmap of the root view, taken when the
                                    // response arrives.
                                    shareBean.setImageBitmap(ImageUtils.viewSaveToBitmap(findViewById(R.id.rl_root)));
                                    shareBean.setContent(beanData.data.content);
                                    WXShareUtil.shareToWXFriend(context, shareBean);
                                }
                            }
                        });

                        String urlPath1 = RequestUrlPaths.BASE_URL_PATH + "getPostDetailShare.html";
                        // Besides the token and post id, the request sends the viewer's stored
                        // userid and invite code.
                        Map<String, String> map = new HashMap<>(4);
                        map.put("token", SPManager.getString(MomentsDetailsActivity.this, "token", ""));
                        map.put("postId", postId);
                        map.put("userId", SPManager.getString(MomentsDetailsActivity.this, "userid", ""));
                        map.put("inviteCode", SPManager.getString(MomentsDetailsActivity.this, "inviteCode", ""));

                        try {
                            client.postRequest(urlPath1, map);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        }
        shareDialog.show(getSupportFragmentManager(), "sharePopwindow");
    }

    /**
     * 发送评论，回复
     */
    private void sendComment() {
        // Posts the comment box text as a comment or a reply. commentedUserId holds the author for
        // a top-level comment, or the commenter chosen by a tap.
        showLoadingDialog();
        HttpClientUtil mHttp = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                dismissLoadingDialog();
                BaseBean dataBean = GsonUtils.jsonToBean(result, BaseBean.class, MomentsDetailsActivity.this);
                if (dataBean != null) {
                    // Comment success is result 1. Success clears the box and mentions, leaves
                    // reply mode, marks the circle screens for reload and reloads the detail. On
                    // any other result the server's message is shown.
                    if (dataBean.result == 1) {
                        edCommentContent.setText("");
                        mentionNames = "";
                        llReply.setVisibility(View.GONE);
                        commentedUserId = userId;
                        InterestCircleIndexActivity.isUpdate = true;
                        InterestCircleIndexFragment.isUpdate = true;
                        YGApplication.showToast(MomentsDetailsActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                        getPostDetail();
                    } else {
                        showToast(dataBean.msg);
                    }
                } else {
                    YGApplication.showToast(MomentsDetailsActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

        try {
            // The text is sent as produced by parseToAliases. Mentions go in only when present,
            // with the trailing comma cut off, e.g. "Ann,Bob," becomes "Ann,Bob".
            Map<String, String> map = new HashMap<>(5);
            map.put("token", SPManager.getString(context, "token", ""));
            map.put("commentedUserId", commentedUserId);
            map.put("postId", postId);
            map.put("write", edCommentContent.parseToAliases());
            if (!TextUtils.isEmpty(mentionNames))
                map.put("mentionNames", mentionNames.substring(0, mentionNames.length() - 1));
            String urlPath = RequestUrlPaths.BASE_PATH + "forumjson/replyComment.html";
            mHttp.postRequest(urlPath, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the dialog and its listeners once, but recomputes the menu on every call. The author
     * gets the dialog's delete entry instead of the report entry, and a circle creator also gets
     * pin and shield toggles labelled from the current flags.
     */
    private void showMorePopupWindow() {
        if (morePopupWindow == null) {
            morePopupWindow = new BottomMenuDialog();
            morePopupWindow.setOnDelListener(new BottomMenuDialog.OnDelListener() {
                @Override
                public void onDel() {
                    // Deleting the whole post needs confirmation through the alert dialog before
                    // deletePost runs.
                    showAlertDialog("确认删除这条动态吗？", "提示", new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            deletePost();
                        }
                    });
                }
            });
            morePopupWindow.setOnMenuItemClickListener(new BottomMenuDialog.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(String menu, int position) {
                    // Entries are matched by their exact labels. Any label not matched earlier
                    // reaches the last branch, which is how both pin labels end up in
                    // setTopicPostIsTop.
                    if (menu.equals("举报")) {
                        showTipOffForumPostDialog();
                    } else if (menu.equals("关注")) {
                        //关注作者
                    } else if (menu.equals("屏蔽")) {
                        //屏蔽此帖
                        UserTipDialog dialog = UserTipDialog.newInstance("是否确定屏蔽该条帖子？", "帖子被屏蔽后只有发帖人可见。");
                        dialog.setOnSureClickListener(new UserTipDialog.OnSureClickListener() {
                            @Override
                            public void onSure() {
                                shieldPost();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        dialog.show(getSupportFragmentManager(), "");
                    } else if (menu.equals("取消屏蔽")) {
                        //取消屏蔽此帖
                        shieldPost();
                    } else {
                        //置顶取消
                        setTopicPostIsTop();
                    }
                }
            });
        }
        List<String> menus = new ArrayList<>();
        if (SPManager.getString(this, "fourmUserId", "").equals(userId)) {
            morePopupWindow.setShowDel(true);
        } else {
            menus.add("举报");
        }
        if (isCreate) {
            menus.add(isTop ? "取消置顶" : "置顶");
            menus.add(isFlag ? "取消屏蔽" : "屏蔽");
        }
        morePopupWindow.setMenus(menus);
        morePopupWindow.show(getSupportFragmentManager(), "morePopupWindow");
    }


    /**
     * The report reasons are fixed labels, and the chosen label itself is sent as the reason.
     */
    private void showTipOffForumPostDialog() {
        if (tipOffForumPostPopupWindow == null) {
            List<String> menuList = new ArrayList<>();
            menuList.add("色情、暴力、赌博");
            menuList.add("敏感信息");
            menuList.add("民族、宗教歧视");
            menuList.add("恶意广告");
            menuList.add("谣言");
            menuList.add("人身攻击");
            tipOffForumPostPopupWindow = new BottomMenuDialog();
            tipOffForumPostPopupWindow.setMenus(menuList);
            tipOffForumPostPopupWindow.setOnMenuItemClickListener(new BottomMenuDialog.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(String menu, int position) {
                    tipOffForumPost(menu);
                }
            });
        }
        tipOffForumPostPopupWindow.show(getSupportFragmentManager(), "tipOffForumPostPopupWindow");
    }

    /**
     * Sends the opposite of the current pin state: "1" when isTop is false, "0" when it is true.
     * Only a result of 1 flips isTop and marks the circle screens for reload, so the next menu
     * shows the other label.
     */
    void setTopicPostIsTop() {

        HttpClientUtil mHttp = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class, MomentsDetailsActivity.this);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        if (!isTop) {
                            showToast("置顶成功");
                        } else {
                            showToast("取消成功");
                        }
                        isTop = !isTop;
                        InterestCircleIndexActivity.isUpdate = true;
                        InterestCircleIndexFragment.isUpdate = true;
                    }
                }
            }
        });

        String urlPath = RequestUrlPaths.BASE_FORUMJSON_PATH + "setTopicPostIsTop.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(this, "token", ""));
        map.put("isTop", isTop ? "0" : "1");
        map.put("id", postId);
        try {
            mHttp.postRequest(urlPath, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Works like setTopicPostIsTop, but for the shield flag. flag is "1" to shield and "0" to
     * unshield, and isFlag flips only on result 1. The shield tip view keeps its state until the
     * next full load.
     */
    void shieldPost() {

        HttpClientUtil mHttp = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class, MomentsDetailsActivity.this);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        if (!isFlag) {
                            showToast("屏蔽成功");
                        } else {
                            showToast("取消成功");
                        }
                        isFlag = !isFlag;
                        InterestCircleIndexActivity.isUpdate = true;
                        InterestCircleIndexFragment.isUpdate = true;
                    }
                }
            }
        });

        String urlPath = RequestUrlPaths.BASE_PATH + "updateForumPostShield.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(this, "token", ""));
        map.put("flag", isFlag ? "0" : "1");
        map.put("postId", postId);
        try {
            mHttp.postRequest(urlPath, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the post with the given reason; the table type is fixed at "0".
     */
    void tipOffForumPost(String menu) {

        HttpClientUtil mHttp = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                // A null result means the connection failed. Any null along the bean, data and
                // code chain is caught and reported as a failure, and a code other than "success"
                // shows nothing.
                if (result == null) {
                    YGApplication.showToast(MomentsDetailsActivity.this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
                } else {
                    TipOffForumPostBean bean = GsonUtils.jsonToBean(result, TipOffForumPostBean.class);
                    try {
                        if (bean.getData().getCode().equals("success")) {
                            YGApplication.showToast(MomentsDetailsActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
                        }
                    } catch (NullPointerException e) {
                        YGApplication.showToast(MomentsDetailsActivity.this, "举报失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        String urlPath = RequestUrlPaths.BASE_PATH + "forumjson/TipOffAndComplaintForumPost.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(this, "token", ""));
        map.put("postId", postId);
        map.put("reason", menu);
        map.put("tableType", "0");
        try {
            mHttp.postRequest(urlPath, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds each mention in the text (an at sign, then letters, digits or CJK characters, then one
     * space) and removes the first one the cursor touches. The removed name also leaves
     * mentionNames. Returns false when the cursor touches no mention, so the normal delete runs.
     */
    private boolean delAt(String str, int selectionStart) {
        String rege = "@[0-9a-zA-Z\\u4e00-\\u9fa5]+ ";
        Pattern pt = Pattern.compile(rege);
        Matcher matcher = pt.matcher(str);
        while (matcher.find()) {
            // A mention is removed whole when the cursor sits strictly inside it or right at its
            // end. For "x@ab y" the match spans 1 to 5, so positions 2, 3, 4 and 5 remove
            // it, while 1 and 6 do not.
            if (matcher.end() == selectionStart || selectionStart > matcher.start() && selectionStart < matcher.end()) {
                // The span is cut from the editor's current text, using the offsets matched on the
                // copy that was passed in.
                String name = edCommentContent.getText().toString().substring(matcher.start(), matcher.end());
                name = name.replace("@", "").trim();
                mentionNames = mentionNames.replace(name + ",", "");
                // Deleting the matched range removes the trailing space as well, so no gap is left
                // behind.
                edCommentContent.getText().delete(matcher.start(), matcher.end());
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases every player when the screen is paused, so video does not keep
        // playing in the background.
        JzvdStd.releaseAllVideos();
    }
}
