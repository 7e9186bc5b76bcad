/*
 * Shows one case (product) detail screen. initView takes the product id from an intent extra or a
 * deep-link query parameter and wires the click handlers. initData then starts a user-info request
 * for the invite code and the case detail request. The detail callback fills shared fields (phone,
 * ids, share texts, group), chooses between the owner and visitor bottom bars, and either builds
 * HTML from the intro text with embedded photos or loads a remote page plus an optional video.
 * When the case has a group, a second request fills the interest-circle card. The share, chat,
 * home, call and comment handlers read those fields, so their results depend on the detail
 * response having arrived.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.ShareBean;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.GetCommunityDetailBean;
import com.fennoro.olftb.bean.jsonbean.PraisePost;
import com.fennoro.olftb.bean.jsonbean.SelfDetail;
import com.fennoro.olftb.bean.jsonbean.StudioInfoJson;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DataUtil;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.ImageUrlUtils;
import com.fennoro.olftb.utils.ImageUtils;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.widget.BottomMenuDialog;
import com.fennoro.olftb.wxapi.wxshare.WXShareUtil;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessageArticle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_studio_show)
public class ProductInfoActivity extends BaseActivity implements View.OnClickListener {

    // 简介中图片位置的分隔标记
    public static final String mBitmapTag = "\u2606#";

    /**
     * Dial button; its handler does nothing until the detail response has set telPhone to a
     * non-empty value.
     */
    @ViewInject(R.id.tv_call_studio)
    private TextView tv_call_studio;
    @ViewInject(R.id.studio_show_title)
    TextView studio_show_title;
    @ViewInject(R.id.tv_share)
    private TextView tv_share;
    @ViewInject(R.id.tv_edit)
    TextView tv_edit;
    @ViewInject(R.id.tv_del)
    TextView tv_del;
    @ViewInject(R.id.ll_bottom_self)
    LinearLayout ll_bottom_self;
    @ViewInject(R.id.ll_bottom_menu)
    LinearLayout ll_bottom_menu;
    @ViewInject(R.id.tv_chat)
    TextView tv_chat;

    /**
     * Picture URLs from the product's pics, filled only for app-published cases; the intro builder
     * takes them in order, one per picture marker.
     */
    ArrayList photos;
    /**
     * Product id as returned by the server, set only in the detail callback. The in-app share uses
     * it as both post id and group id, so it is null before the response.
     */
    String proId;
    /**
     * Id received at launch, from the "proid" extra or the deep-link query. It is sent in the
     * detail and delete requests and goes into the WeChat share path and the remote case page URL.
     */
    String proid;
    String telPhone;
    String BcuserId;
    int isGroup;
    int islocal;
    String brandId;
    /**
     * shareTitle and shareContent are filled by both branches of the detail callback, from the
     * shop brand name and the product name, and are read when sharing to WeChat.
     */
    String shareIcon;
    String shareContent;
    String shareTitle;
    /**
     * Shows either HTML built from the intro (app-published cases) or the server-rendered case
     * page (all other cases).
     */
    @ViewInject(R.id.webview_product)
    WebView webview_product;
    private List<String> list;
    @ViewInject(R.id.tv_home)
    TextView tv_home;

    @ViewInject(R.id.ivShare)
    ImageView ivShare;
    private List<String> photos2;
    private List<StudioInfoJson.DataBean.ProductBean.PicsBean> pics;

    /**
     * Interest-circle card, made visible only after getCommunityDetail parses a response.
     */
    @ViewInject(R.id.layout_group)
    RelativeLayout layoutGroup;

    @ViewInject(R.id.iv_interestCircleHead)
    ImageView ivInterestCircleHead;
    @ViewInject(R.id.tv_interestCircleUserNum)
    TextView tvInterestCircleUserNum;
    @ViewInject(R.id.tv_interestCircleName)
    TextView tvInterestCircleName;
    @ViewInject(R.id.tv_goInterestCircle)
    TextView tvGoInterestCircle;

    /**
     * Section that is hidden when the case was not published from the app, meaning its isEdit
     * value equals 1.
     */
    @ViewInject(R.id.isEdit)
    LinearLayout isEdit;
    @ViewInject(R.id.proIntro)
    TextView proIntro;
    /**
     * Player for the case video, set up and started only in the server-rendered branch when a
     * video cover exists.
     */
    @ViewInject(R.id.jzvdStd)
    JzvdStd jzvdStd;

    private DeleteItemResult deleteItemResult = null;

    /**
     * Set from the user-info response; a null value from the server is stored as an empty string.
     */
    private String inviteCode;

    /**
     * Turns true once the user-info response arrives, even when the response does not parse.
     */
    private boolean hasCode = false; // 是否已请求过 inviteCode

    private String mNewLineTag = "\n";

    /**
     * Resolves the product id first. The "proid" extra wins, and the launch Uri's "proid" query
     * parameter is used only when the extra is null or empty. With neither present, proid stays
     * null or empty, and the detail request sends what DataUtil.clearNullStr makes of it.
     */
    @Override
    public void initView() {
        proid = getIntent().getStringExtra("proid");
        if (TextUtils.isEmpty(proid)) { //app跳转
            Uri data = getIntent().getData();
            if (data != null) {
                proid = data.getQueryParameter("proid");
            }
        }

        // All clickable views route to onClick. tv_edit has no case there, so a tap on it does
        // nothing until the detail callback installs its own listener for the owner.
        findViewById(R.id.ll_back).setOnClickListener(this);
        tv_edit.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        tv_del.setOnClickListener(this);
        tv_chat.setOnClickListener(this);
        findViewById(R.id.tv_comment).setOnClickListener(this);
        tv_call_studio.setOnClickListener(this);
        tv_home.setOnClickListener(this);
        ivShare.setOnClickListener(this);

        // The lists are created here, before initData starts the requests whose callbacks append
        // to photos.
        photos = new ArrayList<String>();
        photos2 = new ArrayList<>();
        list = new ArrayList<>();
        pics = new ArrayList<>();

    }

    /**
     * Starts two independent requests whose callbacks can arrive in either order; loading the
     * details does not wait for the invite code.
     */
    @Override
    public void initData() {
        getCode();
        initData1();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ivShare:
            case R.id.tv_share:
                // Both share options take a bitmap of the llRoot view at tap time, so they share
                // whatever the screen currently shows.
                BottomMenuDialog dialog = new BottomMenuDialog();
                dialog.setMenus(Arrays.asList("分享给公社好友", "分享到微信"));
                dialog.setOnMenuItemClickListener(new BottomMenuDialog.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(String itemName, int position) {
                        if ("分享给公社好友".equals(itemName)) {
                            // The snapshot is uploaded first. Only when ImageUrlUtils reports the
                            // uploaded URL is the article message built and the friend picker
                            // opened.
                            new ImageUrlUtils(new ImageUrlUtils.IUploadImageListen() {
                                @Override
                                public void setPictureUrl(String url) {
                                    IMCustomMessageArticle article = new IMCustomMessageArticle();
                                    // The title comes from the interest-circle name view, which
                                    // keeps its layout text unless getCommunityDetail has filled
                                    // it. proId is used for both the post id and the circle-group
                                    // id, and it is null before the detail response.
                                    article.setTitle(tvInterestCircleName.getText().toString());
                                    article.setImagePath(url);
                                    article.setPostType("27");
                                    article.setPostId(proId);
                                    article.setCirclegroupId(proId);
                                    Intent intent = new Intent(ProductInfoActivity.this, IMSendSelFriendActivity.class);
                                    intent.putExtra("type", "article");
                                    intent.putExtra("article", article);
                                    startActivity(intent);
                                }
                            }).uploadImage(ImageUtils.viewSaveToBitmap(findViewById(R.id.llRoot)));
                        } else {
                            // The page path is built from the launch id proid; for example, proid
                            // "42" gives /pages/companyCard/case/case?id=42. The title and content
                            // are the brand name and product name from the detail response.
                            ShareBean share = new ShareBean();
                            share.setImageBitmap(ImageUtils.viewSaveToBitmap(findViewById(R.id.llRoot)));
                            share.setTitle(shareTitle);
                            share.setType(22);
                            String url = "/pages/companyCard/case/case?id=" + proid;
                            share.setUrl(url);

                            share.setContent(shareContent);
                            WXShareUtil.shareToWXFriend(context, share);
                        }
                    }
                });
                dialog.show(getSupportFragmentManager(), "morePopupWindow");
                break;
            case R.id.tv_comment:   //评论页面
                // commentNum is assigned only in the detail branch for cases whose isEdit equals
                // 1, so for app-published cases the comment screen receives 0.
                Intent intent4 = new Intent(this, ProductCommentActivity.class);
                intent4.putExtra("id", DataUtil.clearNullStr(proid));
                intent4.putExtra("commentNum", commentNum);
                startActivity(intent4);
                break;
            case R.id.tv_chat:
                // groupBean comes from the detail response. Before the response arrives, or when
                // the case has no group, the tap is ignored; the same holds for tv_home below.
                if (groupBean != null) {
                    IMChatActivity.startChatByGroupId(context, groupBean.getGroupId());
                }

                break;
            case R.id.tv_home:
                if (groupBean != null) {
                    Intent intentHome = new Intent(context, InterestCircleProductActivity.class);
                    intentHome.putExtra("postId", groupBean.getGroupId());
                    intentHome.putExtra("name", groupBean.getGroupName());
                    startActivity(intentHome);
                }
                break;
            case R.id.tv_call_studio:  //工作室电话
                // ACTION_DIAL only opens the dialer with the number filled in. It does not place
                // the call, so no call permission is needed.
                if (!TextUtils.isEmpty(telPhone)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + telPhone));
                    startActivity(intent);

                }
                break;

            case R.id.tv_del:
                // Deletion runs only after the user confirms in the dialog; the cancel action is
                // empty.
                showAlertDialog("是否删除此案例", "提示",
                        () -> delete(proid),
                        () -> {

                        });
        }

    }

    /**
     * 获取 inviteCode
     */
    private void getCode() {
        // Posts the stored token to the user-info endpoint. Without a network it only shows a
        // toast, and hasCode stays false.
        if (NetWorkUtil.isNetWork(this)) {
            HttpClientUtil clientUtil = new HttpClientUtil(new OnGetResponseData() {
                @Override
                public void OnGetData(String result) {
                    // A parse failure or missing data leaves inviteCode unchanged, but hasCode is
                    // still set to true afterwards.
                    SelfDetail selfDetail = GsonUtils.jsonToBean(result, SelfDetail.class, ProductInfoActivity.this);
                    if (selfDetail != null) {
                        if (selfDetail.data != null) {
                            inviteCode = selfDetail.data.inviteCode == null ? "" : selfDetail.data.inviteCode;
                        }
                    }
                    hasCode = true;
                }
            });
            String url = RequestUrlPaths.BASE_URL_PATH + "getInfoDetail.html";
            Map<String, String> param = new HashMap<>();
            param.put("token", SPManager.getString(this, "token", ""));
            try {
                clientUtil.postRequest(url, param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            YGApplication.showToast(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 视频专用
     */
    @Override
    public void onBackPressed() {
        // Jzvd.backPress() returns true when the player consumes the press, such as when leaving
        // full-screen playback. Only otherwise does the activity handle back.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops every player when the screen leaves the foreground, so the autoplayed case video
        // does not keep playing behind other screens.
        Jzvd.releaseAllVideos();
    }

    /**
     * Sends the id as the "ids" parameter along with the token. A response that parses counts as
     * success and closes this screen; anything else shows a failure toast and keeps the screen
     * open.
     */
    private void delete(String id) {
        showLoadingDialog();
        HttpClientUtil clientUtil = new HttpClientUtil(result -> {
            PraisePost praisePost = GsonUtils.jsonToBean(result, PraisePost.class, (Activity) context);
            // The loading dialog is dismissed before either toast is shown.
            dismissLoadingDialog();
            if (praisePost != null) {
                showToast("删除成功");
                finish();
            } else {
                showToast("请求失败");
            }
        });
        String url = RequestUrlPaths.BASE_URL_PATH + "productDelete.html";
        Map<String, String> param = new HashMap<>();
        param.put("token", SPManager.getString(context, "token", ""));
        param.put("ids", id);
        try {
            clientUtil.postRequest(url, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a network the detail request is skipped entirely, and the screen keeps its layout
     * defaults.
     */
    public void initData1() {
        if (NetWorkUtil.isNetWork(this)) {
            getNetData();
        } else {
            YGApplication.showToast(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
    }

    public void getNetData() {
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
                                                     @Override
                                                     public void OnGetData(String result) {
                                                         // The response can arrive after the activity has
                                                         // been destroyed; returning here keeps the callback
                                                         // from touching its views in that case.
                                                         if (isDestroyed()) {
                                                             return;
                                                         }
                                                         dismissLoadingDialog();
                                                         if (result != null) {
                                                             StudioInfoJson studioInfoJson = GsonUtils.jsonToBean(result, StudioInfoJson.class, ProductInfoActivity.this);
                                                             if (studioInfoJson != null) {
                                                                 // groupBean is stored first so the chat and home
                                                                 // handlers can use it. The request for the circle
                                                                 // card is sent only when the case has a group.
                                                                 groupBean = studioInfoJson.getData().getGroup();
                                                                 if (groupBean != null) {
                                                                     getCommunityDetail(groupBean.getGroupId());
                                                                 }
                                                                 // Owner check: the shop's user id is compared with
                                                                 // the stored "userid". A visitor gets the general
                                                                 // bottom menu and the top share icon is hidden. The
                                                                 // owner gets the self bar, the share icon and an
                                                                 // edit handler.
                                                                 if (!studioInfoJson.getData().getShop().getBuserId().equals(SPManager.getString(context, "userid", ""))) {
                                                                     ll_bottom_menu.setVisibility(View.VISIBLE);
                                                                     ivShare.setVisibility(View.INVISIBLE);
                                                                 } else {
                                                                     ivShare.setVisibility(View.VISIBLE);
                                                                     ll_bottom_self.setVisibility(View.VISIBLE);
                                                                     tv_edit.setOnClickListener(v -> {
                                                                         // Cases with isEdit equal to 1 cannot be edited in
                                                                         // the app. All other cases open UpProductActivity
                                                                         // with the server-side product id.
                                                                         if (studioInfoJson.getData().getProduct().getIsEdit() != 1) {
                                                                             Intent intent = new Intent(context, UpProductActivity.class);
                                                                             intent.putExtra("proid", studioInfoJson.getData().getProduct().getId());
                                                                             context.startActivity(intent);
                                                                         } else {
                                                                             showToast("此案例不能被编辑,请在PC端执行此操作");
                                                                         }
                                                                     });
                                                                 }
                                                                 // There are two rendering paths. App-published cases
                                                                 // build HTML locally from the intro and photos. All
                                                                 // other cases load the server-rendered case page and
                                                                 // may show a video.
                                                                 if (studioInfoJson.getData().getProduct().getIsEdit() != 1) { // 从 app 发布
                                                                     // Photos are collected in list order before the
                                                                     // intro is parsed, because each picture marker takes
                                                                     // the next URL by index.
                                                                     if (studioInfoJson.getData().getProduct().getPics() != null && studioInfoJson.getData().getProduct().getPics().size() != 0) {
                                                                         for (StudioInfoJson.DataBean.ProductBean.PicsBean pic : studioInfoJson.getData().getProduct().getPics()) {
                                                                             photos.add(pic.getUrl());
                                                                         }
                                                                     }

                                                                     StringBuffer content = new StringBuffer();
                                                                     // The intro is only turned into HTML when it is
                                                                     // non-empty. Otherwise content stays empty and the
                                                                     // web view loads an empty page.
                                                                     if (!TextUtils.isEmpty(studioInfoJson.getData().getProduct().getIntro())) {
                                                                         String text = studioInfoJson.getData().getProduct().getIntro();
                                                                         text = TextUtils.isEmpty(text) ? "" : text;
                                                                         // The intro marks picture positions with the segment
                                                                         // "图片" between mBitmapTag separators. For an intro
                                                                         // of "A", tag, "图片", tag, "B" with photos [u0],
                                                                         // split gives ["A","图片","B"], and content becomes
                                                                         // A<br><img src="u0" width="100%"><br>B. Text
                                                                         // segments are appended as raw HTML.
                                                                         if (text.contains(mBitmapTag)) {

                                                                             String[] contents = text.split(mBitmapTag);
                                                                             int count = 0;
                                                                             for (String textTag : contents) {
                                                                                 {
                                                                                     //图片标签
                                                                                     if (textTag.equals("图片")) {
                                                                                         // When there are more markers than photos, the extra
                                                                                         // markers are dropped rather than indexing past the
                                                                                         // list. Marker segments never appear in the text.
                                                                                         if (count >= photos.size()) {
                                                                                             continue;
                                                                                         }
                                                                                         content.append("<br>");
                                                                                         content.append("<img src=\"");
                                                                                         content.append(photos.get(count));
                                                                                         content.append("\" width=\"100%\">");
                                                                                         content.append("<br>");
                                                                                         // count advances only when an image is emitted, so
                                                                                         // the n-th marker maps to the n-th photo.
                                                                                         count++;
                                                                                     } else {
                                                                                         content.append(textTag);
                                                                                     }

                                                                                 }
                                                                             }
                                                                         } else {
                                                                             // Without any markers, the intro is inserted
                                                                             // unchanged as HTML.
                                                                             content.append(studioInfoJson.getData().getProduct().getIntro());
                                                                         }
                                                                     }
                                                                     // The content is passed as UTF-8 so that Chinese
                                                                     // text decodes correctly.
                                                                     webview_product.loadDataWithBaseURL(null, content.toString(), "text/html", "UTF-8", null);

                                                                     // Fields read by the click handlers and share
                                                                     // actions are assigned after the page is loaded. In
                                                                     // this branch they are taken as returned, whether
                                                                     // empty or not.
                                                                     studio_show_title.setText(studioInfoJson.getData().getProduct().getProName());
                                                                     telPhone = studioInfoJson.getData().getShop().getTelPhone();
                                                                     BcuserId = studioInfoJson.getData().getShop().getBuserId();
                                                                     proId = studioInfoJson.getData().getProduct().getId();
                                                                     isGroup = studioInfoJson.getData().getProduct().getIsGroup();
                                                                     islocal = studioInfoJson.getData().getShop().getIslocal();
                                                                     brandId = studioInfoJson.getData().getShop().getBrandId();

                                                                     shareIcon = studioInfoJson.getData().getProduct().getProImgShow();
                                                                     shareTitle = studioInfoJson.getData().getShop().getBrandName();
                                                                     shareContent = studioInfoJson.getData().getProduct().getProName();
                                                                     proIntro.setText(studioInfoJson.getData().getProduct().getProIntro());

                                                                 } else {
                                                                     // Server-rendered cases hide the local intro section
                                                                     // and its divider. The fields below are overwritten
                                                                     // only when the response value is non-empty, so
                                                                     // earlier values survive blank ones.
                                                                     isEdit.setVisibility(View.GONE);
                                                                     findViewById(R.id.viewLine).setVisibility(View.GONE);
                                                                     if (!TextUtils.isEmpty(studioInfoJson.getData().getShop().getTelPhone())) {
                                                                         telPhone = studioInfoJson.getData().getShop().getTelPhone();
                                                                     }
                                                                     if (!TextUtils.isEmpty(studioInfoJson.getData().getShop().getBuserId())) {
                                                                         BcuserId = studioInfoJson.getData().getShop().getBuserId();
                                                                     }
                                                                     if (!TextUtils.isEmpty(studioInfoJson.getData().getProduct().getId())) {
                                                                         proId = studioInfoJson.getData().getProduct().getId();
                                                                     }
                                                                     if (!TextUtils.isEmpty("" + studioInfoJson.getData().getProduct().getIsGroup())) {
                                                                         isGroup = studioInfoJson.getData().getProduct().getIsGroup();
                                                                     }
                                                                     if (!TextUtils.isEmpty("" + studioInfoJson.getData().getShop().getIslocal())) {
                                                                         islocal = studioInfoJson.getData().getShop().getIslocal();
                                                                     }
                                                                     if (!TextUtils.isEmpty(studioInfoJson.getData().getShop().getBrandId())) {
                                                                         brandId = studioInfoJson.getData().getShop().getBrandId();
                                                                     }
                                                                     // The remote page is addressed with the launch id
                                                                     // proid, not with the server id proId.
                                                                     webview_product.loadUrl(RequestUrlPaths.BASE_URL_PATH + "caseDetailShare.html?id=" + proid);

                                                                     // The video is set up only when a cover image path
                                                                     // exists. The cover and video paths are relative,
                                                                     // and both get the same media host prefix. Playback
                                                                     // starts immediately and the full-screen button is
                                                                     // hidden.
                                                                     if (!TextUtils.isEmpty(studioInfoJson.getData().getProduct().getVideoCover())) {
                                                                         Glide.with(context)
                                                                                 .load("http://image.media-host.example/" + studioInfoJson.getData().getProduct().getVideoCover())
                                                                                 .into(jzvdStd.thumbImageView);
                                                                         jzvdStd.setUp("http://image.media-host.example/" + studioInfoJson.getData().getProduct().getVideoUrl(), "", 0);
                                                                         jzvdStd.startVideo();
                                                                         jzvdStd.setVisibility(View.VISIBLE);
                                                                         jzvdStd.fullscreenButton.setVisibility(View.INVISIBLE);
                                                                     }
                                                                     shareIcon = studioInfoJson.getData().getProduct().getProImgShow();
                                                                     shareTitle = studioInfoJson.getData().getShop().getBrandName();
                                                                     shareContent = studioInfoJson.getData().getProduct().getProName();
                                                                     // This branch is the only place commentNum is set;
                                                                     // app-published cases leave it at 0.
                                                                     commentNum = studioInfoJson.getData().getProduct().getCommentNum();
                                                                 }


                                                             }
                                                         }
                                                     }
                                                 }
        );
        // The request carries the token and the launch id, with DataUtil.clearNullStr applied to
        // proid.
        String url = RequestUrlPaths.BASE_URL_PATH + "getCaseDetailup.html";
        Map<String, String> param = new HashMap<>();
        param.put("token", SPManager.getString(this, "token", ""));
        param.put("id", DataUtil.clearNullStr(proid));
        try {
            util.postRequest(url, param);
        } catch (
                Exception e)

        {
            e.printStackTrace();
        }
    }

    /**
     * Passed to the comment screen as "commentNum"; it stays 0 unless the server-rendered branch
     * assigns it.
     */
    int commentNum = 0;

    /**
     * Set by every parsed detail response, possibly to null; the chat and home taps check it
     * before use.
     */
    StudioInfoJson.DataBean.GroupBean groupBean;

    /**
     * Loads the interest-circle card for the case's group. One fixed group id is skipped without a
     * request, so its card stays hidden.
     */
    void getCommunityDetail(String groupId) {
        if (groupId.equals("f9a893a9685c0ad001685f9186ed3b3e"))
            return;
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                // Same lifecycle guard as in the detail callback, since this response can also
                // arrive after the activity is gone.
                if (isDestroyed()) {
                    return;
                }
                GetCommunityDetailBean communityDetailBean = GsonUtils.jsonToBean(result
                        , GetCommunityDetailBean.class, ProductInfoActivity.this);
                if (communityDetailBean != null) {
                    // The card becomes visible only when a response parses; a failed request
                    // leaves it hidden.
                    layoutGroup.setVisibility(View.VISIBLE);
                    GlideHelper.with(context, communityDetailBean.getData().getGroupHead(), 2)
                            .into(ivInterestCircleHead);
                    tvInterestCircleName.setText(communityDetailBean.getData().getGroupName());
                    // The member count from getPerson is formatted with %s, so a count of 12
                    // becomes "12名成员".
                    tvInterestCircleUserNum.setText(String.format("%s名成员", communityDetailBean.getData().getPerson()));
                    // The button opens the circle using the group id from this response, not from
                    // groupBean.
                    tvGoInterestCircle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, InterestCircleIndexActivity.class);
                            intent.putExtra("groupId", communityDetailBean.getData().getGroupId());
                            startActivity(intent);
                        }
                    });
                }
            }
        });
        // This request uses BASE_PATH with a forumjson path, while the other requests in this
        // class use BASE_URL_PATH.
        String path = RequestUrlPaths.BASE_PATH + "forumjson/getCommunityDetail.html";
        Map<String, String> param = new HashMap<>();
        param.put("token", SPManager.getString(context, "token", ""));
        param.put("groupId", groupId);
        try {
            httpClientUtil.postRequest(path, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
