/*
 * Shows one activity post, loaded by the postId passed in the Intent, and lets the user praise it,
 * comment or reply, join or quit, share it, and, with the right role, delete or pin it. Every
 * network action posts the stored token plus ids through HttpClientUtil and handles the JSON in a
 * callback. Most successful writes call getActivityDetail again, which rebuilds the whole screen
 * from the server's state. Fields filled from one response feed later actions: joining needs money
 * from the detail response, an address from a location fix, a wallet balance and the payType
 * picked in a dialog. Payment results come back either as a WxPayResult EventBus event or as a
 * Message to mHandler from the Alipay thread, and both end in paySuccess.
 */
package com.fennoro.olftb.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.MomentsDetailsCommentAdapter;
import com.fennoro.olftb.adapter.MomentsDetailsPraiseAdapter;
import com.fennoro.olftb.adapter.UserAdapter;
import com.fennoro.olftb.adapter.recyclerview.MultiItemTypeAdapter;
import com.fennoro.olftb.bean.CommentBean;
import com.fennoro.olftb.bean.Location;
import com.fennoro.olftb.bean.PayResult;
import com.fennoro.olftb.bean.RechargeCouponPayType;
import com.fennoro.olftb.bean.ShareBean;
import com.fennoro.olftb.bean.WxPayResult;
import com.fennoro.olftb.bean.WxPrePayOrderBean;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.CollectPost;
import com.fennoro.olftb.bean.jsonbean.GetActivityDetailBean;
import com.fennoro.olftb.bean.jsonbean.GetCommunityDetailBean;
import com.fennoro.olftb.bean.jsonbean.GetPosterQrCodeBean;
import com.fennoro.olftb.bean.jsonbean.GetWalletBalanceBean;
import com.fennoro.olftb.bean.jsonbean.JudgeCommunityCreatorBean;
import com.fennoro.olftb.bean.jsonbean.PraiseUser;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.fragment.InterestCircleIndexFragment;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.ImageUtils;
import com.fennoro.olftb.utils.LocationUtils;
import com.fennoro.olftb.utils.NumberUtils;
import com.fennoro.olftb.utils.SpannableUtils;
import com.fennoro.olftb.view.convenientbanner.NetworkImageHolderView;
import com.fennoro.olftb.view.emojiview.EmojiEdiText;
import com.fennoro.olftb.view.xpopup.XPopup;
import com.fennoro.olftb.view.xpopup.interfaces.OnConfirmListener;
import com.fennoro.olftb.widget.ActJoinPopupView;
import com.fennoro.olftb.widget.BottomMenuDialog;
import com.fennoro.olftb.widget.PayTypeDialog;
import com.fennoro.olftb.widget.PosterVotePopupView;
import com.fennoro.olftb.wxapi.WXApiHelper;
import com.fennoro.olftb.wxapi.wxshare.WXShareUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessageArticle;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each ViewInject field below is looked up by id in the activity_acdetail layout. initView and the
 * response callbacks use these fields without null checks, so every id must exist in that layout.
 */
