/*
 * Drives a community page screen: it reads the group id from the launching intent or a deep link,
 * loads the group's profile, banned state, carousel and posts from the server, and renders them
 * into an app bar header above a post list. Profile data from getInterestCircleInfo fills shared
 * fields (isCreate, isAdmin, isJoin, isTopCircle, closePush, address and coordinates) that the
 * click handler, the overflow menu and the post popup all read later, so those paths behave
 * according to the last successful profile load. Every server action (follow, unfollow, close or
 * open, push toggle, pin) posts a form through HttpClientUtil, and most reload the profile on
 * success to refresh the header. Posts are paged: page holds the last requested page, page 1
 * replaces the list and later pages append.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.HomeIndexProAdapter;
import com.fennoro.olftb.adapter.InterestCirclePostAdapter;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.bean.Location;
import com.fennoro.olftb.bean.ShareBean;
import com.fennoro.olftb.bean.UserPostBean;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.ExpiredBean;
import com.fennoro.olftb.bean.jsonbean.GetCommunityCarouselNewBean;
import com.fennoro.olftb.bean.jsonbean.GetInterestCircleInfoBean;
import com.fennoro.olftb.bean.jsonbean.GetPosterQrCodeBean;
import com.fennoro.olftb.bean.jsonbean.InterestCirclePostBean;
import com.fennoro.olftb.bean.jsonbean.InterestCircleUpdateDB;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.ImageUtils;
import com.fennoro.olftb.view.xpopup.XPopup;
import com.fennoro.olftb.view.xpopup.enums.PopupAnimation;
import com.fennoro.olftb.view.xpopup.interfaces.OnConfirmListener;
import com.fennoro.olftb.widget.BannerHolder;
import com.fennoro.olftb.widget.BottomMenuDialog;
import com.fennoro.olftb.widget.PostInterestCirclePopup;
import com.fennoro.olftb.widget.PosterInterestCirclePopupView;
import com.fennoro.olftb.widget.UserTipDialog;
import com.fennoro.olftb.wxapi.wxshare.WXShareUtil;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessageArticle;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessagePerson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPreview;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_interestcircle_index)
public class InterestCircleIndexActivity extends BaseActivity implements View.OnClickListener, BaseRecyclerAdapter.OnLoadMoreListener {

    /**
     * Static flag checked in onRestart; when true the profile and the first page of posts are
     * reloaded instead of only rechecking expiry, and the flag is cleared.
     */
    public static boolean isUpdate;
    /**
     * Post filter codes sent as the server's postType parameter; POSTTYPE_PRO also switches the
     * list to a two-column grid with the product adapter.
     */
    public final int POSTTYPE_ALL = 240;
    public final int POSTTYPE_MOMENT = 150;
    public final int POSTTYPE_PRO = 230;
    @ViewInject(R.id.app_bar)
    AppBarLayout appBar;
    @ViewInject(R.id.id_top_banner)
    ConvenientBanner topBanner;
    @ViewInject(R.id.cvHead)
    CardView cvHead;
    @ViewInject(R.id.ivShare)
    ImageView ivShare;
    @ViewInject(R.id.ivCode)
    ImageView ivCode;
    @ViewInject(R.id.iv_coupon)
    ImageView ivCoupon;
    @ViewInject(R.id.ll_group_info)
    LinearLayout llGroupInfo;
    @ViewInject(R.id.back_ll)
    private LinearLayout llBack;
    @ViewInject(R.id.iv_head)
    private ImageView ivHead;
    @ViewInject(R.id.ivAuthentication)
    ImageView ivAuthentication;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.tv_content)
    private TextView tvContent;
    @ViewInject(R.id.tv_join)
    private TextView tvJoin;
    @ViewInject(R.id.tv_place)
    TextView tvPlace;
    @ViewInject(R.id.iv_choose)
    private ImageView ivChoose;
    @ViewInject(R.id.rvData)
    RecyclerView rvData;
    @ViewInject(R.id.tv_typeAll)
    TextView tvTypeAll;
    @ViewInject(R.id.tv_typeMoments)
    TextView tvTypeMoments;
    @ViewInject(R.id.tv_typePros)
    TextView tvTypePros;
    @ViewInject(R.id.tvOrder)
    TextView tvOrder;
    @ViewInject(R.id.layout_operate)
    RelativeLayout layoutOperate;
    @ViewInject(R.id.iv_postInterestCircle)
    ImageView ivPostInterestCircle;
    @ViewInject(R.id.tv_advertTitle)
    TextView tvAdvertTitle;
    @ViewInject(R.id.viewLine)
    View viewLine;
    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout swipeLayout;
    PostInterestCirclePopup postInterestCirclePopup;
    BottomMenuDialog sharePopupWindow;
    @ViewInject(R.id.tvClose)
    TextView tvClose;
    @ViewInject(R.id.tvIndustry)
    TextView tvIndustry;
    @ViewInject(R.id.llNoData)
    LinearLayout llNoData;
    @ViewInject(R.id.tv_no_data)
    TextView tv_no_data;
    @ViewInject(R.id.tv_no_data_tip)
    TextView tv_no_data_tip;
    @ViewInject(R.id.tv_read_num)
    TextView tvReadNum;
    @ViewInject(R.id.tv_tabBarTitle)
    private TextView tvTabBarTitle;
    /**
     * Adapter for the all and moment filters; proDataAdapter serves the product filter, and
     * getWorkGroupPost swaps between them on each first-page load.
     */
    private InterestCirclePostAdapter interestCirclePostAdapter;
    HomeIndexProAdapter proDataAdapter;
    UserPostBean post;
    /**
     * Id of the group this screen shows; every request uses it and none of them work if it stays
     * empty.
     */
    String id, address, detailAddress, interestCircleTitle;
    String headImageUrl;
    String industry, industryId, settlement;
    Location locationInfo;
    /**
     * Coordinates loaded from the profile or picked by the user; a value within 0.000001 of zero
     * counts as missing (see isDoubleZero).
     */
    double latitude, longitude;
    /**
     * Role flags from the profile: 1 means the user created the group or administers it, and both
     * decide which actions and icons are offered.
     */
    int isAdmin, isCreate;
    GetInterestCircleInfoBean getInterestCircleInfoBean;
    BottomMenuDialog menuPopupWindow;
    /**
     * isJoin 1 means the user follows the group; isDel -1 marks a closed group; isShield holds the
     * raw result of the banned check and is passed to the post popup.
     */
    private int postType, isJoin, isTop, isDel, isShield;
    /**
     * Fee state from the expiry check: 0 lets creators and admins post, 1 shows an expiry dialog
     * instead.
     */
    private int isExpire;
    private boolean isTopCircle;
    /**
     * Last requested page of posts; reset to 1 by refresh, filter change and reloads, and
     * increased by one on each load-more request.
     */
    private int page;
    private int isPreviewBanner;
    /**
     * Fallback location passed by the caller, used by getInterestCircleInfo whenever the server
     * returns an empty address or a zero coordinate.
     */
    double tmpLongitude, tmpLatitude;
    String tmpAddress, tmpDetailAddress;

    @Override
    public void initView() {
        // Selected state on the title and advert text lets a marquee-style TextView scroll long
        // text.
        tvTitle.setSelected(true);
        tvAdvertTitle.setSelected(true);

        id = getIntent().getStringExtra("groupId");
        tmpLongitude = getIntent().getDoubleExtra("longitude", 0.0);
        tmpLatitude = getIntent().getDoubleExtra("latitude", 0.0);
        tmpAddress = getIntent().getStringExtra("address");
        tmpDetailAddress = getIntent().getStringExtra("detailAddress");
        // Deep links carry the group id as a groupId query parameter instead of an intent extra.
        if (TextUtils.isEmpty(id)) {
            Uri data = getIntent().getData();
            if (data != null)
                id = data.getQueryParameter("groupId");
        }

        isTop = getIntent().getIntExtra("isTop", 0);
        // Records a click for this group and the pushId extra in the local database before
        // anything is loaded.
        InterestCircleUpdateDB interestCircleUpdateDB = new InterestCircleUpdateDB(context);
        interestCircleUpdateDB.updateClick(id, getIntent().getStringExtra("pushId"));
        isPreviewBanner = getIntent().getIntExtra("isPreviewBanner", 0);
        // isPreviewBanner 1 labels the bar as a preview ("预览"), any other value as the home page.
        if (isPreviewBanner == 1) {
            tvTabBarTitle.setText("预览");
        } else {
            tvTabBarTitle.setText("主页");
        }

        llBack.setOnClickListener(this);
        tvPlace.setOnClickListener(this);
        llGroupInfo.setOnClickListener(this);
        ivPostInterestCircle.setOnClickListener(this);
        layoutOperate.setOnClickListener(this);
        tvJoin.setOnClickListener(this);
        ivChoose.setOnClickListener(this);
        tvTypeAll.setOnClickListener(this);
        tvTypeMoments.setOnClickListener(this);
        tvTypePros.setOnClickListener(this);
        tvAdvertTitle.setOnClickListener(this);
        ivCode.setOnClickListener(this);
        tvOrder.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        tvTypeAll.setSelected(true);
        postType = POSTTYPE_ALL;
        // Banner keeps a 23:5 ratio to the screen width; for a 1080 px wide screen the height is
        // 1080 * 5 / 23 = 234 px after integer division.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topBanner.getLayoutParams();
        params.width = DeviceUtils.getScreenWidth(context);
        params.height = params.width * 5 / 23;
        //设置indicator
        topBanner.setPageIndicator(new int[]{R.drawable.point_normal1,R.drawable.point_focus1})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .startTurning(3000);

        // Bar title shows the group name only when the app bar is fully collapsed (offset equals
        // the total scroll range) and a name has loaded; otherwise a fixed label. The divider line
        // follows the same collapsed test.
        appBar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            if (Math.abs(verticalOffset) == Math.abs(appBarLayout.getTotalScrollRange()) && !TextUtils.isEmpty(interestCircleTitle))
                tvTabBarTitle.setText(interestCircleTitle);
            else {
                tvTabBarTitle.setText("公社号主页");
            }
            viewLine.setVisibility(Math.abs(verticalOffset) == Math.abs(appBarLayout.getTotalScrollRange()) ? View.VISIBLE : View.GONE);
        });

        proDataAdapter = new HomeIndexProAdapter(context);
        interestCirclePostAdapter = new InterestCirclePostAdapter(this);
        rvData.setAdapter(interestCirclePostAdapter);
        // Starts with the linear list; getWorkGroupPost replaces both the layout manager and the
        // adapter each time page 1 arrives.
        rvData.setLayoutManager(new LinearLayoutManager(context, StaggeredGridLayoutManager.VERTICAL, false));

        // Pull to refresh reloads only the first page of posts, not the profile or the banner.
        swipeLayout.setOnRefreshListener(() -> {
            page = 1;
            getWorkGroupPost(page);
        });
    }

    @Override
    public void initData() {
        token = SPManager.getString(this, "token", "");
        getInterestCircleInfo();
        isBanned();
        getCommunityCarouselNew();
        page = 1;
        getWorkGroupPost(page);
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        getWorkGroupPost(page);
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.iv_choose:
                showMenuPopupWindow();
                break;
            case R.id.tv_join:
                joinInterestCircle();
                break;
            case R.id.tv_place:
                // An empty place label means the profile has not loaded yet, so the tap is
                // ignored.
                if (TextUtils.isEmpty(tvPlace.getText().toString()))
                    return;
                // Creators go to group settings; other users open a map view only when a location
                // is known: the label is not the no-address text and at least one coordinate is
                // non-zero.
                if (isCreate == 1) {
                    Intent intent = new Intent(context, InterestCircleMoreSettingActivity.class);
                    intent.putExtra("groupId", id);
                    intent.putExtra("title", interestCircleTitle);
                    intent.putExtra("image", headImageUrl);
                    intent.putExtra("isAuthentication", isAuthentication);
                    startActivity(intent);
                } else {
                    if (!tvPlace.getText().toString().equals("当前无地址信息") && (!isDoubleZero(latitude) || !isDoubleZero(longitude))) {
                        Intent intent = new Intent(context, LocationDetailActivity.class);
                        Location locationInfo = new Location();
                        locationInfo.setTitle(address);
                        locationInfo.setSnippet(detailAddress);
                        // The map point is attached only when both coordinates are exactly
                        // non-zero; with one zero coordinate the map screen opens with just title
                        // and snippet.
                        if (latitude != 0 && longitude != 0) {
                            locationInfo.setLatLonPoint(new LatLonPoint(latitude, longitude));
                            intent.putExtra("latlng", locationInfo);
                        }
                        startActivity(intent);
                    }
                }
                break;
            case R.id.ivShare:
                showSharePopupWindow();
                break;
            case R.id.ivCode:
                // Needs a loaded profile because every extra comes from its data.
                if (getInterestCircleInfoBean != null) {
                    Intent intent = new Intent(context, InterestCircleCodeActivity.class);
                    intent.putExtra("qrCode", getInterestCircleInfoBean.getData().getQrCode());
                    intent.putExtra("title", getInterestCircleInfoBean.getData().getTitle());
                    intent.putExtra("head", getInterestCircleInfoBean.getData().getHead());
                    intent.putExtra("content", getInterestCircleInfoBean.getData().getContent());
                    intent.putExtra("groupId", getInterestCircleInfoBean.getData().getGroupId());
                    startActivity(intent);
                }
                break;
            case R.id.ll_group_info:
                if (isCreate == 1) {
                    Intent intent = new Intent(context, InterestCircleMoreSettingActivity.class);
                    intent.putExtra("groupId", id);
                    intent.putExtra("title", interestCircleTitle);
                    intent.putExtra("image", headImageUrl);
                    intent.putExtra("isAuthentication", isAuthentication);
                    startActivity(intent);
                }
                break;
            // The tab colour is set even when the tab is already selected; setPostType then
            // returns early without reloading.
            case R.id.tv_typeAll:
                tvTypeAll.setTextColor(Color.parseColor("#212121"));
                setPostType(POSTTYPE_ALL);
                break;
            case R.id.tv_typeMoments:
                tvTypeMoments.setTextColor(Color.parseColor("#212121"));
                setPostType(POSTTYPE_MOMENT);
                break;
            case R.id.tv_typePros:
                tvTypePros.setTextColor(Color.parseColor("#212121"));
                setPostType(POSTTYPE_PRO);
                break;
            case R.id.tvOrder:
                Intent intent = new Intent(context, InterestCircleShopMainActivity.class);
                intent.putExtra("groupId", id);
                intent.putExtra("name", tvTitle.getText().toString());
                intent.putExtra("pos", 2);
                startActivity(intent);
                break;
            case R.id.iv_postInterestCircle:
                // Creators and admins get the post popup, or an expiry dialog when the fee check
                // reported isExpire 1; plain users are sent to the group chat instead. The profile
                // must be loaded first because the popup reads the post total from it.
                if (isCreate != 0 || isAdmin != 0) {
                    if (getInterestCircleInfoBean == null) {
                        return;
                    }
                    // isExpire stays 0 until the expiry check returns, so a tap before that opens
                    // the popup.
                    if (isExpire == 0) {
                        XPopup.get(this).hasShadowBg(true).asCustom(initPostInterestCirclePopup())
                                .popupAnimation(PopupAnimation.ScrollAlphaFromBottom)
                                .show();
                    } else if (isExpire == 1) {
                        if (isCreate == 1) {
                            showExpireToCreate();
                        } else {
                            showExpireToUser();
                        }
                    }
                } else {
                    IMChatActivity.startChatByGroupId(context, id);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Offers a creator whose group has expired the renewal screen for this group; cancelling does
     * nothing.
     */
    private void showExpireToCreate() {
        UserTipDialog userTipDialog = UserTipDialog.newInstance("您的公社号已到期", "续费后可正常使用，是否立即续费？", "去续费");
        userTipDialog.setOnSureClickListener(new UserTipDialog.OnSureClickListener() {
            @Override
            public void onSure() {
                Intent intent = new Intent(context, InterestCircleCreateActivity.class);
                intent.putExtra("groupId", id);
                startActivity(intent);
            }

            @Override
            public void onCancel() {

            }
        });
        userTipDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Members cannot renew, so they only get an informational alert.
     */
    private void showExpireToUser() {
        showAlertDialog("群主续费后可以恢复使用", "该公社号已到期", new OnConfirmListener() {
            @Override
            public void onConfirm() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handled results: 291 reloads the first page of posts, 1110 (the code used for the invite
        // list) reloads the profile, and 564 carries a picked location. A result code of 5 also
        // reloads the profile.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 291) {
                page = 1;
                getWorkGroupPost(page);
            } else if (requestCode == 1110) {
                getInterestCircleInfo();
            } else if (requestCode == 564) {
                // A picked location prefers its alias over its title for the displayed address; a
                // null pick clears the address and coordinates. Either way the new values are sent
                // to the server.
                locationInfo = data.getParcelableExtra("info");
                if (locationInfo != null) {
                    detailAddress = locationInfo.getSnippet();
                    longitude = locationInfo.getLatLonPoint().getLongitude();
                    latitude = locationInfo.getLatLonPoint().getLatitude();
                    if (TextUtils.isEmpty(locationInfo.getAlias())) {
                        address = locationInfo.getTitle();
                    } else {
                        address = locationInfo.getAlias();
                    }
                    tvPlace.setText(address);
                } else {
                    detailAddress = "";
                    longitude = 0;
                    latitude = 0;
                    address = "";
                    tvPlace.setText("完善地址信息");
                }
                saveInterestCirclePlace();
            }
        } else if (resultCode == 5) {
            getInterestCircleInfo();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Without the isUpdate flag only the expiry is rechecked, so a creator returning to an
        // expired group sees the renewal dialog again; the carousel is reloaded in both cases.
        if (isUpdate) {
            isUpdate = false;
            getInterestCircleInfo();
            page = 1;
            getWorkGroupPost(page);
        } else {
            isExpired();
        }
        getCommunityCarouselNew();
    }

    /**
     * Builds a fresh bottom menu each time so the labels reflect current state: the push toggle is
     * always listed, the pin toggle only for non-creators, and when following, creators get share
     * while others get unfollow.
     */
    private void showMenuPopupWindow() {
        List<String> menus = new ArrayList<>();
        menuPopupWindow = new BottomMenuDialog();
        menuPopupWindow.setOnMenuItemClickListener((menuText, index) -> {
            // Items are matched by their displayed label text, so renaming a label here also needs
            // the matching case below to change.
            switch (menuText) {
                case "取消推送":
                    Log.i("prince","push");
                    closeOrOpenPush(0);
                    break;
                case "开启推送":
                    Log.i("prince","push");
                    closeOrOpenPush(1);
                    break;
                case "取消置顶":
                case "置顶":
                    // Pinning and unpinning share one action; the value sent is the opposite of
                    // the current pin state, e.g. pinned sends 0.
                    stickFourmPostTop(isTopCircle ? 0 : 1);
                    break;
                case "解散":
                    // Closing and unfollowing need confirmation first; the empty second callback
                    // makes cancel do nothing.
                    showAlertDialog("确定关闭公社号？", "提示", () -> dissInterestCircle(), () -> {
                    });
                    break;
                case "取消关注":
                    showAlertDialog("确定要取消关注公社号？", "提示", () -> quitInterestCircle(), () -> {
                    });
                    break;
                case "邀请":
                    Intent intent = new Intent(context, InterestCircleUserListActivity.class);
                    intent.putExtra("groupId", id);
                    startActivityForResult(intent, 1110);
                    break;
                case "联系群主":
                    IMChatActivity.startChatByGroupId(context, id);
                    break;
                case "关闭":
                case "开启":
                    closeOrOpenCircle();
                    break;
                case "分享":
                    share();
                    break;
            }
        });
        // closePush is true when the profile's isFirstPush is not 1, so the menu offers to turn
        // push on (sending 1) rather than off (sending 0).
        if (closePush) {
            menus.add("开启推送");
        } else {
            menus.add("取消推送");
        }
        if (isCreate != 1) {
            if (isTopCircle) {
                menus.add("取消置顶");
            } else {
                menus.add("置顶");
            }
        }
        if (isJoin == 1) {
            if (isCreate == 1) {
                menus.add("分享");
            } else {
                menus.add("取消关注");
            }
        }
        menuPopupWindow.setMenus(menus);
        menuPopupWindow.show(getSupportFragmentManager(), "menuPopupWindow");
    }

    /**
     * Sends the group as an article card to in-app friends, using the group id as both group and
     * post id with post type "6".
     */
    private void shareToPublicFriends() {
        IMCustomMessageArticle iMCustomMessageArticle = new IMCustomMessageArticle();
        iMCustomMessageArticle.setTitle(tvTitle.getText().toString());
        iMCustomMessageArticle.setCirclegroupId(id);
        iMCustomMessageArticle.setPostType("6");
        iMCustomMessageArticle.setPostId(id);
        iMCustomMessageArticle.setImagePath(headImageUrl);

        Intent intent = new Intent(this, IMSendSelFriendActivity.class);
        intent.putExtra("type", "article");
        intent.putExtra("article", iMCustomMessageArticle);
        startActivity(intent);
    }

    /**
     * Shares to WeChat friends using a snapshot bitmap of the root layout, the group title as
     * title and content, and a path that carries the group id as a query parameter.
     */
    void share() {
        if(getInterestCircleInfoBean == null){
            YGApplication.showToast(context,"获取信息失败",Toast.LENGTH_LONG).show();
            return;
        }
        ShareBean shareBean = new ShareBean();
        shareBean.setImageBitmap(ImageUtils.viewSaveToBitmap(findViewById(R.id.llRoot)));
        shareBean.setTitle(getInterestCircleInfoBean.getData().getTitle());
        shareBean.setType(22);

        shareBean.setUrl("/pages/home/home/home?groupId=" + id);
        shareBean.setContent(getInterestCircleInfoBean.getData().getTitle());
        WXShareUtil.shareToWXFriend(context, shareBean);
    }

    /**
     * Sends val as isFirstPush (1 turns push on, 0 off); on a result of 1 the profile is reloaded
     * so closePush and the menu label update.
     */
    private void closeOrOpenPush(int val) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                if (result == null) {
                    Log.i("prince","result is null");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optInt("result") == 1) {
                            getInterestCircleInfo();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result.toCharArray();
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/firstPush.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("groupId", id);
        params.put("isFirstPush", String.valueOf(val));
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changing the filter reloads page 1 with the new type before the tab selection is redrawn;
     * exactly one of the three tabs ends up selected, with any type other than all and moment
     * treated as products.
     */
    private void setPostType(final int postType) {
        if (this.postType == postType) {
            return;
        }
        this.postType = postType;
        page = 1;
        getWorkGroupPost(page);
        tvTypeMoments.setSelected(false);
        tvTypeAll.setSelected(false);
        tvTypePros.setSelected(false);
        if (this.postType == POSTTYPE_ALL) {
            tvTypeAll.setSelected(true);
        } else if (this.postType == POSTTYPE_MOMENT) {
            tvTypeMoments.setSelected(true);
        } else {
            tvTypePros.setSelected(true);
        }
    }

    /**
     * Loads the group profile and copies it into the shared fields and header views. It also
     * starts the expiry check, so expiry state is refreshed every time the profile is.
     */
    void getInterestCircleInfo() {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(result -> {
            dismissLoadingDialog();
            // The response can arrive after the screen is destroyed; the views are not touched in
            // that case.
            if (isDestroyed()) {
                return;
            }
            getInterestCircleInfoBean = GsonUtils.jsonToBean(result, GetInterestCircleInfoBean.class, InterestCircleIndexActivity.this);
            if (getInterestCircleInfoBean != null) {
                isTopCircle = getInterestCircleInfoBean.getData().getIsTop() == 1;
                isTop = getInterestCircleInfoBean.getData().getIsTop();
                isAdmin = getInterestCircleInfoBean.getData().getIsAdmin();
                // isFirstPush 1 means push is on, so closePush becomes false; any other value
                // marks push as off.
                closePush = (getInterestCircleInfoBean.getData().getIsFirstPush() == 1 ? false : true);
                tvReadNum.setText(String.valueOf(getInterestCircleInfoBean.getData().getGroupReadNum()));
                settlement = getInterestCircleInfoBean.getData().getSettlement();
                isAuthentication = getInterestCircleInfoBean.getData().getState();
                // State "2" shows the verified icon and the industry label when one is set; other
                // states show the unverified icon and leave the industry view as it was.
                if (isAuthentication.equals("2")) {
                    ivAuthentication.setImageResource(R.drawable.ic_interestcircle_authentication);
                    industry = getInterestCircleInfoBean.getData().getIndustry();
                    industryId = getInterestCircleInfoBean.getData().getIndustryId();
                    if (!TextUtils.isEmpty(industry)) {
                        tvIndustry.setVisibility(View.VISIBLE);
                        tvIndustry.setText(industry);
                    }
                } else {
                    ivAuthentication.setImageResource(R.drawable.ic_interestcircle_unauthentication);
                }
                isDel = getInterestCircleInfoBean.getData().getIsDel();
                // The closed banner appears only for isDel -1, the same value closeOrOpenCircle
                // toggles against.
                tvClose.setVisibility(isDel == -1 ? View.VISIBLE : View.GONE);
                headImageUrl = getInterestCircleInfoBean.getData().getHead();
                GlideHelper.with(context, "http://img.example/" + getInterestCircleInfoBean.getData().getHead(), 8).into(ivHead);
                interestCircleTitle = getInterestCircleInfoBean.getData().getTitle();
                tvTitle.setText(getInterestCircleInfoBean.getData().getTitle());
                tvContent.setText("签名：" + getInterestCircleInfoBean.getData().getContent());
                isJoin = getInterestCircleInfoBean.getData().getIsJoin();
                isCreate = getInterestCircleInfoBean.getData().getIsCreate();
                isExpired();
                tvAdvertTitle.setVisibility(View.GONE);
                // Non-creator non-admins see the chat icon, matching the click handler that sends
                // them to the group chat.
                if (isCreate != 1 && isAdmin != 1) {
                    ivPostInterestCircle.setImageResource(R.drawable.ic_post_interest_chat);
                } else {
                    ivPostInterestCircle.setImageResource(R.drawable.ic_post_interest_circle);
                }

                layoutOperate.setVisibility(View.VISIBLE);
                // Following hides the follow button and shows share; not following does the
                // reverse.
                if (isJoin == 1) {
                    tvJoin.setVisibility(View.GONE);
                    ivShare.setVisibility(View.VISIBLE);
                } else {
                    tvJoin.setText("关注");
                    tvJoin.setVisibility(View.VISIBLE);
                    ivShare.setVisibility(View.GONE);
                }
                if (ivChoose.getVisibility() == View.GONE) {
                    ivChoose.setVisibility(View.VISIBLE);
                }

                // Server values win; an empty address or a coordinate within 0.000001 of zero
                // falls back to the location passed in by the caller.
                address = getInterestCircleInfoBean.getData().getAddress();
                if (TextUtils.isEmpty(address)) address = tmpAddress;
                longitude = getInterestCircleInfoBean.getData().getLongitude();
                if (isDoubleZero(longitude)) longitude = tmpLongitude;
                latitude = getInterestCircleInfoBean.getData().getLatitude();
                if (isDoubleZero(latitude)) latitude = tmpLatitude;
                detailAddress = getInterestCircleInfoBean.getData().getDetailAddress();
                if (TextUtils.isEmpty(detailAddress)) detailAddress = tmpDetailAddress;
                // A location counts as known when both coordinates are non-zero or an address
                // exists; otherwise creators are prompted to complete it and others see the
                // no-address text.
                if ((!isDoubleZero(latitude) && !isDoubleZero(longitude)) || !TextUtils.isEmpty(address)) {
                    tvPlace.setText("位置：" + address);
                } else {
                    if (isCreate == 1) {
                        tvPlace.setText("完善地址信息");
                    } else {
                        tvPlace.setText("当前无地址信息");
                    }
                }

                // Tapping the avatar previews the full image for members who did not create the
                // group and opens settings for the creator; the listener is replaced on every
                // profile load so it reads current values.
                cvHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isCreate == 0) {
                            ArrayList<String> imgs = new ArrayList<>(Collections.singletonList("http://img.example/" + headImageUrl));
                            PhotoPreview.builder()
                                    .setPhotos(imgs)
                                    .setCurrentItem(0)
                                    .setShowToolbar(false)
                                    .start((Activity) context);
                        } else {
                            Intent intent = new Intent(context, InterestCircleMoreSettingActivity.class);
                            intent.putExtra("groupId", id);
                            intent.putExtra("title", interestCircleTitle);
                            intent.putExtra("image", headImageUrl);
                            intent.putExtra("isAuthentication", isAuthentication);
                            startActivity(intent);
                        }
                    }
                });
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getInterestCircleInfo.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("groupId", id);
        // Sends the stored invite code along with the token and group id.
        params.put("inviteCode", SPManager.getString(context, "inviteCode", ""));
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭或开启公社号
     */
    void closeOrOpenCircle() {
        // On a result of 1 the profile is reloaded so isDel and the closed banner reflect the new
        // state; other results show nothing.
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class, InterestCircleIndexActivity.this);
                if (baseBean == null) {
                    YGApplication.showToast(context, "网络错误", Toast.LENGTH_LONG).show();
                } else {
                    if (baseBean.result == 1) {
                        getInterestCircleInfo();
                    }
                }
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/closeOrOpenCircle.html";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("groupId", id);
        // Toggles against the current state: a closed group (isDel -1) sends 0 to reopen, any
        // other value sends -1 to close.
        params.put("isDel", String.valueOf(isDel == -1 ? 0 : -1));
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加入圈子
     */
    void joinInterestCircle() {
        // On success the profile is reloaded, which hides the follow button and shows share.
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                dismissLoadingDialog();
                BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class, InterestCircleIndexActivity.this);
                if (baseBean == null) {
                    YGApplication.showToast(context, "网络错误", Toast.LENGTH_LONG).show();
                } else {
                    if (baseBean.result == 1) {
                        YGApplication.showToast(context, "关注成功", Toast.LENGTH_LONG).show();
                        getInterestCircleInfo();
                    } else {
                        YGApplication.showToast(context, "关注失败 " + baseBean.msg, Toast.LENGTH_LONG).show();
                    }
                }
                // The menu button is made visible after any response, success or not.
                if (ivChoose.getVisibility() == View.GONE) {
                    ivChoose.setVisibility(View.VISIBLE);
                }
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/joinInterestCircle.html";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("groupId", id);
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pins or unpins using the opposite of isTopCircle, then reloads the profile on success; the
     * toast is picked from the state before the reload.
     */
    void setCircleTop() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class, InterestCircleIndexActivity.this);
                if (baseBean == null) {
                    YGApplication.showToast(context, "网络错误", Toast.LENGTH_LONG).show();
                } else {
                    if (baseBean.result == 1) {
                        if (isTopCircle) {
                            showToast("取消置顶成功");
                        } else {
                            showToast("置顶成功");
                        }
                        getInterestCircleInfo();
                    } else {
                        showToast("操作失败");
                    }
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/stickFourmPostTop.html";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("postId", id);
        params.put("isTop", String.valueOf(isTopCircle ? 0 : 1));
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success the profile is reloaded so isJoin and the follow button update.
     */
    void quitInterestCircle() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class, InterestCircleIndexActivity.this);
                if (baseBean == null) {
                    YGApplication.showToast(context, "网络错误", Toast.LENGTH_LONG).show();
                } else {
                    if (baseBean.result == 1) {
                        YGApplication.showToast(context, "退出成功", Toast.LENGTH_LONG).show();
                        getInterestCircleInfo();
                    } else {
                        YGApplication.showToast(context, "退出失败 " + baseBean.msg, Toast.LENGTH_LONG).show();
                    }
                }
                if (ivChoose.getVisibility() == View.GONE) {
                    ivChoose.setVisibility(View.VISIBLE);
                }
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/quitInterestCircle.html";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("groupId", id);
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success the application's index flag is set and the screen closes; on failure the server
     * message is shown.
     */
    void dissInterestCircle() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class, InterestCircleIndexActivity.this);
                if (baseBean == null) {
                    YGApplication.showToast(context, "网络错误", Toast.LENGTH_LONG).show();
                } else {
                    if (baseBean.result == 1) {
                        YGApplication.showToast(context, "解散成功", Toast.LENGTH_LONG).show();
                        YGApplication.instance.index = true;
                        finish();
                    } else {
                        YGApplication.showToast(context, "解散失败 " + baseBean.msg, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/dissInterestCircle.html";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("groupId", id);
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads one page of posts for the current filter. The first page shows the loading dialog,
     * swaps in the adapter and layout for the filter and replaces the data; later pages scroll to
     * the end and append. postType is read when the response arrives, so a filter change while a
     * request is pending puts the data into the new filter's adapter.
     */
    void getWorkGroupPost(final int indexPage) {
        if (indexPage == 1) {
            showLoadingDialog();
        }
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                dismissLoadingDialog();
                BaseRecyclerAdapter adapter = null;
                if (postType == POSTTYPE_PRO) {
                    adapter = proDataAdapter;
                } else {
                    adapter = interestCirclePostAdapter;
                }
                // Any response ends the pull-to-refresh spinner.
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
                InterestCirclePostBean interestCirclePostBean = GsonUtils.jsonToBean(result, InterestCirclePostBean.class);
                if (interestCirclePostBean != null) {
                    // A non-empty page keeps the load-more footer; an empty one removes it, which
                    // stops onLoadMoreRequested from asking for more.
                    if (interestCirclePostBean.getData().getCircleGroup().size() > 0) {
                        adapter.setOnLoadMoreListener(InterestCircleIndexActivity.this);
                        adapter.setLoadMoreView(R.layout.pull_to_load_footer);
                    } else {
                        adapter.setOnLoadMoreListener(null);
                        adapter.setLoadMoreView(0);
                    }
                    if (indexPage == 1) {
                        if (postType == POSTTYPE_PRO) {
                            // Products use a two-column staggered grid; other types use a vertical
                            // list.
                            rvData.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                            rvData.setAdapter(proDataAdapter);
                        } else {
                            rvData.setAdapter(interestCirclePostAdapter);
                            rvData.setLayoutManager(new LinearLayoutManager(context, StaggeredGridLayoutManager.VERTICAL, false));
                        }

                        // The empty state only shows on page 1; for products its texts are changed
                        // to say there are no products yet, and the other filters keep the
                        // layout's texts.
                        if (interestCirclePostBean.getData().getCircleGroup().size() == 0) {
                            llNoData.setVisibility(View.VISIBLE);
                            if (postType == POSTTYPE_PRO) {
                                tv_no_data.setText("公社号内暂无商品");
                                tv_no_data_tip.setText("赶快发布一条吧");
                            }
                        } else {
                            llNoData.setVisibility(View.GONE);
                        }
                        adapter.setDatas(interestCirclePostBean.getData().getCircleGroup());
                    } else {
                        rvData.scrollToPosition(adapter.getItemCount() - 1);
                        adapter.addDatas(interestCirclePostBean.getData().getCircleGroup());
                    }
                } else {
                    adapter.setOnLoadMoreListener(null);
                    adapter.setLoadMoreView(0);
                }
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/getCommunityPost.html";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("groupId", id);
        params.put("postType", String.valueOf(postType));
        params.put("page", String.valueOf(indexPage));
        // Product requests also send isHide "1".
        if (postType == POSTTYPE_PRO) {
            params.put("isHide", "1");
        }

        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success stores isTop, isTopCircle (which picks the menu label) and sets the application's
     * indexTop flag.
     */
    void stickFourmPostTop(final int isTop) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class, InterestCircleIndexActivity.this);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        InterestCircleIndexActivity.this.isTop = isTop;
                        isTopCircle = isTop == 1;
                        if (isTop == 1) {
                            showToast("置顶成功");
                        } else {
                            showToast("取消成功");
                        }
                        YGApplication.instance.indexTop = true;
                    }
                }
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/stickFourmPostTop.html";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("isTop", String.valueOf(isTop));
        params.put("postId", id);
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads carousel items; the banner is shown only when at least one exists, and it auto-turns
     * every 3000 ms with page dots only when there is more than one.
     */
    void getCommunityCarouselNew() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                GetCommunityCarouselNewBean getCommunityCarouselNewBean = GsonUtils.jsonToBean(result, GetCommunityCarouselNewBean.class);
                if (getCommunityCarouselNewBean != null && getCommunityCarouselNewBean.getData().getList().size() > 0) {
                    topBanner.setVisibility(View.VISIBLE);
                    final List<GetCommunityCarouselNewBean.DataBean.ListBean> detailList = getCommunityCarouselNewBean.getData().getList();
                    List bannerBeanList = new ArrayList<>();
                    for (GetCommunityCarouselNewBean.DataBean.ListBean bean : detailList) {
                        bannerBeanList.add(bean.toBannerBean());
                    }
                    if (detailList.size()>1){
                        topBanner.startTurning(3000);
                        topBanner.setPointViewVisible(true);
                    }else {
                        topBanner.stopTurning();
                        topBanner.setPointViewVisible(false);
                    }
                    topBanner.setPages(() -> new BannerHolder(), bannerBeanList);
                    // Type 0 opens a web page when extensionMode is 1, else the mall screen; type
                    // 2 opens a product; type 3 opens a shop and passes this group as saleGroupId.
                    // Other types do nothing.
                    topBanner.setOnItemClickListener(position -> {
                        if (detailList.get(position).getType() == 0) {
                            if (detailList.get(position).getExtensionMode() == 1) {
                                String url = detailList.get(position).getUrl();
                                if (!url.startsWith("http")) {
                                    url = "http://" + url;
                                }
                                Intent intent = new Intent(context, WebAdvActivity.class);
                                intent.putExtra("url", url);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, DistributionMallActivity.class);
                                intent.putExtra("shareId", detailList.get(position).getYyjlId());
                                startActivity(intent);
                            }
                        } else if (detailList.get(position).getType() == 2) {
                            Intent intent = new Intent(context, InterestCircleProductActivity.class);
                            intent.putExtra("postId", detailList.get(position).getGroupId());
                            intent.putExtra("name", detailList.get(position).getName());
                            startActivity(intent);
                        } else if (detailList.get(position).getType() == 3) {
                            Intent intent = new Intent(context, InterestCircleShopMainActivity.class);
                            intent.putExtra("groupId", detailList.get(position).getGroupId());
                            intent.putExtra("saleGroupId", id);
                            intent.putExtra("name", detailList.get(position).getName());
                            startActivity(intent);
                        }
                    });
                }
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/getCommunityCarouselNew.html";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(context, "token", ""));
        params.put("groupId", id);
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the raw result field of the banned check in isShield, which
     * initPostInterestCirclePopup passes to the popup each time it is shown.
     */
    private void isBanned() {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                dismissLoadingDialog();
                BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class);
                if (baseBean != null) {
                    isShield = baseBean.result;
                } else {
                    showToast("请求失败");
                }
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/judgeCommunityBanned.html";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("groupId", id);
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the current address fields and coordinates as the group's location; the group id goes
     * under the key "id", not "groupId". A successful response changes nothing locally.
     */
    private void saveInterestCirclePlace() {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                dismissLoadingDialog();
                BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class);
                if (baseBean != null) {

                } else {
                    showToast("请求失败");
                }
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/communityAddCity.html";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("id", id);
        params.put("detailAddress", detailAddress);
        params.put("address", address);
        params.put("longitude", String.valueOf(longitude));
        params.put("latitude", String.valueOf(latitude));
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates isExpire from the fee check and shows the renewal dialog when the current user
     * created the group and it has expired. isCreate is whatever the last profile load set, so a
     * check that finishes before the first profile load sees 0 and shows no dialog.
     */
    private void isExpired() {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                dismissLoadingDialog();
                ExpiredBean expiredBean = GsonUtils.jsonToBean(result, ExpiredBean.class, InterestCircleIndexActivity.this);
                if (expiredBean != null) {
                    isExpire = expiredBean.getData().getIsExpire();
                    if (isCreate == 1 && isExpire == 1) {
                        showExpireToCreate();
                    }
                } else {
                    showToast("请求失败");
                }
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/judegCommunityFee.html";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("groupId", id);
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the post popup once and reuses it, so head image, title, admin flag, verification and
     * post total are those at first creation; only the banned state is refreshed on each call.
     */
    PostInterestCirclePopup initPostInterestCirclePopup() {
        if (postInterestCirclePopup == null) {
            postInterestCirclePopup = new PostInterestCirclePopup(this, headImageUrl, interestCircleTitle, isAdmin, isAuthentication);
            postInterestCirclePopup.setNumber(getInterestCircleInfoBean.getData().getTotal());
            postInterestCirclePopup.setId(id);
            postInterestCirclePopup.setOnDismissListener(new PostInterestCirclePopup.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // After the popup closes, the operate bar is shown again only for followers.
                    if (isJoin == 1) {
                        layoutOperate.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        postInterestCirclePopup.setType(isShield);
        return postInterestCirclePopup;
    }

    /**
     * The dialog and its listener are created once; the three labels are reset on each show, and
     * any label other than the first two triggers the poster.
     */
    private void showSharePopupWindow() {
        if (sharePopupWindow == null) {
            sharePopupWindow = new BottomMenuDialog();
            sharePopupWindow.setOnMenuItemClickListener((menuText, index) -> {
                if (menuText.equals("发送给公社好友")) {
                    shareToPublicFriends();
                } else if (menuText.equals("发送给朋友")) {
                    share();
                } else {
                    getPosterQrCode();
                }
            });
        }
        List<String> menus = new ArrayList<>();
        menus.add("发送给公社好友");
        menus.add("发送给朋友");
        menus.add("生成海报");
        sharePopupWindow.setMenus(menus);
        sharePopupWindow.show(getSupportFragmentManager(), "morePopupWindow");
    }

    void getPosterQrCode() {
        // Loads the returned QR image into the code view and opens a poster popup with it and the
        // head image and title from the last loaded profile.
        HttpClientUtil httpClientUtil = new HttpClientUtil(result -> {
            GetPosterQrCodeBean getPosterQrCodeBean = GsonUtils.jsonToBean(result, GetPosterQrCodeBean.class);
            if (getPosterQrCodeBean != null) {
                Glide.with(context).load("http://img.example/" + getPosterQrCodeBean.getData().getUrl()).into(ivCode);
                PosterInterestCirclePopupView popupView = new PosterInterestCirclePopupView(context, getPosterQrCodeBean.getData().getUrl(), getInterestCircleInfoBean.getData().getHead(), getInterestCircleInfoBean.getData().getTitle());
                XPopup.get(context).asCustom(popupView).hasShadowBg(true).show();
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getPosterQrCode.html";
        Map<String, String> params = new HashMap<>(2);
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("scene", id);
        // The scene is the group id and the page is the same path used by share.
        params.put("page", "pages/home/home/home");
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Treats values within 0.000001 of zero as zero, e.g. 0.0000005 counts as zero while 0.00001
     * does not; used to decide whether a coordinate is missing.
     */
    boolean isDoubleZero(double value) {
        if (value >= -0.000001 && value <= 0.000001) {
            return true;
        }
        return false;
    }

    /**
     * Set by getInterestCircleInfo; false until the profile loads, so the menu offers to turn push
     * off before then.
     */
    private boolean closePush = false;
    IMCustomMessageArticle messageArticle = new IMCustomMessageArticle();
    IMCustomMessagePerson messagePerson = new IMCustomMessagePerson();
    /**
     * Loaded in initData; several requests read the stored token again instead of using this
     * field.
     */
    String token = "";
    boolean ishaveCoupon = false;
    /**
     * Verification state from the profile; "2" marks a verified group, and it is passed to the
     * settings screen and the post popup.
     */
    String isAuthentication = "";
}
