/*
 * Shows one interest-circle activity post that carries a red packet: its details, picture banner,
 * map location, likes and comments, the red-packet amount the viewer received, and the card of the
 * circle it belongs to. onCreate may hand off to another screen when the viewer started the post.
 * Otherwise initView wires clicks and starts the red-packet, circle-role and circle-card requests,
 * and initData loads the post detail. Every server call is a POST carrying the stored token
 * through HttpClientUtil, and its callback updates views. After a comment, like, join or quit
 * succeeds, getActivityDetail runs again so labels and counts come from fresh data, while fields
 * such as commentedUserId, isJoin, isTop and the creator/manager flags carry state between clicks
 * and callbacks.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.MomentsDetailsCommentAdapter;
import com.fennoro.olftb.adapter.MomentsDetailsPraiseAdapter;
import com.fennoro.olftb.adapter.recyclerview.MultiItemTypeAdapter;
import com.fennoro.olftb.bean.CommentBean;
import com.fennoro.olftb.bean.Location;
import com.fennoro.olftb.bean.RedDetailBean;
import com.fennoro.olftb.bean.ShareBean;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.CollectPost;
import com.fennoro.olftb.bean.jsonbean.GetActivityDetailBean;
import com.fennoro.olftb.bean.jsonbean.GetCommunityDetailBean;
import com.fennoro.olftb.bean.jsonbean.GetProDetailShare;
import com.fennoro.olftb.bean.jsonbean.JudgeCommunityCreatorBean;
import com.fennoro.olftb.bean.jsonbean.PraiseUser;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.fragment.InterestCircleIndexFragment;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.MyStatusBarUtil;
import com.fennoro.olftb.utils.NumberUtils;
import com.fennoro.olftb.utils.ShareUtil;
import com.fennoro.olftb.utils.SpannableUtils;
import com.fennoro.olftb.view.convenientbanner.NetworkImageHolderView;
import com.fennoro.olftb.view.emojiview.EmojiEdiText;
import com.fennoro.olftb.view.xpopup.interfaces.OnConfirmListener;
import com.fennoro.olftb.widget.BottomMenuDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_redpack_acdetail)
public class InterestCircleAcRedPackDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Server id of the post, read from the "fourmId" extra; the detail, comment, like, delete,
     * pin, join and quit requests all send this value.
     */
    String postId;
    /**
     * Becomes true once the loaded detail shows the stored forum user is the post's author; it
     * makes the delete entry appear in the more menu.
     */
    boolean isCreate;
    /**
     * Read from the "postId" extra, not "fourmId"; only the red-packet request and sharing use it,
     * and getRed does nothing while it is empty.
     */
    String activityId;
    /**
     * True only when the circle-role request reports the viewer as the circle's creator; it adds
     * the pin/unpin entry to the more menu.
     */
    boolean isManage;
    SpannableUtils spannableUtils;
    GetActivityDetailBean getActivityDetailBean;
    /**
     * Join flag from the last detail response, 1 when joined; it starts at 0, so a tap before the
     * detail arrives attempts a join.
     */
    int isJoin;
    @ViewInject(R.id.tv_join)
    TextView tv_join;
    @ViewInject(R.id.tv_edComment)
    TextView tv_edComment;
    @ViewInject(R.id.tv_commentSend)
    TextView tvCommentSend;

    @ViewInject(R.id.tv_reply)
    TextView tvReply;

    @ViewInject(R.id.tv_cancelReply)
    TextView tvCancelReply;

    @ViewInject(R.id.tv_likeNum)
    TextView tvLikeNum;

    @ViewInject(R.id.tv_commentNum)
    TextView tvCommentNum;

    @ViewInject(R.id.tv_shareNum)
    TextView tvShareNum;

    @ViewInject(R.id.view_likeNum)
    View viewLikeNum;

    @ViewInject(R.id.view_commentNum)
    View viewCommentNum;

    @ViewInject(R.id.view_shareNum)
    View viewShareNum;

    @ViewInject(R.id.ll_likeNum)
    LinearLayout llLikeNum;

    @ViewInject(R.id.ll_commentNum)
    LinearLayout llCommentNum;
    @ViewInject(R.id.ll_reply)
    LinearLayout llReply;
    /**
     * Author id of the post, kept so that comment targeting can fall back to the author after a
     * reply is sent or cancelled.
     */
    String userId;
    /**
     * Current pin state, first taken from the "isTop" extra and flipped only after the pin request
     * succeeds; the next request sends the opposite value.
     */
    boolean isTop;
    @ViewInject(R.id.iv_interestCircleHead)
    ImageView ivInterestCircleHead;

    @ViewInject(R.id.tv_interestCircleName)
    TextView tvInterestCircleName;

    @ViewInject(R.id.tv_interestCircleUserNum)
    TextView tvInterestCircleUserNum;

    @ViewInject(R.id.tv_goInterestCircle)
    TextView tvGoInterestCircle;
    @ViewInject(R.id.ll_shareNum)
    LinearLayout llShareNum;
    @ViewInject(R.id.ll_comment)
    LinearLayout llComment;
    @ViewInject(R.id.ed_commentContent)
    EmojiEdiText edCommentContent;

    @ViewInject(R.id.layout_group)
    RelativeLayout layoutGroup;

    @ViewInject(R.id.back_ll_leave)
    private LinearLayout back_ll_leave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the stored forum user id equals the userId extra, the viewer started this post, so
        // the same extras are forwarded to the initiator's own detail screen and this one
        // finishes. A missing userId extra never matches, because String.equals(null) returns
        // false.
        if (SPManager.getString(context, "fourmUserId", "")
                .equals(getIntent().getStringExtra("userId"))) {//判断用户id和发起人id是否和发起人相等
            Intent intent = new Intent(context, InterestCirclePromotionDetailForMeActivity.class);
            intent.putExtra("shareId", getIntent().getStringExtra("shareId"));
            intent.putExtra("postId", getIntent().getStringExtra("postId"));
            intent.putExtra("postName", getIntent().getStringExtra("postName"));
            intent.putExtra("postPic", getIntent().getStringExtra("postPic"));
            intent.putExtra("chatId", getIntent().getStringExtra("chatId"));
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void initView() {
        MyStatusBarUtil.setColor(getWindow(), Color.parseColor("#d42718"));
        MyStatusBarUtil.setStatusBarLightMode(getWindow(), false);
        spannableUtils = new SpannableUtils(context);
        mImageUrl = new ArrayList<>();
        tv_mark.setOnClickListener(this);
        tv_join.setOnClickListener(this);
        tv_edComment.setOnClickListener(this);
        ly_tiezi_choose.setOnClickListener(this);
        tv_joinNum.setOnClickListener(this);
        tvCommentSend.setOnClickListener(this);
        llLikeNum.setOnClickListener(this);
        llCommentNum.setOnClickListener(this);
        llShareNum.setOnClickListener(this);
        llLocation.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        // The extras are crossed over: "fourmId" becomes postId and "postId" becomes activityId,
        // so the two ids go to different endpoints.
        postId = getIntent().getStringExtra("fourmId");
        activityId = getIntent().getStringExtra("postId");
        isTop = getIntent().getBooleanExtra("isTop", false);
        // Must run after activityId is read above; getRed returns without a request when that
        // extra is empty.
        getRed();
        tv_time.getPaint().setFakeBoldText(true);//加黑
        tv_deadline.getPaint().setFakeBoldText(true);//加黑
        tv_address.getPaint().setFakeBoldText(true);//加黑

        // Sizes the banner to the screen width minus 30dp and keeps a 345:196 ratio with integer
        // math. For example, a 1080px screen at density 3 gives 1080 - 90 = 990 wide and 990 * 196
        // / 345 = 562 high.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout_top_banner.getLayoutParams();
        lp.width = DeviceUtils.getScreenWidth(context) - DeviceUtils.dip2px(context, 30);
        lp.height = lp.width * 196 / 345;
        // The comment adapter is the list's first adapter, so the comment tab is what shows before
        // any tab is tapped.
        momentsDetailsCommentAdapter = new MomentsDetailsCommentAdapter(context);
        rvData.setAdapter(momentsDetailsCommentAdapter);
        rvData.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        momentsDetailsPraiseAdapter = new MomentsDetailsPraiseAdapter(context);
        momentsDetailsPreotAdapter = new MomentsDetailsPraiseAdapter(context);
        // Tapping a comment turns the input into a reply: it opens the input with the reply banner
        // naming the comment's author, and it sets commentedUserId to that author so the next send
        // goes to them.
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
        // The circle card and the circle-role check load only when a groupId extra is present;
        // without it isManage stays false and the card keeps its layout state.
        String groupId = getIntent().getStringExtra("groupId");
        if (!TextUtils.isEmpty(groupId)) {
            judgeCommunityCreator(groupId);
            getCommunityDetail(groupId);
        }
        // The banner auto-turns every 3000 ms, even before any pages are set.
        convenientBanner.startTurning(3000);
        convenientBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The indicator is one-based over the current URL count; for example, position 0
                // with three pictures reads "1/3".
                tv_bannerPageSelected.setText((position + 1) + "/" + mImageUrl.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        back_ll_leave.setOnClickListener(this);
    }

    @Override
    public void initData() {
        getActivityDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll_leave:
                finish();
                break;
            case R.id.ly_tiezi_choose:
                showMorePopupWindow();
                break;
            case R.id.llLocation:
                // location stays null when the detail had no positive latitude or has not loaded,
                // so the user gets an error toast instead of the map screen.
                if (location == null) {
                    showToast("位置信息错误");
                } else {
                    Intent intent = new Intent(this, LocationDetailActivity.class);
                    intent.putExtra("latlng", location);
                    startActivity(intent);
                }
                break;
            case R.id.ll_likeNum:
                // initTab clears all three tabs first, so exactly one underline and label end up
                // selected; the list then swaps to that tab's adapter without reloading data.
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
                // The share tab binds the second praise-style adapter; no data is set on it in
                // this class.
                rvData.setAdapter(momentsDetailsPreotAdapter);
                break;
            case R.id.tv_mark:
                // The like request's success handler reloads the detail, and the like label and
                // state follow the isPraise value returned there.
                praisePost();
                break;
            // A plain comment hides the reply banner and addresses the post author again.
            case R.id.tv_edComment:
                llReply.setVisibility(View.GONE);
                commentedUserId = userId;
                llComment.setVisibility(View.VISIBLE);
                edCommentContent.requestFocus();
                openSoftInput(edCommentContent);
                break;
            case R.id.tv_share:
                sharePost();
                break;
            case R.id.tv_join:
                // The join state decides the action: 0 joins at once, and any other value asks for
                // confirmation before quitting.
                if (isJoin == 0) {
                    joinActivity();
                } else {
                    showAlertDialog("确认不参加活动了？", "提示", new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            quitActivity();
                        }
                    });
                }
                break;

            case R.id.tv_commentSend:
                // Blank input stops here with a hint toast and sends nothing; otherwise the
                // keyboard and input bar close before the request goes out.
                if (TextUtils.isEmpty(edCommentContent.getText().toString())) {
                    showToast("说点什么吧");
                } else {
                    hideSoftInput(edCommentContent.getWindowToken());
                    showLoadingDialog();
                    if (llComment.getVisibility() == View.VISIBLE)
                        llComment.setVisibility(View.GONE);
                    sendComment();
                }
                break;
        }
    }

    @ViewInject(R.id.ly_tiezi_choose)
    private LinearLayout ly_tiezi_choose;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_addressDetail)
    TextView tv_addressDetail;

    @ViewInject(R.id.tv_deadline)
    private TextView tv_deadline;

    @ViewInject(R.id.tv_time)
    private TextView tv_time;

    @ViewInject(R.id.tv_joinNum)
    private TextView tv_joinNum;

    @ViewInject(R.id.tv_remark)
    private TextView tv_remark;

    private List<String> mImageUrl;

    @ViewInject(R.id.layout_top_banner)
    private RelativeLayout layout_top_banner;

    @ViewInject(R.id.id_top_banner)
    private ConvenientBanner convenientBanner;

    @ViewInject(R.id.tv_bannerPageSelected)
    private TextView tv_bannerPageSelected;
    Location location;
    @ViewInject(R.id.llLocation)
    RelativeLayout llLocation;

    @ViewInject(R.id.llRedPacketMoney)
    LinearLayout llRedPacketMoney;

    @ViewInject(R.id.tv_money)
    private TextView tvRedPacketMoney;

    @ViewInject(R.id.tvOver)
    TextView tvOver;

    void getActivityDetail() {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                dismissLoadingDialog();
                getActivityDetailBean = GsonUtils.jsonToBean(json, GetActivityDetailBean.class,
                        InterestCircleAcRedPackDetailActivity.this);
                // A parse failure or missing data leaves every view as it was and only shows a
                // failure toast.
                if (getActivityDetailBean == null || getActivityDetailBean.getData() == null) {
                    showToast("请求失败");
                } else {
                    // Both comment targets are reset to the post author on every load, which also
                    // drops any reply target chosen before a reload.
                    commentedUserId = getActivityDetailBean.getData().getActivity().getUserId();

                    toCommentedUserId = getActivityDetailBean.getData().getActivity().getUserId();
                    isPraise = getActivityDetailBean.getData().getIsPraise();
                    isJoin = getActivityDetailBean.getData().getIsJoin();
                    // Only 1 counts as liked; any other value shows the plain like label and
                    // deselects the button.
                    if (isPraise == 1) {
                        tv_mark.setText("已赞");
                        tv_mark.setSelected(true);
                    } else {
                        tv_mark.setText("赞");
                        tv_mark.setSelected(false);
                    }
                    if (isJoin == 1) {
                        tv_join.setText("已参与");
                    } else {
                        tv_join.setText("参加活动");
                    }
                    tv_title.setText(getActivityDetailBean.getData().getActivity().getTitle());
                    tv_address.setText(getActivityDetailBean.getData().getActivity().getAddress());
                    tv_addressDetail.setText(getActivityDetailBean.getData().getActivity().getDetailAddress());
                    // A map location is built only when latitude is positive. Otherwise location
                    // keeps its previous value, which is null on the first load.
                    if (getActivityDetailBean.getData().getActivity().getLatitude() > 0) {
                        location = new Location();
                        location.setTitle(getActivityDetailBean.getData().getActivity().getAddress());
                        location.setSnippet(getActivityDetailBean.getData().getActivity().getDetailAddress());
                        double latitude = getActivityDetailBean.getData().getActivity().getLatitude();
                        double longitude = getActivityDetailBean.getData().getActivity().getLongitude();
                        LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
                        location.setLatLonPoint(latLonPoint);
                    }
                    tv_deadline.setText(getActivityDetailBean.getData().getActivity().getDeadlineStr());
                    tv_time.setText(getActivityDetailBean.getData().getActivity().getActTimeStr());
                    tv_joinNum.setText(getActivityDetailBean.getData().getActivity().getJoinNum() + "人已经参与");
                    // An empty remark hides its view; the text is still set afterwards, so the
                    // view holds the empty string.
                    if (TextUtils.isEmpty(getActivityDetailBean.getData().getActivity().getRemark())) {
                        tv_remark.setVisibility(View.GONE);
                    }
                    tv_remark.setText(getActivityDetailBean.getData().getActivity().getRemark());
                    userId = getActivityDetailBean.getData().getActivity().getUserId();
                    commentedUserId = userId;
                    momentsDetailsCommentAdapter.setPostUserId(userId);
                    List<PraiseUser> praiseUsers = getActivityDetailBean.getData().getUserList();
                    // Both lists are reversed in place before display, and their sizes fill the
                    // tab labels; for example, three comments make the comment tab read "评论 3".
                    Collections.reverse(praiseUsers);
                    tvLikeNum.setText(String.format("赞 %s", praiseUsers.size()));
                    momentsDetailsPraiseAdapter.setDatas(praiseUsers);
                    List<CommentBean> comments = getActivityDetailBean.getData().getComments();
                    Collections.reverse(comments);
                    tvCommentNum.setText(String.format("评论 %s", comments.size()));
                    momentsDetailsCommentAdapter.setDatas(comments);
                    tv_name.setText("发起人:" + getActivityDetailBean.getData().getActivity().getName());
                    // Ownership is decided by comparing the author id with the stored forum user
                    // id. A match shows the more button; otherwise it is hidden here, whatever the
                    // circle-role response set.
                    if (getActivityDetailBean.getData().getActivity().getUserId()
                            .equals(SPManager.getString(context, "fourmUserId", ""))) {//判断用户id和发起人id是否和发起人相等
                        isCreate = true;
                        ly_tiezi_choose.setVisibility(View.VISIBLE);
                    } else ly_tiezi_choose.setVisibility(View.GONE);

                    //是否有图片
                    if (getActivityDetailBean.getData().getActivity().getPics().size() > 0) {
                        layout_top_banner.setVisibility(View.VISIBLE);
                        mImageUrl.clear();
                        for (int i = 0; i < getActivityDetailBean.getData().getActivity().getPics().size(); i++) {
                            // Each stored picture path is prefixed with the fixed image host to
                            // form a full URL.
                            mImageUrl.add("http://image.circle.example/" + getActivityDetailBean.getData().getActivity().getPics().get(i).getUrl());
                        }
                        convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                            @Override
                            public NetworkImageHolderView createHolder() {
                                return new NetworkImageHolderView();
                            }
                        }, mImageUrl);
                    } else {
                        layout_top_banner.setVisibility(View.GONE);
                    }
                }
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        // The post detail is looked up by the "fourmId" value, not by activityId.
        params.put("postId", postId);
        try {
            httpClientUtil.postRequest(RequestUrlPaths.BASE_PATH + "forumjson/getActivityDetail.html", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    MomentsDetailsCommentAdapter momentsDetailsCommentAdapter;
    MomentsDetailsPraiseAdapter momentsDetailsPraiseAdapter;
    MomentsDetailsPraiseAdapter momentsDetailsPreotAdapter;

    //评论
    @ViewInject(R.id.rvData)
    RecyclerView rvData;

    private String commentedUserId;
    String toCommentedUserId;

    @ViewInject(R.id.iv_choose)
    private ImageView iv_choose;

    private void sendComment() {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                dismissLoadingDialog();
                BaseBean baseBean = GsonUtils.jsonToBean(json, BaseBean.class,
                        InterestCircleAcRedPackDetailActivity.this);
                // result is turned into a string before the comparison, so a numeric 1 and a
                // string "1" both count as success.
                if (baseBean != null && String.valueOf(baseBean.result).equals("1")) {
                    edCommentContent.setText("");
                    llReply.setVisibility(View.GONE);
                    commentedUserId = userId;
                    // These static isUpdate flags are raised on the circle index screen and
                    // fragment after a successful comment.
                    InterestCircleIndexActivity.isUpdate = true;
                    InterestCircleIndexFragment.isUpdate = true;
                    showToast("评论成功");
                    getActivityDetail();
                } else {
                    YGApplication.showToast(InterestCircleAcRedPackDetailActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        try {
            Map<String, String> params = new HashMap<>();
            params.put("token", SPManager.getString(context, "token", ""));
            // commentedUserId is the post author unless a comment tap chose a reply target.
            params.put("commentedUserId", commentedUserId);
            params.put("postId", postId);
            // The comment text is sent in the form returned by parseToAliases, not as the raw
            // editor text.
            params.put("write", edCommentContent.parseToAliases());
            httpClientUtil.postRequest(RequestUrlPaths.BASE_PATH + "forumjson/replyComment.html", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //点赞
    private void praisePost() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                CollectPost collectPost = GsonUtils.jsonToBean(json, CollectPost.class,
                        InterestCircleAcRedPackDetailActivity.this);
                // Success requires data.success to be the exact string "true"; any other response
                // is ignored silently and the label stays unchanged.
                if (collectPost != null && collectPost.data != null
                        && "true".equals(collectPost.data.getSuccess())) {
                    getActivityDetail();
                    // RESULT_OK tells the caller that the like state changed.
                    setResult(RESULT_OK);
                }
            }
        });
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "praisePost.html";
        final Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(context, "token", ""));
        params.put("postId", postId);
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ViewInject(R.id.tv_share)
    TextView tv_share;

    @ViewInject(R.id.tv_mark)
    private TextView tv_mark;

    int isPraise;

    //删帖
    private void delete() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                BaseBean baseBean = GsonUtils.jsonToBean(json, BaseBean.class,
                        InterestCircleAcRedPackDetailActivity.this);
                if (baseBean != null && String.valueOf(baseBean.result).equals("1")) {
                    YGApplication.showToast(InterestCircleAcRedPackDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    // On success the caller receives RESULT_OK, then this screen closes.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    YGApplication.showToast(InterestCircleAcRedPackDetailActivity.this.
                            context, "删除失败", Toast.LENGTH_LONG).show();
                }
            }
        });
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "deletePost.html";
        final Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        // The delete endpoint takes the post id under the key "id", not "postId".
        params.put("id", postId);
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设置帖子置顶或取消置顶
    void setTopicPostIsTop() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                BaseBean baseBean = GsonUtils.jsonToBean(json, BaseBean.class,
                        InterestCircleAcRedPackDetailActivity.this);
                // Here success is checked with a plain integer compare of result against 1.
                if (baseBean != null && baseBean.result == 1) {
                    if (!isTop) {
                        showToast("置顶成功");
                    } else {
                        showToast("取消成功");
                    }
                    // isTop flips only on success, so a failed request leaves the menu label and
                    // the next request value unchanged.
                    isTop = !isTop;
                    InterestCircleIndexActivity.isUpdate = true;
                    InterestCircleIndexFragment.isUpdate = true;
                }
            }
        });
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "setTopicPostIsTop.html";
        final Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        // The value sent is the requested new state: with isTop false "1" is sent, and after
        // success isTop becomes true, so the next call sends "0".
        params.put("isTop", isTop ? "0" : "1");
        params.put("id", postId);
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created once and reused; its listeners are bound on first creation, while its menu entries
     * are rebuilt on every show.
     */
    BottomMenuDialog morePopupWindow;

    private void showMorePopupWindow() {
        // Lazy creation keeps one dialog for the activity, so the delete and pin listeners are
        // attached a single time.
        if (morePopupWindow == null) {
            morePopupWindow = new BottomMenuDialog();
            morePopupWindow.setOnDelListener(new BottomMenuDialog.OnDelListener() {
                @Override
                public void onDel() {
                    showAlertDialog("确认删除这条动态吗？", "提示", new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            delete();
                        }
                    });
                }
            });
            // Every menu item calls the pin toggle, ignoring text and tag, since the pin entry is
            // the only item ever added.
            morePopupWindow.setOnMenuItemClickListener(new BottomMenuDialog.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(String text, int tag) {
                    setTopicPostIsTop();
                }
            });
        }
        // The entries are rebuilt on each show so the pin label matches the current isTop; with
        // neither role, the list is empty.
        List<String> menus = new ArrayList<>();
        if(isCreate){
            // The delete entry is turned on only for the author and never turned off, because
            // isCreate is never reset to false.
            morePopupWindow.setShowDel(true);
        }
        if (isManage) {
            menus.add(isTop ? "取消置顶" : "置顶");
        }
        morePopupWindow.setMenus(menus);
        morePopupWindow.show(getSupportFragmentManager(), "morePopupWindow");
    }

    //获取该圈子是否是创建者及是否可以管理
    void judgeCommunityCreator(final String groupId) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                JudgeCommunityCreatorBean judgeCommunityCreatorBean = GsonUtils.jsonToBean(json,
                        JudgeCommunityCreatorBean.class, InterestCircleAcRedPackDetailActivity.this);
                // A null bean or null data leaves isManage unchanged, so the pin entry stays
                // hidden.
                if (judgeCommunityCreatorBean != null && judgeCommunityCreatorBean.getData() != null) {
                    // isManage is true only for 1.
                    isManage = judgeCommunityCreatorBean.getData().getIsCreate() == 1;

                    // The more button is made visible when isManage comes back true.
                    if (isManage && ly_tiezi_choose.getVisibility() == View.GONE)
                        ly_tiezi_choose.setVisibility(View.VISIBLE);
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/judgeCommunityCreator.html";
        final Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("groupId", groupId);
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void joinActivity() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                BaseBean baseBean = GsonUtils.jsonToBean(json, BaseBean.class,
                        InterestCircleAcRedPackDetailActivity.this);
                // A result of 1 reloads the detail, which refreshes isJoin, the join label and the
                // join count; other results toast the server's msg; an unparsable reply does
                // nothing.
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        getActivityDetail();
                    } else {
                        YGApplication.showToast(context, baseBean.msg, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/joinActivity.html";
        final Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(context, "token", ""));
        params.put("postId", postId);
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //退出活动
    void quitActivity() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                BaseBean baseBean = GsonUtils.jsonToBean(json, BaseBean.class,
                        InterestCircleAcRedPackDetailActivity.this);
                // Mirrors the join handler: success reloads the detail so isJoin returns to its
                // not-joined value and the button offers joining again.
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        getActivityDetail();
                    } else {
                        YGApplication.showToast(context, baseBean.msg, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/quitActivity.html";
        final Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(context, "token", ""));
        params.put("postId", postId);
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void getCommunityDetail(final String groupId) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                final GetCommunityDetailBean getCommunityDetailBean = GsonUtils.jsonToBean(json,
                        GetCommunityDetailBean.class, InterestCircleAcRedPackDetailActivity.this);
                if (getCommunityDetailBean != null) {
                    // The circle card is shown for every group except one fixed group id; for that
                    // group the card stays in its layout state.
                    if (!"f9a893a9685c0ad001685f9186ed3b3e".equals(getCommunityDetailBean.getData().getGroupId()))
                        layoutGroup.setVisibility(View.VISIBLE);
                    //取圈头像
                    GlideHelper.with(context, getCommunityDetailBean.getData().getGroupHead(), 2)
                            .into(ivInterestCircleHead);
                    tvInterestCircleName.setText(getCommunityDetailBean.getData().getGroupName());
                    tvInterestCircleUserNum.setText(String.format("%s名成员",
                            getCommunityDetailBean.getData().getPerson()));
                    // The listener captures this response's bean, so the circle opened is the one
                    // from the latest circle-detail reply.
                    tvGoInterestCircle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, InterestCircleIndexActivity.class);
                            intent.putExtra("groupId", getCommunityDetailBean.getData().getGroupId());
                            startActivity(intent);
                        }
                    });
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getCommunityDetail.html";
        final Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(context, "token", ""));
        params.put("groupId", groupId);
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void getRed() {
        // With no activityId there is no red-packet record to ask for, so nothing is requested and
        // the money row keeps its layout state.
        if (TextUtils.isEmpty(activityId)) {
            return;
        }
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                // No loading dialog is shown for this request; this call only dismisses one opened
                // elsewhere, such as by the detail load.
                dismissLoadingDialog();
                RedDetailBean redDetailBean = GsonUtils.jsonToBean(json, RedDetailBean.class,
                        InterestCircleAcRedPackDetailActivity.this);
                if (redDetailBean == null || redDetailBean.getData() == null) {
                    YGApplication.showToast(InterestCircleAcRedPackDetailActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                } else {
                    // When isRob is 1 the amount is formatted by NumberUtils and shown; otherwise
                    // the money row hides and the over label appears.
                    if (redDetailBean.getData().getRecord().getIsRob() == 1) {
                        tvRedPacketMoney.setText(NumberUtils.getDoubleTwoToStr(redDetailBean.getData().getRecord().getMoney()));
                        llRedPacketMoney.setVisibility(View.VISIBLE);
                    } else {
                        llRedPacketMoney.setVisibility(View.GONE);
                        tvOver.setVisibility(View.VISIBLE);
                    }

                }
            }
        });
        // The red-packet record is requested with activityId under the "postId" key.
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getRechargeRecordList.html";
        final Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("postId", activityId);
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sharePost() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                GetProDetailShare getProDetailShare = GsonUtils.jsonToBean(json, GetProDetailShare.class,
                        InterestCircleAcRedPackDetailActivity.this);
                if (getProDetailShare != null && getProDetailShare.data != null) {
                    ShareBean shareBean = new ShareBean();
                    // The title and content are read from the on-screen title and initiator views,
                    // so sharing before the detail loads uses whatever text they hold.
                    shareBean.setTitle(tv_title.getText().toString());
                    shareBean.setId(activityId);
                    shareBean.setType(0);
                    // The share link points at the H5 activity page with activityId and the stored
                    // "userid" value, a different preference key from the "fourmUserId" used for
                    // ownership checks.
                    shareBean.setUrl(RequestUrlPaths.BASE_PATH + "webres/lantinH5/index.htm" +
                            "#/share/associationActivity?postId=" + activityId + "&userId=" +
                            SPManager.getString(context, "userid", ""));
                    // The share image comes only from this response's icon, not from the banner
                    // pictures.
                    shareBean.setImageUrl(getProDetailShare.data.icon);
                    shareBean.setContent(tv_name.getText().toString());
                    ShareUtil.showShare(InterestCircleAcRedPackDetailActivity.this, shareBean);
                }
            }
        });
        String url = RequestUrlPaths.BASE_URL_PATH + "getPostDetailShare.html";
        // The map is sized for its four parameters.
        Map<String, String> params = new HashMap<>(4);
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("postId", activityId);
        params.put("userId", SPManager.getString(this, "userid", ""));
        params.put("inviteCode", SPManager.getString(this, "inviteCode", ""));
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void initTab() {
        // INVISIBLE keeps each underline's space, so the tab row does not shift when the selection
        // moves.
        viewCommentNum.setVisibility(View.INVISIBLE);
        viewShareNum.setVisibility(View.INVISIBLE);
        viewLikeNum.setVisibility(View.INVISIBLE);
        tvShareNum.setSelected(false);
        tvLikeNum.setSelected(false);
        tvCommentNum.setSelected(false);
    }
}
