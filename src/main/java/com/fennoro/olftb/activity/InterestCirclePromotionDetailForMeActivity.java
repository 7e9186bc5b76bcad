/*
 * Shows the creator's own view of a red-packet promotion on a post: the post card, its interest
 * circle, the claimed and total amounts, and a list of receivers. initView reads proid and postId
 * from the launching Intent and wires the click handlers. initData then posts postId with the
 * stored token, and the response callback stores the payload in data, sets isTop and isShield, and
 * fills each section. The "more" menu is rebuilt from isDel, isTop and isShield each time it
 * opens. Its items send separate POST requests whose callbacks toggle those flags or finish the
 * screen.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.RedAdapter;
import com.fennoro.olftb.bean.Location;
import com.fennoro.olftb.bean.ShareBean;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.PostDetail;
import com.fennoro.olftb.bean.jsonbean.TipOffForumPostBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.fragment.InterestCircleIndexFragment;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.ImageUrlUtils;
import com.fennoro.olftb.utils.ImageUtils;
import com.fennoro.olftb.utils.MyStatusBarUtil;
import com.fennoro.olftb.utils.NumberUtils;
import com.fennoro.olftb.widget.BottomMenuDialog;
import com.fennoro.olftb.widget.UserTipDialog;
import com.fennoro.olftb.wxapi.wxshare.WXShareUtil;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessagePromote;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的红包推广详情
 */