@ContentView(R.layout.activity_acdetail)
public class InterestCircleAcDetailActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.back_ll_leave)
    private LinearLayout back_ll_leave;
    @ViewInject(R.id.tv_bannerPageSelected)
    private TextView tv_bannerPageSelected;
    @ViewInject(R.id.iv_choose)
    private ImageView iv_choose;
    @ViewInject(R.id.tv_addressDetail)
    TextView tv_addressDetail;
    @ViewInject(R.id.layout_top_banner)
    RelativeLayout layout_top_banner;
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    @ViewInject(R.id.tv_deadline)
    TextView tv_deadline;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_shareNum)
    TextView tvShareNum;
    @ViewInject(R.id.tv_commentNum)
    TextView tvCommentNum;
    @ViewInject(R.id.tv_likeNum)
    TextView tvLikeNum;
    @ViewInject(R.id.view_shareNum)
    View viewShareNum;
    @ViewInject(R.id.view_commentNum)
    View viewCommentNum;
    @ViewInject(R.id.view_likeNum)
    View viewLikeNum;
    @ViewInject(R.id.rvData)
    RecyclerView rvData;
    /**
     * rvData shows one of these three adapters at a time. onClick swaps them when a count tab is
     * tapped: comments, praises, and the second praise-adapter instance for the share tab.
     * Comments are shown first because initView attaches that adapter.
     */
    MomentsDetailsCommentAdapter momentsDetailsCommentAdapter;
    MomentsDetailsPraiseAdapter momentsDetailsPraiseAdapter;
    MomentsDetailsPraiseAdapter momentsDetailsPreotAdapter;
    @ViewInject(R.id.ly_tiezi_choose)
    LinearLayout ly_tiezi_choose;
    @ViewInject(R.id.id_top_banner)
    ConvenientBanner convenientBanner;
    @ViewInject(R.id.ll_likeNum)
    LinearLayout llLikeNum;

    @ViewInject(R.id.ll_commentNum)
    LinearLayout llCommentNum;
    @ViewInject(R.id.ll_shareNum)
    LinearLayout llShareNum;
    @ViewInject(R.id.llLocation)
    RelativeLayout llLocation;
    @ViewInject(R.id.tvMoney)
    TextView tvMoney;

    /**
     * Built only when the detail response has a latitude above 0, so it stays null before the
     * first load and for posts without coordinates. The location row checks for null before
     * opening the map screen.
     */
    Location location;

    @ViewInject(R.id.tvJoinUserNumber)
    TextView tvJoinUserNumber;

    @ViewInject(R.id.ll_comment)
    LinearLayout llComment;
    @ViewInject(R.id.ed_commentContent)
    EmojiEdiText edCommentContent;

    @ViewInject(R.id.tv_commentSend)
    TextView tvCommentSend;

    @ViewInject(R.id.ll_reply)
    LinearLayout llReply;
    @ViewInject(R.id.tv_reply)
    TextView tvReply;
    @ViewInject(R.id.tv_cancelReply)
    TextView tvCancelReply;
    @ViewInject(R.id.cvJoin)
    CardView cvJoin;
    @ViewInject(R.id.rvJoinUser)
    RecyclerView rvJoinUser;

    @ViewInject(R.id.tv_join)
    TextView tv_join;
    @ViewInject(R.id.tv_edComment)
    TextView tv_edComment;
    @ViewInject(R.id.tv_share)
    TextView tv_share;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.tv_mark)
    TextView tv_mark;
    /**
     * Horizontal strip of member avatars. The detail callback fills it only when joinNum is
     * non-zero.
     */
    UserAdapter joinUserAdapter;
    /**
     * Read from the Intent. When it is empty, neither the creator check nor the community detail
     * is requested, so isManage stays false and groupHead and groupName stay null for the join
     * popup and the poster.
     */
    String groupId;
    /**
     * isCreate becomes true when the post author equals the stored fourmUserId, and this code
     * never sets it back to false. isManage comes from judgeCommunityCreator. isTop starts from
     * the Intent and flips after each successful pin toggle.
     */
    boolean isCreate, isManage, isTop;

    /**
     * userId holds the post author from the detail response. It is the default reply target and
     * goes into the share path. groupHead and groupName come from the community detail.
     */
    String userId, groupHead, groupName;
    /**
     * Full image URLs for the banner. The page indicator divides by its size, so it must match the
     * pages handed to the banner.
     */
    List<String> mImageUrl;
    /**
     * commentedUserId follows the tapped comment's author, or resets to the post author.
     * toCommentedUserId is set only from the detail response. sendComment posts
     * commentedUserId.
     */
    String commentedUserId, toCommentedUserId;


    /**
     * address stays null until a location fix succeeds in the join flow, and joinActivity then
     * sends it.
     */
    String postId, address;
    /**
     * Latest parsed detail response. It is kept for the member-list click and for building the
     * poster, so the poster needs at least one successful detail load.
     */
    GetActivityDetailBean getActivityDetailBean;
    @ViewInject(R.id.layout_group)
    RelativeLayout layoutGroup;
    @ViewInject(R.id.tv_interestCircleUserNum)
    TextView tvInterestCircleUserNum;
    @ViewInject(R.id.tv_interestCircleName)
    TextView tvInterestCircleName;
    @ViewInject(R.id.iv_interestCircleHead)
    ImageView ivInterestCircleHead;
    @ViewInject(R.id.tv_goInterestCircle)
    TextView tvGoInterestCircle;
    SpannableUtils spannableUtils;
    /**
     * Server flags where 1 means set. isJoin chooses between the join flow and the quit
     * confirmation when tv_join is tapped.
     */
    int isPraise, isJoin;
    /**
     * Created on first use and reused. Their listeners are attached only once, while the menu
     * items are rebuilt on every show.
     */
    BottomMenuDialog morePopupWindow, sharePopupWindow;
    /**
     * Parsed from the activity's money string and passed as the amount to the pay-type dialog.
     */
    double money;
    /**
     * 支付类型（1:微信，2:支付宝，3:余额）
     */
    int payType;
    /**
     * Relative path of the first picture, or empty when there are none. The IM article gets it as
     * is, and the poster gets it with the image host prefix added.
     */
    String picturePath="";

    /**
     * Wires listeners and adapters and reads the Intent extras. Remote loading starts in initData.
     * The isRegistered guard stops the same subscriber from being registered twice. The
     * registration is undone in onDestroy.
     */
    @Override
    public void initView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        spannableUtils = new SpannableUtils(context);
        mImageUrl = new ArrayList<>();

        tv_mark.setOnClickListener(this);
        tv_join.setOnClickListener(this);
        tv_edComment.setOnClickListener(this);
        ly_tiezi_choose.setOnClickListener(this);
        tvCommentSend.setOnClickListener(this);
        llLikeNum.setOnClickListener(this);
        llCommentNum.setOnClickListener(this);
        llShareNum.setOnClickListener(this);
        llLocation.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        // postId must be set before initData, because getActivityDetail sends it.
        postId = getIntent().getStringExtra("postId");

        isTop = getIntent().getBooleanExtra("isTop", false);

        tv_time.getPaint().setFakeBoldText(true);
        tv_deadline.getPaint().setFakeBoldText(true);
        tv_address.getPaint().setFakeBoldText(true);
        momentsDetailsCommentAdapter = new MomentsDetailsCommentAdapter(context);
        rvData.setAdapter(momentsDetailsCommentAdapter);
        rvData.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        momentsDetailsPraiseAdapter = new MomentsDetailsPraiseAdapter(context);
        momentsDetailsPreotAdapter = new MomentsDetailsPraiseAdapter(context);
        // Tapping a comment switches the input bar into reply mode. The tapped comment's author
        // becomes the target until a send succeeds, the plain comment button is tapped, or the
        // detail reloads.
        momentsDetailsCommentAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                //回复该条评论
                llComment.setVisibility(View.VISIBLE);
                llReply.setVisibility(View.VISIBLE);
                edCommentContent.requestFocus();
                openSoftInput(edCommentContent);
                tvReply.setText(String.format("正在回复：%s", momentsDetailsCommentAdapter.getItem(position).name));
                commentedUserId = momentsDetailsCommentAdapter.getItem(position).userId;
            }
        });
        groupId = getIntent().getStringExtra("groupId");
        // The creator check and the community header both need a group, so both are skipped
        // without one.
        if (!TextUtils.isEmpty(groupId)) {
            judgeCommunityCreator(groupId);
            getCommunityDetail(groupId);
        }

        // The banner advances on its own, with the interval given in milliseconds.
        convenientBanner.startTurning(3000);

        convenientBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The indicator is one-based: position 0 with three images shows "1/3".
                tv_bannerPageSelected.setText((position + 1) + "/" + mImageUrl.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        back_ll_leave.setOnClickListener(this);
        joinUserAdapter = new UserAdapter(context);
        rvJoinUser.setAdapter(joinUserAdapter);
        rvJoinUser.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

    }

    @Override
    public void initData() {
        // The first detail request. Every later refresh also goes through getActivityDetail.
        getActivityDetail();
    }


    @Override
    public void onClick(View v) {
        // One handler serves every clickable view registered in initView, chosen by view id.
        switch (v.getId()) {
            case R.id.back_ll_leave:
                this.finish();
                break;
            case R.id.ly_tiezi_choose:
                showMorePopupWindow();
                break;
            case R.id.llLocation:
                // location is null when the detail has not loaded or the activity has no positive
                // latitude.
                if (location == null) {
                    showToast("位置信息错误");
                } else {
                    Intent intent = new Intent(this, LocationDetailActivity.class);
                    intent.putExtra("latlng", location);
                    startActivity(intent);
                }

                break;
            case R.id.ll_likeNum:
                // initTab clears all three underlines and selections first, so exactly one tab
                // ends up marked.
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
            case R.id.tv_mark:
                praisePost();
                break;
            case R.id.tv_edComment:
                // Starts a top-level comment: hides the reply banner and points the target back at
                // the post author.
                llReply.setVisibility(View.GONE);
                commentedUserId = userId;
                llComment.setVisibility(View.VISIBLE);
                edCommentContent.requestFocus();
                openSoftInput(edCommentContent);
                break;
            case R.id.tv_share:
                showSharePopupWindow();
                break;

            case R.id.tv_join:
                // The not-joined path is a chain of callbacks: popup confirm, then a location fix,
                // then the wallet balance, then the pay-type dialog, then joinActivity. address is
                // assigned after getWalletBalance is called, but joinActivity reads it only after
                // the user picks a payment in the dialog.
                if (isJoin == 0) {
                    XPopup.get(context).asCustom(new ActJoinPopupView(context, groupHead, groupName).setOnClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LocationUtils locationUtils = new LocationUtils(context);
                            locationUtils.startLocation(new LocationUtils.OnLocationListener() {
                                @Override
                                public void onLocationChanged(AMapLocation aMapLocation) {
                                    // An AMapLocation error code of 0 marks a successful fix. Any
                                    // other code stops the flow with a toast, and no request is
                                    // made.
                                    if (aMapLocation.getErrorCode() == 0) {
                                        getWalletBalance();
                                        address = aMapLocation.getAddress();
                                    } else {
                                        showToast("位置信息获取失败");
                                    }
                                }
                            });
                        }
                    })).show();
                } else {
                    // Already joined: quitting needs confirmation and then calls quitActivity.
                    showAlertDialog("确认不参加活动了？", "提示", this::quitActivity);
                }
                break;
            case R.id.tv_commentSend:
                // Blank input only shows a toast. Otherwise the keyboard and input bar are hidden
                // before the request, and the text stays in the field until the server confirms
                // the comment.
                if (!TextUtils.isEmpty(edCommentContent.getText().toString())) {
                    hideSoftInput(edCommentContent.getWindowToken());
                    showLoadingDialog();
                    if (llComment.getVisibility() == View.VISIBLE) {
                        llComment.setVisibility(View.GONE);
                    }
                    sendComment();
                } else {
                    showToast("说点什么吧");
                }
                break;
        }
    }


    /**
     * Posts the token and postId, then rebuilds every part of the screen from the response: praise
     * label, fee, join button, texts, map location, members, praise and comment lists, owner menu
     * and banner. A null bean or null data only shows a failure toast and leaves the old content
     * in place.
     */
    void getActivityDetail() {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                dismissLoadingDialog();
                getActivityDetailBean = GsonUtils.jsonToBean(result, GetActivityDetailBean.class, InterestCircleAcDetailActivity.this);
                if (getActivityDetailBean != null && getActivityDetailBean.getData() != null
                ) {
                    // Both reply ids start as the activity author. commentedUserId is set again
                    // below, from userId.
                    commentedUserId = getActivityDetailBean.getData().getActivity().getUserId();
                    toCommentedUserId = getActivityDetailBean.getData().getActivity().getUserId();
                    isPraise = getActivityDetailBean.getData().getIsPraise();
                    isJoin = getActivityDetailBean.getData().getIsJoin();


                    // The praise label and its selected state come only from the server flag.
                    // praisePost does not flip them locally; it waits for this reload.
                    if (isPraise == 1) {
                        tv_mark.setText("已赞");

                        tv_mark.setSelected(true);
                    } else {
                        tv_mark.setText("赞");
                        tv_mark.setSelected(false);
                    }
                    money = NumberUtils.strToDouble(getActivityDetailBean.getData().getActivity().getMoney());
                    // The fee label appears only for a paid activity with a positive amount. For
                    // example, a money string of "20" gives 20.0, and %s shows "报名费用：20.0/人".
                    if (getActivityDetailBean.getData().getActivity().getIsJoinToll() == 1 && money > 0) {

                        tvMoney.setVisibility(View.VISIBLE);
                        tvMoney.setText(String.format("报名费用：%s/人", money));
                    }
                    // Only the author gets a click action on the members card, which opens the
                    // full member list.
                    if (getActivityDetailBean.getData().getActivity().getUserId().equals(SPManager.getString(context, "fourmUserId", ""))) {
                        cvJoin.setOnClickListener(v -> {
                            if (getActivityDetailBean != null) {
                                Intent intent = new Intent(context, AcJoinUserListActivity.class);
                                intent.putParcelableArrayListExtra("praiseUserList"
                                        , getActivityDetailBean.getData().getMembers());
                                startActivity(intent);
                            }
                        });
                    }
                    long dead = getActivityDetailBean.getData().getActivity().getDeadline();
                    // A deadline of 0 counts as ended and disables the button. Otherwise the
                    // deadline and the current time are formatted by DateUtil and compared, and a
                    // result of -1 is also treated as ended.
                    if (dead == 0) {
                        tv_join.setEnabled(false);
                        tv_join.setText("已结束");
                    } else {
                        int stats = DateUtil.compare_date(DateUtil.getTimeByCurrentTime13(dead), DateUtil.getTimeByCurrentTime13(System.currentTimeMillis()));
                        if (stats == -1) {

                            tv_join.setEnabled(false);
                            tv_join.setText("已结束");
                        } else if (isJoin == 1) {

                            // A joined user keeps an enabled button labelled as joined, so tapping
                            // it leads to the quit confirmation in onClick.
                            tv_join.setText("已参与");
                        } else {
                            tv_join.setText("参加活动");
                        }
                    }

                    tv_title.setText(getActivityDetailBean.getData().getActivity().getTitle());
                    tv_address.setText(getActivityDetailBean.getData().getActivity().getAddress());
                    tv_addressDetail.setText(getActivityDetailBean.getData().getActivity().getDetailAddress());
                    // Only the first picture's relative path is kept for sharing and the poster.
                    if (getActivityDetailBean.getData().getActivity().getPics().size() > 0) {
                        picturePath=getActivityDetailBean.getData().getActivity().getPics().get(0).getUrl();
                    }
                    // No location object is made unless latitude is above 0. The map row then
                    // reports an error instead of opening.
                    if (getActivityDetailBean.getData().getActivity().getLatitude() > 0) {
                        location = new Location();
                        location.setTitle(getActivityDetailBean.getData().getActivity().getAddress());
                        location.setSnippet(getActivityDetailBean.getData().getActivity().getDetailAddress());
                        double lat = getActivityDetailBean.getData().getActivity().getLatitude();
                        double lng = getActivityDetailBean.getData().getActivity().getLongitude();
                        LatLonPoint latLonPoint = new LatLonPoint(lat, lng);
                        location.setLatLonPoint(latLonPoint);
                    }
                    tv_deadline.setText(getActivityDetailBean.getData().getActivity().getDeadlineStr());
                    tv_time.setText(getActivityDetailBean.getData().getActivity().getActTimeStr());

                    // With no participants the card is hidden. Otherwise each member is copied
                    // into a UserAdapter.User, and the label uses joinNum, so 5 gives "等5人已经参与".
                    if (getActivityDetailBean.getData().getActivity().getJoinNum() == 0) {
                        tvJoinUserNumber.setText("0人参与");
                        cvJoin.setVisibility(View.GONE);
                    } else {
                        cvJoin.setVisibility(View.VISIBLE);
                        List<UserAdapter.User> users = new ArrayList<>();
                        for (GetActivityDetailBean.DataBean.MembersBean membersBean : getActivityDetailBean.getData().getMembers()) {
                            users.add(new UserAdapter.User(membersBean.getUserId(), membersBean.getHead(), membersBean.getName()));
                        }
                        joinUserAdapter.setDatas(users);
                        tvJoinUserNumber.setText("等" + getActivityDetailBean.getData().getActivity().getJoinNum() + "人已经参与");
                    }
                    // An empty remark hides its view, but the text is still assigned.
                    if (TextUtils.isEmpty(getActivityDetailBean.getData().getActivity().getRemark())) {
                        tv_remark.setVisibility(View.GONE);
                    }
                    tv_remark.setText(getActivityDetailBean.getData().getActivity().getRemark());
                    // Every reload resets the reply target to the post author, so a reply target
                    // chosen before the refresh is dropped.
                    userId = getActivityDetailBean.getData().getActivity().getUserId();
                    commentedUserId = userId;
                    momentsDetailsCommentAdapter.setPostUserId(userId);
                    // Praise users and comments are reversed in place before display. The tab
                    // labels use the list sizes, so three comments show "评论 3".
                    List<PraiseUser> users = getActivityDetailBean.getData().getUserList();
                    Collections.reverse(users);
                    tvLikeNum.setText(String.format("赞 %s", users.size()));
                    momentsDetailsPraiseAdapter.setDatas(users);
                    List<CommentBean> mDatas = getActivityDetailBean.getData().getComments();
                    Collections.reverse(mDatas);
                    tvCommentNum.setText(String.format("评论 %s", mDatas.size()));
                    momentsDetailsCommentAdapter.setDatas(mDatas);
                    tv_name.setText("发起人:" + getActivityDetailBean.getData().getActivity().getName());
                    // Same author check as above. It marks the user as creator and shows or hides
                    // the more-menu button.
                    if (getActivityDetailBean.getData().getActivity().getUserId().equals(SPManager.getString(context, "fourmUserId", ""))) {
                        isCreate = true;
                        ly_tiezi_choose.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        ly_tiezi_choose.setVisibility(View.GONE);
                    }

                    // The image list is cleared before refilling, so a reload does not duplicate
                    // banner pages. Each relative picture path gets the image host prefix.
                    if (getActivityDetailBean.getData().getActivity().getPics().size() > 0) {
                        layout_top_banner.setVisibility(View.VISIBLE);
                        mImageUrl.clear();
                        for (int n = 0; n < getActivityDetailBean.getData().getActivity().getPics().size(); n++) {
                            mImageUrl.add("http://img.host.example/" + getActivityDetailBean.getData().getActivity().getPics().get(n).getUrl());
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
                } else {
                    showToast("请求失败");
                }
            }
        });
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("token", SPManager.getString(this, "token", ""));
        maps.put("postId", postId);

        try {
            httpClientUtil.postRequest(RequestUrlPaths.BASE_PATH + "forumjson/getActivityDetail.html", maps);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the reply target, postId and the input text as returned by parseToAliases. On result
     * "1" it clears the input, leaves reply mode, resets the target to the author, raises the
     * static isUpdate flags on the circle index activity and fragment, and reloads the detail. Any
     * other result shows a failure toast and keeps the typed text.
     */
    private void sendComment() {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                dismissLoadingDialog();
                BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class, InterestCircleAcDetailActivity.this);
                if (baseBean != null && String.valueOf(baseBean.result).equals("1")) {
                    edCommentContent.setText("");
                    llReply.setVisibility(View.GONE);
                    commentedUserId = userId;

                    InterestCircleIndexActivity.isUpdate = true;
                    InterestCircleIndexFragment.isUpdate = true;
                    showToast("评论成功");
                    getActivityDetail();

                } else {
                    YGApplication.showToast(InterestCircleAcDetailActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        try {
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("token", SPManager.getString(context, "token", ""));
            // Sends commentedUserId: the tapped comment's author, or the post author.
            maps.put("commentedUserId", commentedUserId);
            maps.put("postId", postId);//当前帖子ID
            maps.put("write", edCommentContent.parseToAliases());
            httpClientUtil.postRequest(RequestUrlPaths.BASE_PATH + "forumjson/replyComment.html", maps);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to praise the post. Success is the string "true" in data.success. Only then
     * is the detail reloaded, which updates the label and count, and RESULT_OK is set for the
     * screen that started this one.
     */
    private void praisePost() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                CollectPost collectPost = GsonUtils.jsonToBean(result, CollectPost.class, InterestCircleAcDetailActivity.this);
                if (collectPost != null && collectPost.data != null && "true".equals(collectPost.data.getSuccess())) {
                    getActivityDetail();
                    setResult(RESULT_OK);
                }

            }
        });
        String path = RequestUrlPaths.BASE_FORUMJSON_PATH + "praisePost.html";


        Map<String, String> maps = new HashMap<>();
        maps.put("token", SPManager.getString(context, "token", ""));
        maps.put("postId", postId);
        try {
            httpClientUtil.postRequest(path, maps);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Deletes the post, sending it under the key "id". On success it sets RESULT_OK and closes the
     * screen. Any other outcome shows a long failure toast and stays open.
     */
    private void delete() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class, InterestCircleAcDetailActivity.this);
                if (baseBean != null && String.valueOf(baseBean.result).equals("1")) {
                    YGApplication.showToast(InterestCircleAcDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    YGApplication.showToast(context, "删除失败", Toast.LENGTH_LONG).show();
                }
            }
        });
        String path = RequestUrlPaths.BASE_FORUMJSON_PATH + "deletePost.html";
        Map<String, String> maps = new HashMap<>();
        maps.put("token", SPManager.getString(this, "token", ""));
        maps.put("id", postId);
        try {
            httpClientUtil.postRequest(path, maps);
        } catch (
                Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Sends the opposite of the current pin state. For example, isTop false sends "1", and on
     * success shows the pin toast and sets isTop to true, so the next menu offers the unpin label.
     * Failure changes nothing and shows no message.
     */
    void setTopicPostIsTop() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class, InterestCircleAcDetailActivity.this);
                if (baseBean != null && baseBean.result == 1) {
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
        });
        String path = RequestUrlPaths.BASE_FORUMJSON_PATH + "setTopicPostIsTop.html";
        Map<String, String> maps = new HashMap<>();
        maps.put("token", SPManager.getString(this, "token", ""));
        maps.put("isTop", isTop ? "0" : "1");
        maps.put("id", postId);
        try {
            httpClientUtil.postRequest(path, maps);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the owner menu. The delete entry appears only for the creator, behind a confirmation
     * dialog. The pin or unpin item appears only for a group manager. That item is the only menu
     * entry the list can hold, so the item listener ignores which entry was tapped.
     */
    private void showMorePopupWindow() {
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
            morePopupWindow.setOnMenuItemClickListener(new BottomMenuDialog.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(String itemText, int position) {
                    setTopicPostIsTop();
                }
            });
        }

        List<String> items = new ArrayList<>();


        if (isCreate) {
            morePopupWindow.setShowDel(true);
        }
        if (isManage) {
            items.add(isTop ? "取消置顶" : "置顶");
        }
        morePopupWindow.setMenus(items);
        morePopupWindow.show(getSupportFragmentManager(), "morePopupWindow");

    }

    /**
     * Asks whether the current user created the group. isManage is true only when data.isCreate
     * equals 1. It decides whether the more menu offers pinning.
     */
    void judgeCommunityCreator(String groupId) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                JudgeCommunityCreatorBean judgeCommunityCreatorBean = GsonUtils.jsonToBean(result, JudgeCommunityCreatorBean.class, InterestCircleAcDetailActivity.this);
                if (judgeCommunityCreatorBean != null) {
                    isManage = judgeCommunityCreatorBean.getData().getIsCreate() == 1;
                }
            }
        });
        String path = RequestUrlPaths.BASE_PATH + "forumjson/judgeCommunityCreator.html";

        Map<String, String> maps = new HashMap<>();
        maps.put("token", SPManager.getString(this, "token", ""));
        maps.put("groupId", groupId);
        try {
            httpClientUtil.postRequest(path, maps);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends postId, address and payType as "type" (1 WeChat, 2 Alipay, 3 balance). On result 1 the
     * same response is read according to payType. A WeChat prepay order is turned into a PayReq
     * and sent. The Alipay order string in msg is paid on a worker thread. Balance payment is
     * taken as done at once. A non-1 result shows the server's msg.
     */
    private void joinActivity() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        if (payType == 1) {
                            //微信支付
                            WxPrePayOrderBean wxPayResult = GsonUtils.jsonToBean(result, WxPrePayOrderBean.class, InterestCircleAcDetailActivity.this);
                            PayReq request = new PayReq();
                            request.appId = wxPayResult.getData().getAppid();
                            request.partnerId = wxPayResult.getData().getPartnerid();
                            request.prepayId = wxPayResult.getData().getPrepayid();
                            request.packageValue = wxPayResult.getData().getPackageX();
                            request.nonceStr = wxPayResult.getData().getNoncestr();
                            request.timeStamp = wxPayResult.getData().getTimestamp();
                            request.sign = wxPayResult.getData().getSign();
                            WXApiHelper.getWxApi(context).sendReq(request);
                        } else if (payType == 2) {
                            //支付宝支付
                            Runnable payRunnable = () -> {
                                PayTask alipay = new PayTask(InterestCircleAcDetailActivity.this);
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = alipay.pay(baseBean.msg, true);
                                mHandler.sendMessage(msg);
                            };
                            // 必须异步调用
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {
                            paySuccess();
                        }
                    } else {
                        YGApplication.showToast(context, baseBean.msg, Toast.LENGTH_LONG).show();
                    }

                }
            }
        });
        String path = RequestUrlPaths.BASE_PATH + "forumjson/joinActivity.html";
        Map<String, String> maps = new HashMap<>();
        maps.put("token", SPManager.getString(context, "token", ""));
        maps.put("postId", postId);
        maps.put("address", address);
        maps.put("type", String.valueOf(payType));
        try {
            httpClientUtil.postRequest(path, maps);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the signup. On success the detail is reloaded, so isJoin and the button label
     * update. Otherwise the server's msg is shown.
     */
    void quitActivity() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class, InterestCircleAcDetailActivity.this);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        getActivityDetail();
                        showToast("取消报名成功");
                    } else {
                        YGApplication.showToast(context, baseBean.msg, Toast.LENGTH_LONG).show();
                    }

                }
            }
        });
        String path = RequestUrlPaths.BASE_PATH + "forumjson/quitActivity.html";
        Map<String, String> maps = new HashMap<>();
        maps.put("token", SPManager.getString(context, "token", ""));
        maps.put("postId", postId);
        try {
            httpClientUtil.postRequest(path, maps);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares to a WeChat friend. The page path carries postId and userId, so userId must come from
     * a loaded detail. The image is a bitmap snapshot of the rl_root view, taken at the moment of
     * sharing.
     */
    private void sharePost() {
        ShareBean shareBean = new ShareBean();
        shareBean.setTitle(tv_title.getText().toString());
        shareBean.setId(postId);
        shareBean.setType(22);
        shareBean.setUrl(String.format("pages/home/associationActivity/associationActivity?postId=%s&userId=%s&shareId=1",postId,userId));
        shareBean.setImageBitmap(ImageUtils.viewSaveToBitmap(findViewById(R.id.rl_root)));
        shareBean.setContent(tv_title.getText().toString());
        WXShareUtil.shareToWXFriend(context, shareBean);
    }

    /**
     * Fills the group header and keeps groupHead and groupName for the join popup and the poster.
     * The header is made visible for every group id except the one compared here. The go button
     * opens the circle index for this group.
     */
    void getCommunityDetail(String groupId) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                GetCommunityDetailBean getCommunityDetailBean = GsonUtils.jsonToBean(result, GetCommunityDetailBean.class, InterestCircleAcDetailActivity.this);
                if (getCommunityDetailBean != null) {
                    if (!"f9a893a9685c0ad001685f9186ed3b3e".equals(getCommunityDetailBean.getData().getGroupId())) {
                        layoutGroup.setVisibility(View.VISIBLE);
                    }
                    groupHead = getCommunityDetailBean.getData().getGroupHead();
                    groupName = getCommunityDetailBean.getData().getGroupName();
                    GlideHelper.with(context, getCommunityDetailBean.getData().getGroupHead(), 2)
                            .into(ivInterestCircleHead);
                    tvInterestCircleName.setText(getCommunityDetailBean.getData().getGroupName());
                    tvInterestCircleUserNum.setText(String.format("%s名成员", getCommunityDetailBean.getData().getPerson()));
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
        String path = RequestUrlPaths.BASE_PATH + "forumjson/getCommunityDetail.html";
        Map<String, String> maps = new HashMap<>();
        maps.put("token", SPManager.getString(context, "token", ""));
        maps.put("groupId", groupId);
        try {
            httpClientUtil.postRequest(path, maps);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Menu entries are dispatched by their label text. Each string compared in the listener must
     * equal one added to items below, and any label that matches neither comparison falls through
     * to poster generation.
     */
    private void showSharePopupWindow() {
        if (sharePopupWindow == null) {
            sharePopupWindow = new BottomMenuDialog();
            sharePopupWindow.setOnMenuItemClickListener((itemText, position) -> {
                if (itemText.equals("发送给公社好友")) {
                    // The in-app share sends an article message carrying the post id, group id,
                    // title and first-picture path through the friend picker screen.
                    IMCustomMessageArticle article = new IMCustomMessageArticle();
                    article.setPostType("16");
                    article.setTitle(tv_title.getText().toString());
                    article.setImagePath(picturePath);
                    article.setPostId(postId);
                    article.setCirclegroupId(groupId);
                    ImageUtils.getSceenPicturePath(findViewById(R.id.rl_root));
                    Intent intent2 = new Intent(InterestCircleAcDetailActivity.this, IMSendSelFriendActivity.class);
                    intent2.putExtra("type", "article");
                    intent2.putExtra("article", article);
                    startActivity(intent2);
                } else if (itemText.equals("发送给朋友")) {
                    sharePost();
                } else {
                    getPosterQrCode();
                }
            });


        }
        List<String> items = new ArrayList<>();
        items.add("发送给公社好友");
        items.add("发送给朋友");
        items.add("生成海报");
        sharePopupWindow.setMenus(items);
        sharePopupWindow.show(getSupportFragmentManager(), "morePopupWindow");

    }

    /**
     * Requests a QR code image with postId as scene and the page path. It builds the poster from
     * that image plus the detail's title, first picture, author name and time, so
     * getActivityDetailBean must already be loaded.
     */
    void getPosterQrCode() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(result -> {
            GetPosterQrCodeBean getPosterQrCodeBean = GsonUtils.jsonToBean(result, GetPosterQrCodeBean.class);
            if (getPosterQrCodeBean != null) {
                PosterVotePopupView view = new PosterVotePopupView(context, "http://img.host.example/" + getPosterQrCodeBean.getData().getUrl(), getActivityDetailBean.getData().getActivity().getTitle(), "http://img.host.example/" + picturePath, getActivityDetailBean.getData().getActivity().getName(), getActivityDetailBean.getData().getActivity().getActTimeStr(),0,groupHead,groupName);
                XPopup.get(context).asCustom(view).hasShadowBg(true).show();
            }

        });
        String path = RequestUrlPaths.BASE_PATH + "forumjson/getPosterQrCode.html";
        Map<String, String> maps = new HashMap<>(2);
        maps.put("token", SPManager.getString(this, "token", ""));
        maps.put("scene", postId);
        maps.put("page", "pages/home/associationActivity/associationActivity");
        try {
            httpClientUtil.postRequest(path, maps);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides every tab underline and clears every tab selection, so the caller can mark just one.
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
     * Receives WxPayResult events on the main thread through EventBus's onEventMainThread naming.
     * Error code 0 counts as paid and refreshes the detail through paySuccess. Any other code only
     * shows a failure toast.
     */
    public void onEventMainThread(WxPayResult event) {
        if (event.getErrCode() == 0) {
            showToast("支付成功");
            paySuccess();
        } else {
            showToast("支付失败");
        }
    }

    /**
     * Tag that lets mHandler pick out the Alipay result message.
     */
    private static final int SDK_PAY_FLAG = 1;

    //支付宝
    Handler mHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                // The raw Alipay result string is parsed, and its status is compared as text.
                PayResult payResult = new PayResult((String) msg.obj);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultInfo = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultInfo, "9000")) {
                    showToast("支付成功");
                    paySuccess();
                } else if (TextUtils.equals(resultInfo, "8000")) {
                    showToast("支付结果确认中");
                } else {
                    showToast("支付失败");
                }
            }
        }
    };


    /**
     * 获取钱包余额
     */
    private void getWalletBalance() {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                dismissLoadingDialog();
                GetWalletBalanceBean getWalletBalanceBean = GsonUtils.jsonToBean(result, GetWalletBalanceBean.class, InterestCircleAcDetailActivity.this);
                if (getWalletBalanceBean != null) {
                    double walletBalance = getWalletBalanceBean.getData().getBalance();
                    showPayType(walletBalance, money);
                } else {
                    showToast("请求失败");
                }
            }
        });
        String path = RequestUrlPaths.BASE_PATH + "app/getPayMethod.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        try {
            httpClientUtil.postRequest(path, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers balance (dialog type 6, with the balance shown), Alipay (0) and WeChat (7), and maps
     * each choice to payType 3, 2 and 1. For example, picking 6 sends type "3" through
     * joinActivity. An unknown dialog type leaves payType as it was, and while that is still 0
     * nothing is sent.
     */
    private void showPayType(double walletBalance, double todayRent) {
        ArrayList<RechargeCouponPayType> types = new ArrayList<>();
        types.add(new RechargeCouponPayType(6, walletBalance));//显示余额
        types.add(new RechargeCouponPayType(0, -1));//不显示余额
        types.add(new RechargeCouponPayType(7, -1));//不显示余额
        PayTypeDialog payTypeDialog = PayTypeDialog.newInstance(String.valueOf(todayRent), types);
        payTypeDialog.setOnPayClickListener((type) -> {
            switch (type.getType()) {
                case 0:
                    //支付宝
                    payType = 2;
                    break;
                case 6:
                    //余额
                    payType = 3;
                    break;
                case 7:
                    //微信
                    payType = 1;
                    break;
            }
            if (payType > 0) {
                joinActivity();
            }
        });
        payTypeDialog.show(getSupportFragmentManager(), "payTypeDialog");
    }

    /**
     * Shared end point for all three payment routes: shows a toast and reloads the detail, so the
     * join state and member list reflect the signup.
     */
    void paySuccess() {
        showToast("支付成功");
        getActivityDetail();
    }

    /**
     * Unregisters from EventBus, pairing the registration made in initView, so no payment event
     * reaches a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