@ContentView(R.layout.activity_interestcircle_promotion_detail_forme)
public class InterestCirclePromotionDetailForMeActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;

    @ViewInject(R.id.iv_interestCircleHead)
    ImageView ivInterestCircleHead;
    @ViewInject(R.id.iv_postHead)
    ImageView ivPostHead;
    @ViewInject(R.id.tv_interestCircleName)
    TextView tvInterestCircleName;
    @ViewInject(R.id.tv_interestCircleUserNum)
    TextView tvInterestCircleUserNum;

    @ViewInject(R.id.tv_postTitle)
    TextView tvPostTitle;
    @ViewInject(R.id.tv_postSummary)
    TextView tvPostSummary;
    @ViewInject(R.id.tv_location)
    TextView tvLocation;
    @ViewInject(R.id.rl_post)
    RelativeLayout rlPost;
    @ViewInject(R.id.tv_goInterestCircle)
    TextView tvGoInterestCircle;

    @ViewInject(R.id.tv_moneyTotal)
    TextView tvRedPacketMoneyTotal;
    @ViewInject(R.id.tv_money)
    private TextView tvRedPacketMoney;
    @ViewInject(R.id.tv_number)
    TextView tvRedPacketNumber;

    @ViewInject(R.id.rvData)
    ListView rvData;

    @ViewInject(R.id.llRedPacketMoney)
    LinearLayout llRedPacketMoney;

    @ViewInject(R.id.ll_more)
    LinearLayout llMore;

    @ViewInject(R.id.layoutGroup)
    RelativeLayout layoutGroup;

    @ViewInject(R.id.tvOver)
    TextView tvOver;


    /**
     * Set by showGroup from the response and passed on to the circle screens; null until the first
     * successful load.
     */
    String groupId;
    /**
     * Taken from the "postId" extra; sent as the post id in every request made by this screen.
     */
    String postId;
    /**
     * Created lazily on the first tap of ll_more and then reused; its menu labels are replaced on
     * every show.
     */
    BottomMenuDialog morePopupWindow;
    /**
     * Rebuilt by showPostInfo after each successful load, so it is null until then and the "分享"
     * item does nothing before data arrives.
     */
    BottomMenuDialog sharePopup;
    /**
     * Toggled locally after a successful pin or unpin response, because the screen does not reload
     * after menu actions.
     */
    private boolean isTop;
    private boolean isShield;
    /**
     * True only when the response's activity.isDel is 1; while true, the more menu leaves out
     * stop-promotion and share.
     */
    private boolean isDel;
    /**
     * Last successful response payload; the post-card tap and the stop-promotion item both return
     * early while it is null.
     */
    PostDetail.Data data;
    /**
     * Built only when the post has an address; taps on tv_location are ignored while it is null.
     */
    Location loaction;

    @Override
    public void initView() {
        MyStatusBarUtil.setColor(getWindow(), Color.parseColor("#d42718"));
        MyStatusBarUtil.setStatusBarLightMode(getWindow(), false);

        // proid is declared further down the class; when non-empty it replaces postId as the id
        // given to InterestCircleProDetailsActivity.
        proid = getIntent().getStringExtra("proid");
        postId = getIntent().getStringExtra("postId");

        tvGoInterestCircle.setOnClickListener(this);
        back_ll.setOnClickListener(this);
        rlPost.setOnClickListener(this);
        llMore.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The only load of the screen; later actions change local flags instead of fetching again.
        getRewardReceivingByUser();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.tv_goInterestCircle:
                Intent intent = new Intent(context, InterestCircleIndexActivity.class);
                intent.putExtra("groupId", groupId);
                startActivity(intent);
                break;
            case R.id.ll_more:
                showMorePopupWindow();
                break;
            case R.id.tv_location:
                if (loaction != null) {
                    intent = new Intent(context, LocationDetailActivity.class);
                    intent.putExtra("latlng", loaction);
                    startActivity(intent);
                }
                break;
            case R.id.rl_post:
                if (data == null) {
                    return;
                }
                // Prefers data.post and falls back to data.fourmPost; the early returns keep
                // startActivity from running with no chosen target.
                PostDetail.Post fourmPost = null;
                if (data.post == null) {
                    fourmPost = data.fourmPost;
                } else {
                    fourmPost = data.post;
                }
                if (fourmPost == null) {
                    return;
                }
                // This check runs first, so a type-24 post with a fourmId always opens
                // InterestCircleAcDetailActivity, keyed by fourmId, whatever the shareId extra
                // holds.
                if (fourmPost.postType == 24 && !TextUtils.isEmpty(fourmPost.fourmId)) {
                    intent = new Intent(context, InterestCircleAcDetailActivity.class);
                    intent.putExtra("postId", fourmPost.fourmId);
                    intent.putExtra("groupId", groupId);
                } else {
                    // Without a "shareId" extra, every other post opens MomentsDetailsActivity
                    // with this screen's postId.
                    if (TextUtils.isEmpty(getIntent().getStringExtra("shareId"))) {
                        intent = new Intent(context, MomentsDetailsActivity.class);
                        intent.putExtra("postId", postId);
                    } else {
                        if (fourmPost.postType == 24 && !TextUtils.isEmpty(fourmPost.weburl)) {
                            String url = fourmPost.weburl;
                            if (!fourmPost.weburl.startsWith("http")) {
                                url = "http://" + fourmPost.weburl;
                            }
                            intent = new Intent(context, WebAdvActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("title", "示例社区");
                        } else {
                            // Shared non-web posts open the product detail screen, which receives
                            // the "chatId" extra forwarded unchanged.
                            intent = new Intent(context, InterestCircleProDetailsActivity.class);
                            intent.putExtra("chatId", getIntent().getStringExtra("chatId"));
                            if (TextUtils.isEmpty(proid)) {
                                intent.putExtra("postId", postId);
                            } else {
                                intent.putExtra("postId", proid);
                            }
                        }
                    }
                }
                startActivity(intent);
                break;
        }
    }

    /**
     * 通过用户获取奖励
     */
    void getRewardReceivingByUser() {
        // Fetches the promotion detail and routes the parsed payload to showPostInfo,
        // showRedPacketMoney and showGroup, in that order, before setting the list adapter.
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String data) {
                // The response can arrive after the activity has closed; returning here keeps the
                // code from touching views of a destroyed activity.
                if (isDestroyed()) {
                    return;
                }
                dismissLoadingDialog();
                PostDetail bean = GsonUtils.jsonToBean(data, PostDetail.class, InterestCirclePromotionDetailForMeActivity.this);
                // A parse failure, or a body without data, only shows a failure toast, so all
                // sections keep their layout defaults.
                if (bean != null && bean.data != null) {
                    // The post is read from fourmPost here, while the post-card tap prefers
                    // data.post when it is present.
                    PostDetail.Post post = bean.data.fourmPost;
                    InterestCirclePromotionDetailForMeActivity.this.data = bean.data;
                    // Only the value 1 counts as true; any other value, including 0, leaves the
                    // flag false.
                    isTop = post.isTop == 1;
                    isShield = post.shield == 1;
                    showPostInfo(post, bean.data.isMember);
                    showRedPacketMoney(bean.data);
                    showGroup(bean.data.group);
                    // The adapter is set only when a list is present; otherwise the ListView stays
                    // empty.
                    if (bean.data.list != null) {
                        rvData.setAdapter(new RedAdapter(InterestCirclePromotionDetailForMeActivity.this, bean.data.list));
                    }
                } else {
                    showToast("网络请求失败");
                }
            }
        });
        String requestUrl = RequestUrlPaths.BASE_PATH + "forumjson/getRewardReceivingByUser.html";
        Map<String, String> params = new HashMap<>(2);
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("postId", postId);
        try {
            httpClientUtil.postRequest(requestUrl, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String proid;

    /**
     * Fills the post card, builds the share popup for this post, and prepares the location.
     * isMember selects the member price when the post is not on sale.
     */
    void showPostInfo(final PostDetail.Post post, final int isMember) {
        // The image is set only when pics is non-empty. Type-24 web posts use shareImg, with the
        // image host prefixed when the value does not start with "http". Other posts use the first
        // picture's URL.
        if (post.pics != null && post.pics.size() != 0) {
            if (post.postType == 24 && !TextUtils.isEmpty(post.weburl)) {
                if (post.shareImg.startsWith("http")) {
                    GlideHelper.with(context, post.shareImg).into(ivPostHead);
                } else {
                    GlideHelper.with(context, "http://image.example/" + post.shareImg).into(ivPostHead);
                }
            } else {
                GlideHelper.with(context, post.pics.get(0).getPicUrl()).into(ivPostHead);
            }
        }

        if (post.postType == 24 && !TextUtils.isEmpty(post.fourmId)) {
            tvPostTitle.setText(post.shareName);
            tvPostSummary.setText(post.shareTitle);
        } else {
            // A price is shown only when the screen was opened with a shareId and the price parses
            // to a non-zero value. Otherwise the summary shows a relative day offset of
            // createTimeStr.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("shareId")) && NumberUtils.strToDouble(post.price) != 0) {
                String price = "";
                // Price priority is specialPrice when on sale, then memberPrice for members, then
                // price; e.g. isSale 0, isMember 1, memberPrice "8.00" shows "¥8.00".
                if (post.isSale == 1) {
                    price = post.specialPrice;
                } else if (isMember == 1) {
                    price = post.memberPrice;
                } else {
                    price = post.price;
                }
                tvPostSummary.setText("¥" + price);
                tvPostTitle.setText(post.content);
            } else {
                tvPostSummary.setText(DateUtil.getOffsetDays(post.createTimeStr));
                tvPostTitle.setText(post.content);
            }
        }
        sharePopup = new BottomMenuDialog();
        sharePopup.setMenus(Arrays.asList("发送给公社好友", "发送给微信好友"));
        // Either item first uploads a bitmap of what iv_postHead currently draws, and acts only in
        // setPictureUrl once the upload returns a URL. The position is captured from the click.
        sharePopup.setOnMenuItemClickListener(new BottomMenuDialog.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(String item, int position) {
                new ImageUrlUtils(new ImageUrlUtils.IUploadImageListen() {
                    @Override
                    public void setPictureUrl(final String url) {
                        // Builds a promote message that carries the uploaded image under the image
                        // host, the same price priority as the card, and post.price as the
                        // original price. It is then handed to the friend picker with type
                        // "promote".
                        if (position == 0) {
                            String price = "";
                            if (post.isSale == 1) {
                                price = post.specialPrice;
                            } else if (isMember == 1) {
                                price = post.memberPrice;
                            } else {
                                price = post.price;
                            }
                            IMCustomMessagePromote imCustomMessagePromote = new IMCustomMessagePromote();
                            imCustomMessagePromote.setImagePath("http://image.example/" + url);
                            imCustomMessagePromote.setPostId(postId);
                            imCustomMessagePromote.setPrice(price);
                            imCustomMessagePromote.setOriginPrice(post.price);
                            imCustomMessagePromote.setTitle(post.content);
                            Intent intent = new Intent(InterestCirclePromotionDetailForMeActivity.this, IMSendSelFriendActivity.class);
                            intent.putExtra("type", "promote");
                            intent.putExtra("promote", imCustomMessagePromote);
                            startActivity(intent);
                        } else if (position == 1) {
                            ShareBean shareBean = new ShareBean();
                            shareBean.setTitle(post.title);
                            shareBean.setId(postId);
                            String fourmUserId = SPManager.getString(InterestCirclePromotionDetailForMeActivity.this, "fourmUserId", "");
                            String url2 = String.format("pages/home/productDetail/productDetail?postId=%s&userId=%s", postId, fourmUserId);
                            shareBean.setUrl(url2);
                            Bitmap bitmap = ImageUtils.viewSaveToBitmap(findViewById(R.id.iv_postHead));
                            shareBean.setImageBitmap(bitmap);
                            shareBean.setContent(post.content);
                            WXShareUtil.shareToWXFriend(context, shareBean);
                        }
                    }
                }).uploadImage(ImageUtils.viewSaveToBitmap(findViewById(R.id.iv_postHead)));
            }
        });

        // The location row is shown only for a non-empty address and otherwise keeps its layout
        // visibility.
        if (!TextUtils.isEmpty(post.address)) {
            tvLocation.setVisibility(View.VISIBLE);
            tvLocation.setText(post.address);
            loaction = new Location();
            loaction.setTitle(post.address);
            loaction.setSnippet(post.detailAddress);
            double latitude = Double.valueOf(post.latitude);
            double longitude = Double.valueOf(post.longitude);
            // The point is attached only when both coordinates are non-zero; e.g. latitude 0
            // leaves a Location with title and snippet but no point, and it can still be tapped.
            if (latitude != 0 && longitude != 0) {
                loaction.setLatLonPoint(new LatLonPoint(latitude, longitude));
            }
        }
    }

    /**
     * Stores the group id, then shows the circle's head image, name and member count. layoutGroup
     * is made visible for every group except one fixed id and is never hidden here.
     */
    void showGroup(PostDetail.Group group) {
        groupId = group.id;
        if (!"f9a893a9685c0ad001685f9186ed3b3e".equals(groupId)) {
            layoutGroup.setVisibility(View.VISIBLE);
        }

        // Relative head paths get the same image-host prefix as post images; the extra argument 3
        // is passed to GlideHelper unchanged.
        if (group.head.startsWith("http")) {
            GlideHelper.with(context, group.head, 3).into(ivInterestCircleHead);
        } else {
            GlideHelper.with(context, "http://image.example/" + group.head, 3).into(ivInterestCircleHead);
        }

        tvInterestCircleName.setText(group.shareTitle);
        tvInterestCircleUserNum.setText(String.format("%s名成员", group.partakeNum));
    }


    /**
     * Chooses between the received amount and the over/refund notice, then writes the claim
     * counters. It also sets isDel, which drives the more menu.
     */
    void showRedPacketMoney(PostDetail.Data data) {
        // Without an activity, isDel keeps its previous value, which is false on a first load, and
        // the counters keep their layout text.
        if (data.activity == null) {
            return;
        }
        isDel = data.activity.isDel == 1;
        // While the activity is live, a record with isRob 1 shows that amount to two decimals.
        // Otherwise the over notice is shown with its layout text.
        if (data.activity.isDel == 0) {
            if (data.record.isRob == 1) {
                tvRedPacketMoney.setText(NumberUtils.getDoubleTwoToStr(data.record.money));
                llRedPacketMoney.setVisibility(View.VISIBLE);
                tvOver.setVisibility(View.GONE);
            } else {
                llRedPacketMoney.setVisibility(View.GONE);
                tvOver.setVisibility(View.VISIBLE);
            }
        } else {
            tvOver.setVisibility(View.VISIBLE);
            llRedPacketMoney.setVisibility(View.GONE);
            // For a stopped activity, the notice is rewritten with the refunded amount, e.g.
            // refund 12.5 gives "未领取的12.50元已退回消费券".
            String tempTotal = NumberUtils.getDoubleTwoToStr(data.activity.refund);
            tvOver.setText("未领取的" + tempTotal + "元已退回消费券");
        }

        // Shows claimed count over the fixed count, e.g. sendNum 3 and fixedNum 10 give "领取3/10".
        // The next line does the same for money.
        tvRedPacketNumber.setText(String.format("领取%s/%s", data.activity.sendNum, data.activity.fixedNum));
        String activityMoney = NumberUtils.getDoubleTwoToStr(data.activity.activityMoney);
        tvRedPacketMoneyTotal.setText(String.format("已领取 %s元/%s元", NumberUtils.getDoubleTwoToStr(data.activity.sendMoney), activityMoney));

    }

    /**
     * Builds the dialog and its listener once; the listener reads data and the flags at click
     * time, so it always acts on current state.
     */
    private void showMorePopupWindow() {
        if (morePopupWindow == null) {
            morePopupWindow = new BottomMenuDialog();

            morePopupWindow.setOnMenuItemClickListener(new BottomMenuDialog.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(String item, int position) {
                    // Dispatch goes by exact label text, so labels here must match those added
                    // below. The final else handles both "屏蔽" and "取消屏蔽".
                    if (item.equals("取消置顶") || item.equals("置顶")) {
                        setTopicPostIsTop();
                    } else if (item.equals("停止推广")) {
                        if (data == null || data.activity == null) {
                            return;
                        }
                        // The refund shown is activityMoney minus sendMoney via NumberUtils.sub,
                        // e.g. 100 and 35.5 give "64.50". The request is sent only after the user
                        // confirms.
                        UserTipDialog userTipDialog = UserTipDialog.newInstance("确定要停止推广？", "推广停止后剩余" + NumberUtils.getDoubleTwoToStr(NumberUtils.sub(data.activity.activityMoney, data.activity.sendMoney)) + "元推广金额将会原路退回。");
                        userTipDialog.setOnSureClickListener(new UserTipDialog.OnSureClickListener() {
                            @Override
                            public void onSure() {
                                setCancelPromotion();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        userTipDialog.show(getSupportFragmentManager(), "");
                    } else if ("分享".equals(item)) {
                        if (sharePopup != null) {
                            sharePopup.show(getSupportFragmentManager(), "showShare");
                        }
                    } else if ("删除".equals(item)) {
                        deletePost();
                    } else if ("举报".equals(item)) {
                        tipOffForumPost("");
                    } else {
                        shieldPost();
                    }
                }
            });
        }
        // Menu order is delete, then stop and share when not isDel, then the pin and shield labels
        // chosen from the current flags. E.g. isDel false, isTop true, isShield false gives 删除,
        // 停止推广, 分享, 取消置顶, 屏蔽.
        List<String> menus = new ArrayList<>();
        menus.add("删除");
        if (!isDel) {
            menus.add("停止推广");
            menus.add("分享");
        }

        menus.add(isTop ? "取消置顶" : "置顶");
        menus.add(isShield ? "取消屏蔽" : "屏蔽");
        morePopupWindow.setMenus(menus);
        morePopupWindow.show(getSupportFragmentManager(), "morePopupWindow");
    }

    /**
     * 屏蔽
     */
    void shieldPost() {
        // Toggles the shield state. On result 1 it flips isShield and sets the static isUpdate
        // flags of InterestCircleIndexActivity and InterestCircleIndexFragment; any other result
        // shows nothing.
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String data) {
                BaseBean bean = GsonUtils.jsonToBean(data, BaseBean.class, InterestCirclePromotionDetailForMeActivity.this);
                if (bean != null && bean.result == 1) {
                    if (!isShield) {
                        showToast("屏蔽成功");
                    } else {
                        showToast("取消成功");
                    }
                    isShield = !isShield;
                    InterestCircleIndexActivity.isUpdate = true;
                    InterestCircleIndexFragment.isUpdate = true;
                }
            }
        });
        String requestUrl = RequestUrlPaths.BASE_PATH + "updateForumPostShield.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        // flag "1" asks to shield when the post is not shielded, and "0" asks to unshield.
        params.put("flag", !isShield ? "1" : "0");
        params.put("postId", postId);
        try {
            httpClientUtil.postRequest(requestUrl, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止推广
     */
    private void setCancelPromotion() {
        // On result 1 it shows a success toast, and on any other parsed result it shows the
        // server's msg. isDel and the views are left as they were.
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String data) {
                BaseBean bean = GsonUtils.jsonToBean(data, BaseBean.class, InterestCirclePromotionDetailForMeActivity.this);
                if (bean != null && bean.result == 1) {
                    showToast("停止推广成功");
                } else if (bean != null) {
                    showToast(bean.msg);
                }
            }
        });
        String requestUrl = RequestUrlPaths.BASE_PATH + "forumjson/stopRedPacketsActivity.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        // The post id is sent under the "groupId" key.
        params.put("groupId", postId);

        try {
            httpClientUtil.postRequest(requestUrl, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将话题设类置顶
     */
    void setTopicPostIsTop() {
        // Same pattern as shieldPost, but for pinning: on success isTop flips and both isUpdate
        // flags are set.
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String data) {
                BaseBean bean1 = GsonUtils.jsonToBean(data, BaseBean.class, InterestCirclePromotionDetailForMeActivity.this);
                if (bean1 != null && bean1.result == 1) {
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
        // This request uses BASE_FORUMJSON_PATH, unlike the others, which append "forumjson/" to
        // BASE_PATH.
        String requestUrl = RequestUrlPaths.BASE_FORUMJSON_PATH + "setTopicPostIsTop.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        // Sends the desired state: "1" pins an unpinned post, and "0" unpins a pinned one.
        params.put("isTop", isTop ? "0" : "1");
        params.put("id", postId);
        try {
            httpClientUtil.postRequest(requestUrl, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the post with the given reason and tableType "0". Only a data code equal to
     * "success" counts as a success.
     */
    void tipOffForumPost(String reason) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String data) {
                // A null body is reported as a server connection error before any parsing.
                if (data == null) {
                    YGApplication.showToast(InterestCirclePromotionDetailForMeActivity.this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                TipOffForumPostBean tipOffForumPostBean = GsonUtils.jsonToBean(data, TipOffForumPostBean.class);
                try {
                    if (tipOffForumPostBean.getData().getCode().equals("success")) {
                        YGApplication.showToast(InterestCirclePromotionDetailForMeActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
                    }
                } catch (NullPointerException e) {
                    YGApplication.showToast(InterestCirclePromotionDetailForMeActivity.this, "举报失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        String requestUrl = RequestUrlPaths.BASE_PATH + "forumjson/TipOffAndComplaintForumPost.html";
        String token = SPManager.getString(this, "token", "");
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("postId", postId);
        params.put("reason", reason);
        params.put("tableType", "0");
        try {
            httpClientUtil.postRequest(requestUrl, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除话题
     */

    private void deletePost() {
        // Deletes the post and closes this screen only on result 1; every other response is
        // ignored without a message.
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String data) {
                BaseBean bean = GsonUtils.jsonToBean(data, BaseBean.class, InterestCirclePromotionDetailForMeActivity.this);
                if (bean != null && bean.result == 1) {
                    if (bean.result == 1) {
                        showToast("删除成功");
                        finish();
                    }
                }
            }
        });
        String requestUrl = RequestUrlPaths.BASE_PATH + "forumjson/deletePost.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("id", postId);
        try {
            httpClientUtil.postRequest(requestUrl, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
