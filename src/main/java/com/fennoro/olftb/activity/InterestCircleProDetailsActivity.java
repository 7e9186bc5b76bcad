/*
 * Loads and shows one interest-circle product post, then lets the viewer comment, share, bargain,
 * group-buy, add to cart or buy. initData and onResume both call getPostDetail. Its callback
 * rebuilds customMessageData and picks one of three layouts: bargainProStyle, buyByGroupStyle or
 * defaultProStyle. Each layout sets price, originalPrice and the buy buttons, and the callback
 * then copies price and originalPrice into customMessageData. Buying and adding to cart go through
 * getProductSpecList, the InterestCircleProBuy popup and then startProBuy or addCart. Two
 * countdowns exist: a background thread that posts computeRemainderTime for bargains, and a Timer
 * that messages mHandler for group buys. Most successful server actions end by calling
 * getPostDetail again to refresh the whole screen.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.amap.api.services.core.LatLonPoint;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.BargainUserAdapter;
import com.fennoro.olftb.adapter.InGoodsDetailGroupAdapter;
import com.fennoro.olftb.adapter.MomentsDetailsCommentAdapter;
import com.fennoro.olftb.adapter.UserAdapter;
import com.fennoro.olftb.adapter.recyclerview.MultiItemTypeAdapter;
import com.fennoro.olftb.bean.CommentBean;
import com.fennoro.olftb.bean.InterestCircleOrderProBean;
import com.fennoro.olftb.bean.Location;
import com.fennoro.olftb.bean.PicBean;
import com.fennoro.olftb.bean.ProductSpec;
import com.fennoro.olftb.bean.ShareBean;
import com.fennoro.olftb.bean.UserPostBean;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.ForumProductBuyerBean;
import com.fennoro.olftb.bean.jsonbean.GetPosterQrCodeBean;
import com.fennoro.olftb.bean.jsonbean.GetProDetailShare;
import com.fennoro.olftb.bean.jsonbean.GetProductSpecListBean;
import com.fennoro.olftb.bean.jsonbean.InitiateBargainingBean;
import com.fennoro.olftb.bean.jsonbean.PostProDetail;
import com.fennoro.olftb.bean.jsonbean.RecList;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.fragment.InterestCircleIndexFragment;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.ImageUtils;
import com.fennoro.olftb.utils.NumberUtils;
import com.fennoro.olftb.utils.SpannableUtils;
import com.fennoro.olftb.view.InterestCircleProBuy;
import com.fennoro.olftb.view.convenientbanner.NetworkImageHolderView;
import com.fennoro.olftb.view.dialog.JoinGroupDialog;
import com.fennoro.olftb.view.emojiview.EmojiEdiText;
import com.fennoro.olftb.view.xpopup.XPopup;
import com.fennoro.olftb.widget.BottomMenuDialog;
import com.fennoro.olftb.widget.PosterPopupView;
import com.fennoro.olftb.widget.ProBargainResultPopupView;
import com.fennoro.olftb.wxapi.wxshare.WXShareUtil;
import com.ruffian.library.widget.RTextView;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessageGoods;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessagePro;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.iwf.photopicker.PhotoPreview;
import me.iwf.photopicker.event.PhotoOnLongClick;
import me.iwf.photopicker.event.PhotoOnLongClickManager;

import static com.fennoro.olftb.constant.RequestUrlPaths.BASE_PATH;
import static com.fennoro.olftb.constant.RequestUrlPaths.BASE_URL_PATH;

//兴趣圈商品详情
@ContentView(R.layout.activity_interestcircle_prodetail)
public class InterestCircleProDetailsActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, JoinGroupDialog.IJoinBuyGroup {

    /**
     * Prefix joined to relative paths from the server: the poster QR code path, the video source
     * and the image path of goods shared to friends.
     */
    private static final String IMG_BASE_PATH = "http://image.shop.example/";

    /**
     * Member count a group buy needs, read from fightGroupGoods in buyByGroupStyle. The code
     * subtracts joined members from it to get the missing count, and it sizes the avatar list in
     * onItemChildClick. It stays 0 until a group product has loaded.
     */
    int groupnum = 0;
    @ViewInject(R.id.ed_commentContent)
    EmojiEdiText edCommentContent;
    @ViewInject(R.id.llBargainUser)
    LinearLayout llBargainUser;
    @ViewInject(R.id.tvAllBargainUser)
    TextView tvAllBargainUser;
    @ViewInject(R.id.rvBargainUser)
    RecyclerView rvBargainUser;
    @ViewInject(R.id.ll_back)
    LinearLayout llBack;
    @ViewInject(R.id.webView)
    WebView webView;
    @ViewInject(R.id.tvProPrice)
    TextView tvPrice;
    @ViewInject(R.id.tvPriceTag)
    TextView tvPriceTag;
    @ViewInject(R.id.tvProOriginalPrice)
    TextView tvProOriginalPrice;
    @ViewInject(R.id.tvShare)
    TextView tvShare;
    @ViewInject(R.id.tvIsPay)
    TextView tvIsPay;
    @ViewInject(R.id.tvProName)
    TextView tvName;
    @ViewInject(R.id.tvProRes)
    TextView tvProRes;
    @ViewInject(R.id.tv_liked_count)
    TextView tvLiekedCount;//喜欢的人
    @ViewInject(R.id.tv_sale_count)
    TextView tvSaleCount;//已售卖
    @ViewInject(R.id.llProInfoTab)
    LinearLayout llProInfoTab;
    @ViewInject(R.id.viewInfo)
    View viewInfo;
    @ViewInject(R.id.llCommentTab)
    LinearLayout llCommentTab;
    @ViewInject(R.id.viewComment)
    View viewComment;
    @ViewInject(R.id.ll_comment)
    LinearLayout llComment;
    @ViewInject(R.id.tv_edComment)
    TextView tvEdComment;
    @ViewInject(R.id.tv_cancelReply)
    TextView tvCancelReply;
    @ViewInject(R.id.tv_commentSend)
    TextView tvCommentSend;
    @ViewInject(R.id.tvNoData)
    TextView tvNoData;
    @ViewInject(R.id.tv_commentNum)
    TextView tvCommentNum;
    @ViewInject(R.id.rvData)
    RecyclerView rvData;
    @ViewInject(R.id.cardView)
    CardView cardView;
    /**
     * Fed with at most 8 avatars by bargainProStyle, buyByGroupStyle or forumProductBuyerList,
     * depending on the product type.
     */
    UserAdapter buyUserAdapter;
    @ViewInject(R.id.rvBuyUser)
    RecyclerView rvBuyUser;
    @ViewInject(R.id.ll_reply)
    LinearLayout llReply;
    @ViewInject(R.id.tv_buy)
    RTextView tvBuy;
    @ViewInject(R.id.tvBack)
    TextView tvBack;
    @ViewInject(R.id.tv_reply)
    TextView tvReply;
    @ViewInject(R.id.convenientBanner)
    ConvenientBanner convenientBanner;//商品轮播图
    MomentsDetailsCommentAdapter momentsDetailsCommentAdapter;

    @ViewInject(R.id.tv_car)
    TextView tvCar;
    @ViewInject(R.id.ivOfflineCallShop)
    ImageView ivOfflineCallShop;
    @ViewInject(R.id.ivOfflineShopNavigate)
    ImageView ivOfflineShopNavigate;
    @ViewInject(R.id.jzvdStd)
    JzvdStd jzvdStd;
    @ViewInject(R.id.tv_addCar)
    TextView tvAddCar;
    /**
     * One third of the screen height, set in initView. The root layout listener treats a change in
     * its bottom edge larger than this as the soft keyboard opening or closing.
     */
    private int keyHeight;
    @ViewInject(R.id.tvBargain)
    RTextView tvBargain;//砍价
    @ViewInject(R.id.llBargainEndTime)
    LinearLayout llBargainEndTime;
    @ViewInject(R.id.tvBargainTimeTag)
    TextView tvBargainTimeTag;//活动倒计时
    @ViewInject(R.id.tvBargainEndTimeDD)
    TextView tvBargainEndTimeDD;
    @ViewInject(R.id.tvBargainEndTimeHH)
    TextView tvBargainEndTimeHH;
    @ViewInject(R.id.tvBargainEndTimeMM)
    TextView tvBargainEndTimeMM;
    @ViewInject(R.id.tvBargainEndTimeSS)
    TextView tvBargainEndTimeSS;
    @ViewInject(R.id.tvBannerCount)
    TextView tvBannerCount;
    @ViewInject(R.id.tvBuyUserNum)
    TextView tvBuyUserNum;
    @ViewInject(R.id.rl_goods_over)
    RelativeLayout rlGoodsOver;
    @ViewInject(R.id.tv_goods_over)
    TextView tvGoodsOver;
    /**
     * Inflated only on the first group-buy load. isInflate guards this because a ViewStub can be
     * inflated only once.
     */
    @ViewInject(R.id.layout_group_time)
    ViewStub vsGroupTime;
    @ViewInject(R.id.iv_helps_title)
    ImageView ivHelpTitle;
    @ViewInject(R.id.tv_buy_by_group)
    RTextView rtvByGroup;
    @ViewInject(R.id.clOffline)
    ConstraintLayout clOffline;
    @ViewInject(R.id.tvOfflineShopName)
    TextView tvOfflineShopName;
    @ViewInject(R.id.tvOfflineShopAddress)
    TextView tvOfflineShopAddress;
    @ViewInject(R.id.tvOfflineShopTime)
    TextView tvOfflineShopTime;
    /**
     * The four countdown labels stay null until buyByGroupStyle inflates vsGroupTime. mHandler
     * message 1 only comes from the Timer created after that inflation, so it never writes to null
     * fields.
     */
    TextView tvSurDays;
    TextView tvSurHours;
    TextView tvSurMinutes;
    TextView tvSurSeconds;
    /**
     * End of the group-buy activity in epoch milliseconds, compared against
     * System.currentTimeMillis by the Timer task.
     */
    long groupEndTime;//结束时间
    TextView tvGroupCount;
    /**
     * Set to true only in the group-buy branch of getPostDetail. forumProductBuyerList reads it to
     * label the buyer count, and startProBuy reads it to fill the isGroup extra.
     */
    private boolean isGroup;//是不是拼团
    private String groupId;
    /**
     * Null until the first successful detail load; the buy button and getPosterQrCode check it
     * before use.
     */
    UserPostBean post;
    /**
     * Id of the post's owner, not of the viewer. It is the default reply target, blocks owners
     * from buying their own product, and goes into the shared mini-program path.
     */
    private String userId;
    private String groupHead;
    private String groupName;
    BottomMenuDialog morePopupWindow;
    PosterPopupView posterPopupView;
    private String postId;
    /**
     * 1 会员价
     * 2 特卖价
     * 3 成本价
     */
    int priceType;
    /**
     * Display price string, chosen per layout: current or reserve price for bargains, member,
     * special or plain price otherwise. getPostDetail copies it into customMessageData after the
     * layout method returns.
     */
    private String price;
    String originalPrice;
    /**
     * Activity date range formatted as "MM-dd - MM-dd" from start and end times; handed to the
     * poster popup.
     */
    String actTime;
    RecList.Rec address;
    String details;//商品详情
    String goodsName;
    /**
     * Stock count from the post. getPostDetail assigns it before choosing a layout, because
     * bargainProStyle tests proRes <= 0.
     */
    int proRes;
    double groupPrice;
    /**
     * specification and specId hold the single spec used for group buys, which is passed to
     * startProBuy when opening or joining a group.
     */
    String specification;
    String specId;
    /**
     * null means the specs have not been fetched yet; an empty list means the product cannot be
     * bought. The cart and buy clicks test both cases.
     */
    private List<ProductSpec> specList;
    boolean isInflate = false;
    /**
     * Daily limit values arrive as strings from the spec response. They are parsed to int only
     * when both are non-empty and the post is a special sale.
     */
    String dayPeople = "";
    String dayPeopleLimit = "";
    /**
     * 购买方式,1：到店
     */
    int buyMethod;
    /**
     * Picture URLs for the carousel and full-screen preview, filled by showProInfo only when the
     * post has no video.
     */
    ArrayList<String> imageUlr;
    /**
     * Labels for the long-press menu in photo preview. The callback's position indexes this list,
     * and only the "保存" entry saves the picture.
     */
    private ArrayList<String> onLongClickListData = new ArrayList<>();
    boolean isConcern;
    /**
     * Open groups that the viewer may join. buyByGroupStyle overwrites each entry's number with
     * the slots still missing.
     */
    List<PostProDetail.UserFightGroup> userFightGroups = new ArrayList<>();
    /**
     * Id of the viewer's own open group, shared by shareBargain with type 1 when startGroupClick
     * is 1.
     */
    String ufgId = "";
    /**
     * Share picture path: the video cover for video posts, otherwise the first picture's URL.
     */
    String goodsSharePicPath = "";
    /**
     * User a sent comment replies to. Tapping a comment sets it to that commenter; sending,
     * cancelling or starting a fresh comment resets it to the post owner.
     */
    private String commentedUserId;
    /**
     * Rebuilt on every successful detail load. It carries title, image path, price and buy method
     * for chat, the buy popup, the order bean and the share menu, so those paths need a loaded
     * detail.
     */
    IMCustomMessagePro customMessageData;
    @ViewInject(R.id.tv_sendMessage)
    TextView tvSendMessage;
    boolean isRuntime = false;
    /**
     * Bargain countdown loop. Views may only be touched on the UI thread, so each tick posts
     * computeRemainderTime through llBargainEndTime and then sleeps one second; the loop stops
     * when isRuntime turns false.
     */
    Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
            while (isRuntime) {
                try {
                    llBargainEndTime.post(() -> computeRemainderTime());
                    Thread.sleep(1000);//线程暂停1秒，单位毫秒
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    });
    //起始倒计时时间
    long actEndTime;
    /**
     * actEndTime and actStartTime bound the bargain activity in epoch milliseconds. isStartBargain
     * decides which one computeRemainderTime counts toward.
     */
    long actStartTime;
    String orderId;
    /**
     * True once the current time has reached the bargain start time.
     */
    private boolean isStartBargain = false;
    SpannableUtils spannableUtils;
    /**
     * Names mentioned in the comment, each followed by a comma, for example "Tom,Ann,". delAt
     * removes "name," when a mention is deleted, and sendComment drops the trailing comma.
     */
    String mentionNames = "";

    /**
     * Chat target taken from the intent; getPostDetail falls back to the post's group id when it
     * is empty.
     */
    String chatByGroupId;

    /**
     * Group-buy countdown timer. It is cancelled before buyByGroupStyle replaces it on each
     * reload, and again in onDestroy.
     */
    Timer timer;

    //拼团倒计时刷新，倒计时结束后重新加载详情
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Created on the main thread, so messages sent from the Timer thread are handled on
            // the UI thread. What 1 carries a String[4] of day, hour, minute and second; what 2
            // means the countdown ran out.
            if (msg.what == 1) {
                String[] date = (String[]) msg.obj;
                tvSurDays.setText(date[0]);
                tvSurHours.setText(date[1]);
                tvSurMinutes.setText(date[2]);
                tvSurSeconds.setText(date[3]);
            } else if (msg.what == 2) {
                // Once the group countdown ends, the time bar is hidden and the detail reloaded,
                // so buttons and times reflect the new state.
                findViewById(R.id.rl_group_time_bar).setVisibility(View.GONE);
                getPostDetail();
            }
        }
    };


    /**
     * Reads the launch extras and wires the comment editor, comment list, buyer avatars and
     * carousel indicators; no network request is made here.
     */
    @Override
    public void initView() {

        // Cart buttons are hidden when the screen is opened with an operatorId extra or with
        // buyMethod 1, the in-store purchase mode.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("operatorId"))
                || getIntent().getIntExtra("buyMethod", 0) == 1) {
            tvCar.setVisibility(View.GONE);
            tvAddCar.setVisibility(View.GONE);
        }
        chatByGroupId = getIntent().getStringExtra("chatByGroupId");
        postId = getIntent().getStringExtra("postId");
        orderId = getIntent().getStringExtra("orderId");
        // Without a postId extra the id comes from a deep link's "postid" query parameter; postId
        // stays null when neither is present.
        if (TextUtils.isEmpty(postId)) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                postId = uri.getQueryParameter("postid");
            }
        }

        spannableUtils = new SpannableUtils(context);

        keyHeight = DeviceUtils.getScreenHeight(this) / 3;//弹出键盘高度
        // Bottom growing by more than keyHeight counts as the keyboard closing, so the comment bar
        // is hidden. Example: height 1800 gives keyHeight 600, and a bottom moving from 1000 to
        // 1800 (800 > 600) hides it.
        findViewById(R.id.rl_root).addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
                //键盘弹出
            } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
                llComment.setVisibility(View.GONE);
            }
        });
        rvBuyUser.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        buyUserAdapter = new UserAdapter(context);
        rvBuyUser.setAdapter(buyUserAdapter);
        initOnClick();
        // Typing a half-width or full-width at-sign opens the friend picker with request 1003. The
        // filter returns the source unchanged, so the sign is still inserted; onActivityResult
        // removes it later.
        edCommentContent.setFilters(new InputFilter[]{
                (source, start, end, dest, dstart, dend) -> {

                    if (source.toString().equalsIgnoreCase("@") || source.toString().equalsIgnoreCase("＠")) {
                        startActivityForResult(new Intent(InterestCircleProDetailsActivity.this, ATfriendsActivity.class), 1003);
                    }
                    return source;
                }});
        // A delete key press is handed to delAt, which consumes the event only when it removed a
        // whole mention.
        edCommentContent.setOnKeyListener((v, keyCode, event) -> {

            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                return delAt(edCommentContent.getText().toString(), edCommentContent.getSelectionStart());
            }
            return false;
        });
        edCommentContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the send button enabled only while the editor holds text.
                if (TextUtils.isEmpty(edCommentContent.getText())) {
                    tvCommentSend.setEnabled(false);
                    tvCommentSend.setClickable(false);
                } else {
                    tvCommentSend.setEnabled(true);
                    tvCommentSend.setClickable(true);
                }
            }
        });
        tvCommentSend.setEnabled(false);
        tvCommentSend.setClickable(false);
        tvCommentNum.setSelected(true);
        momentsDetailsCommentAdapter = new MomentsDetailsCommentAdapter(context);
        rvData.setAdapter(momentsDetailsCommentAdapter);
        rvData.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Tapping a comment switches the bar into reply mode: it shows the "replying to" label and
        // aims commentedUserId at that commenter.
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
        convenientBanner.setPageIndicator(new int[]{R.drawable.point_normal1,
                R.drawable.point_focus1});
        convenientBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
    }

    /**
     * The long-press labels are added once here. getPostDetail is also called from onResume, so
     * each return to this screen reloads the detail.
     */
    @Override
    public void initData() {
        onLongClickListData.add("保存");
        onLongClickListData.add("取消");
        getPostDetail();
    }

    void initOnClick() {
        llBack.setOnClickListener(this);
        tvEdComment.setOnClickListener(this);
        tvCommentSend.setOnClickListener(this);
        tvCancelReply.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        tvSendMessage.setOnClickListener(this);
        tvBuy.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        tvAddCar.setOnClickListener(this);
        tvCar.setOnClickListener(this);
        llProInfoTab.setOnClickListener(this);
        llCommentTab.setOnClickListener(this);
        rtvByGroup.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Single dispatcher for the views registered in initOnClick. Several layout methods later
        // replace tvBuy's listener with their own lambdas.
        switch (v.getId()) {
            case R.id.tv_sendMessage:
                // Opens group chat with the product card built from customMessageData.
                IMChatActivity.startChatByPro(context, chatByGroupId, customMessageData);
                break;
            case R.id.tv_car:
                Intent intent1 = new Intent(context, InterestCircleShopMainActivity.class);
                intent1.putExtra("groupId", groupId);
                intent1.putExtra("name", groupName);
                intent1.putExtra("pos", 1);
                startActivity(intent1);
                break;
            case R.id.tv_addCar:
                // Cart path (type 1): the first tap fetches specs and then opens the popup; later
                // taps reuse the cached list.
                if (specList == null) {
                    getProductSpecList(1);
                } else {
                    if (specList.size() == 0) {
                        showToast("暂时无法购买此商品");
                        return;
                    }
                    showInterestCircleProBuy(1);
                }
                break;
            case R.id.tv_buy:
                // Buy path (type 0) needs a loaded post and refuses when the stored "fourmUserId"
                // equals the post owner.
                if (post == null) {
                    showToast("数据加载错误");
                    return;
                }
                if (userId.equals(SPManager.getString(context, "fourmUserId", ""))) {
                    showToast("自己不能购买自己的商品");
                    return;
                }
                if (specList == null) {
                    getProductSpecList(0);
                } else {
                    if (specList.size() == 0) {
                        showToast("暂时无法购买此商品");
                        return;
                    }
                    showInterestCircleProBuy(0);
                }

                break;
            case R.id.tv_edComment:
                //点击回复底部弹出输入框
                commentedUserId = userId;
                // A fresh comment targets the post owner and hides the "replying to" row.
                llReply.setVisibility(View.GONE);
                llComment.setVisibility(View.VISIBLE);
                edCommentContent.requestFocus();
                openSoftInput(edCommentContent);
                break;
            case R.id.tv_cancelReply:
                //取消回复
                commentedUserId = userId;
                llComment.setVisibility(View.GONE);
                llReply.setVisibility(View.GONE);
                break;
            case R.id.tv_commentSend:
                if (TextUtils.isEmpty(edCommentContent.toString())) {
                    showToast("说点什么吧");
                    return;
                }
                // Hides the keyboard and shows a loading dialog that sendComment's callback
                // dismisses.
                hideSoftInput(edCommentContent.getWindowToken());
                //软键盘消失
                showLoadingDialog();
                if (llComment.getVisibility() == View.VISIBLE) {
                    llComment.setVisibility(View.GONE); //隐藏评论输入栏
                }
                sendComment();
                break;
            case R.id.iv_head:
                Intent intent = new Intent(this, UserInfoActivity.class);
                intent.putExtra("userid", userId);
                startActivity(intent);
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.tvBack:
                Intent intent2 = new Intent(context, InterestCircleIndexActivity.class);
                intent2.putExtra("groupId", groupId);
                intent2.putExtra("name", groupName);
                startActivity(intent2);
                break;
            case R.id.tvShare:
                showMorePopupWindow();
                break;
            case R.id.llProInfoTab:
                // Details tab. The "no data" label shows only when details is empty, and the web
                // view stays visible either way.
                viewInfo.setVisibility(View.VISIBLE);
                viewComment.setVisibility(View.GONE);
                rvData.setVisibility(View.GONE);
                tvNoData.setVisibility(TextUtils.isEmpty(details) ? View.VISIBLE : View.GONE);
                tvNoData.setText("暂无商品详情");
                webView.setVisibility(View.VISIBLE);
                break;
            case R.id.llCommentTab:
                // Comments tab. The "no data" label depends on the adapter's current item count.
                viewInfo.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                viewComment.setVisibility(View.VISIBLE);
                rvData.setVisibility(View.VISIBLE);
                tvNoData.setVisibility(momentsDetailsCommentAdapter.getDatas().size() > 0 ? View.GONE : View.VISIBLE);
                tvNoData.setText("暂无评论");
                break;
            //根据拼团状态处理点击
            case R.id.tv_buy_by_group:
                // startGroupClick values: 0 asks for a reminder, 1 shares the viewer's open group,
                // 2 opens a new group at groupPrice, 3 confirms and cancels the reminder.
                switch (startGroupClick) {
                    case 0:
                        bargainPush();
                        break;
                    case 1:
                        shareBargain(ufgId, 1);
                        break;
                    case 2:
                        // Passing "0" tells startProBuy to open a new group. It marks isJoin but
                        // puts no groupId extra.
                        startProBuy(1, specId, specification, groupPrice, "0");
                        break;
                    case 3:
                        showAlertDialog("确定取消提醒吗",
                                "提示", InterestCircleProDetailsActivity.this::cancelBargainPush, () -> {
                                });
                        break;
                }
                break;
            case R.id.iv_mainImage:
                // Previews the carousel pictures only when there are some; long press offers the
                // save menu built in initData.
                if (imageUlr != null && imageUlr.size() > 0) {
                    PhotoOnLongClickManager.getInstance().setOnLongClickListener(new PhotoOnLongClick() {
                        @Override
                        public void sendOnLongClick(int position, String path) {
                            if (onLongClickListData.get(position).equals("保存")) {
                                ImageUtils.savePic(context, path);
                            }
                        }
                    });
                    PhotoPreview.builder()
                            .setPhotos(imageUlr)
                            .setShowToolbar(false)
                            .start(this);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Set by buyByGroupStyle from stock, start time and whether the viewer already opened a group.
     * bargainProStyle also sets it to 3 when a reminder exists.
     */
    int startGroupClick = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the friend picker result. The cursor sits just after the typed at-sign, so after
        // the mention span is inserted at the cursor, the one character before the cursor (that
        // sign) is removed. The picked name is also appended to mentionNames with a comma.
        if (resultCode == RESULT_OK && requestCode == 1003) {
            int cursor = edCommentContent.getSelectionStart();
            String name = data.getStringExtra("name");
            mentionNames += name + ",";
            edCommentContent.getText().insert(cursor, spannableUtils.addAt(name + " "));
            if (cursor >= 1) {
                edCommentContent.getText().replace(cursor - 1, cursor, "");
            }
        }
    }

    /**
     * buyType 0 buys and 1 adds to the cart. It reads customMessageData and post, so it may run
     * only after a detail load; specList must already hold at least one spec.
     */
    void showInterestCircleProBuy(int buyType) {
        InterestCircleProBuy proBuy = new InterestCircleProBuy(context,
                priceType,
                customMessageData.getTitle(),
                customMessageData.getImagePath(),
                proRes,
                customMessageData.getPrice(),
                specList);

        //特卖商品设置每日限购
        if (!TextUtils.isEmpty(dayPeople) && !TextUtils.isEmpty(dayPeopleLimit) && post.getIsSale() == 1) {
            // Daily limits apply only to special-sale posts; parseInt needs both strings to be
            // numeric.
            proBuy.setDayPeopleAndLimit(Integer.parseInt(dayPeople), Integer.parseInt(dayPeopleLimit));
        }
        proBuy.setOnBuyListener((count, spec) -> {
            if (buyType == 0) {
                // The unit price follows priceType: 1 member, 2 special, 3 cost price, parsed from
                // the spec's strings. Any other value uses the spec's numeric price.
                double price = 0;
                if (priceType == 1) {
                    price = NumberUtils.strToDouble(spec.getMemberPrice());
                } else if (priceType == 2) {
                    price = NumberUtils.strToDouble(spec.getSpecialPrice());
                } else if (priceType == 3) {
                    price = NumberUtils.strToDouble(spec.getCostPrice());
                } else {
                    price = spec.getPrice();
                }
                //groupId -1 普通购买 0 开启拼团 其已经团id
                startProBuy(count, spec.getId(), spec.getSpecification(), price, "-1");
            } else {
                addCart(count, spec.getSpecification(), spec.getId());
            }

        });
        XPopup.get(context)
                .asCustom(proBuy)
                .hasShadowBg(true)
                .show();
    }

    /**
     * Posts the chosen spec and count. Result 1 means added; any other result shows the server
     * message, and an unparsable reply shows a generic failure.
     */
    void addCart(int count, String proSpec, String specId) {
        showLoadingDialog();
        HttpClientUtil client = new HttpClientUtil(result -> {
            dismissLoadingDialog();
            BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class);
            if (baseBean != null) {
                if (baseBean.result == 1) {
                    showToast("加入成功");
                } else {
                    showToast(baseBean.msg);
                }
            } else {
                showToast("请求失败");
            }
        });
        String url = BASE_PATH + "app/cart/addCart.html";
        Map<String, String> params = new HashMap<>(6);
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("postId", postId);
        params.put("groupId", groupId);
        params.put("count", String.valueOf(count));
        params.put("proSpec", proSpec);
        params.put("specId", specId);
        try {
            client.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the spec list so later taps skip this request. With at least one spec it stores the
     * daily limit values and opens the popup with the same type. An unparsable reply only closes
     * the loading dialog.
     */
    void getProductSpecList(int type) {
        showLoadingDialog();
        HttpClientUtil client = new HttpClientUtil(result -> {
            dismissLoadingDialog();
            GetProductSpecListBean bean = GsonUtils.jsonToBean(result, GetProductSpecListBean.class);
            if (bean != null) {
                specList = bean.getData().getList();
                if (specList.size() > 0) {
                    dayPeople = bean.getData().getDayPeople();
                    dayPeopleLimit = bean.getData().getDayPeopleLimit();
                    showInterestCircleProBuy(type);
                } else {
                    showToast("暂时无法购买此商品");
                }
            }
        });
        String url = BASE_PATH + "forumjson/getProductSpecList.html";
        Map<String, String> params = new HashMap<>(2);
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("postId", postId);
        try {
            client.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks the server for a QR code whose scene is postId and whose page is the product detail
     * page. It then opens the poster with that image, activity dates, both prices and the group's
     * head and name.
     */
    void getPosterQrCode() {
        if (post == null) {
            showToast("数据加载错误");
            return;
        }
        HttpClientUtil client = new HttpClientUtil(result -> {
            GetPosterQrCodeBean bean = GsonUtils.jsonToBean(result, GetPosterQrCodeBean.class);
            if (bean != null) {
                posterPopupView = new PosterPopupView(context, IMG_BASE_PATH + bean.getData().getUrl(), post, actTime, originalPrice, price, groupHead, groupName);
                XPopup.get(context)
                        .asCustom(posterPopupView)
                        .hasShadowBg(true)
                        .show();
            }
        });
        String url = BASE_PATH + "forumjson/getPosterQrCode.html";
        Map<String, String> params = new HashMap<>(2);
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("scene", postId);
        params.put("page", "pages/home/productDetail/productDetail");
        try {
            client.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Central refresh, also called after comments, deletions, bargains, reminders and countdown
     * ends. Each call issues a new request and rebuilds the screen from the response.
     */
    private void getPostDetail() {
        showLoadingDialog();
        HttpClientUtil client = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                // The response may arrive after the activity is gone; touching views then is
                // skipped.
                if (InterestCircleProDetailsActivity.this.isDestroyed()) {
                    return;
                }
                dismissLoadingDialog();
                PostProDetail postProDetail = GsonUtils.jsonToBean(result, PostProDetail.class,
                        InterestCircleProDetailsActivity.this);
                if (postProDetail == null || postProDetail.data == null) {
                    showToast("网络请求失败");
                    return;
                }
                // A reply without a post ends here silently, after the loading dialog was already
                // dismissed.
                if (postProDetail.data.post == null) {
                    return;
                }
                // A new chat and share card per load, filled step by step below and finished with
                // price fields once the layout method has run.
                customMessageData = new IMCustomMessagePro();
                customMessageData.setGoodsId(postId);
                groupName = postProDetail.data.group.getGroupName();
                groupHead = RequestUrlPaths.getImageUrl(postProDetail.data.group.getGroupHead());
                groupId = postProDetail.data.group.getGroupId();
                if (TextUtils.isEmpty(chatByGroupId)) {
                    chatByGroupId = groupId;
                }
                post = postProDetail.data.post;
                // Off-sale products get a greyed, disabled buy button with its listener removed.
                if (post.getIsOnSell() == 0) {
                    tvGoodsOver.setVisibility(View.VISIBLE);
                    tvBuy.setEnabled(false);
                    tvBuy.setTextColor(Color.parseColor("#59FFFFFF"));
                    tvBuy.setBackgroundColor(Color.parseColor("#FFC7C7CC"));
                    tvBuy.setClickable(false);
                    tvBuy.setOnClickListener(null);
                } else {
                    tvBuy.setClickable(true);
                    tvGoodsOver.setVisibility(View.GONE);
                }
                customMessageData.setTitle(post.getContent());
                details = post.getDetails();
                userId = post.getUserId();
                // The non-video branch reads the first picture directly, so picture posts must
                // have at least one picture.
                if (post.getIsVideo() == 1) {
                    goodsSharePicPath = post.getVideoPic();
                } else {
                    goodsSharePicPath = post.getPics().get(0).getUrl();
                }
                commentedUserId = userId;
                momentsDetailsCommentAdapter.setPostUserId(userId);
                goodsName = post.getContentDetail();
                tvBargain.getHelper().setBackgroundColorNormal(Color.parseColor("#FFFF3B30"));

                // showProInfo runs before the layout methods and sets customMessageData's image
                // path, which the buy popup and order bean later read.
                checkIsPay(postProDetail);
                showProInfo(postProDetail);

                buyMethod = post.getBuyMethod();
                customMessageData.setBuyMethod(buyMethod);
                if (buyMethod == 1) {
                    showOfflineShop();
                } else {
                    tvName.setText(post.getContentDetail());
                }

                //喜欢的人
                tvLiekedCount.setText(String.format("%s人喜欢", postProDetail.data.post.getReadNum()));
                //已售卖
                tvSaleCount.setText(String.format("已售%s", postProDetail.data.post.getVolume()));

                //库存
                proRes = postProDetail.data.post.getProRes();
                // proRes 0 also drops the gravity of the "sold out" overlay.
                tvProRes.setText("库存:" + proRes);
                if (proRes == 0) {
                    rlGoodsOver.setGravity(Gravity.NO_GRAVITY);
                }

                // Bargain takes precedence over group buy, and plain products are the fallback.
                if (post.getIsBargain() == 1) {
                    bargainProStyle(postProDetail);
                } else if (post.getIsGroup() == 1) {
                    isGroup = true;
                    isGroup = true;
                    buyByGroupStyle(postProDetail);
                } else {
                    defaultProStyle(postProDetail);
                }

                // Copied only now because the layout method just called decided price and
                // originalPrice.
                customMessageData.setPrice(price);
                customMessageData.setOriginalPrice(originalPrice);
                isConcern = post.getIsFollow() == 1;
            }
        });
        String url = BASE_PATH + "forumjson/getNewPostDetail.html";
        Map<String, String> params = new HashMap<>(2);
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("postId", postId);
        try {
            client.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the bargain layout. It shows the crossed-out retail price and hides the cart buttons.
     * The buttons and price depend on whether the viewer already started bargaining, and it starts
     * the countdown thread.
     */
    void bargainProStyle(PostProDetail postProDetail) {
        //原价
        originalPrice = String.valueOf(postProDetail.data.bargainGoods.getPriceRetail());
        tvProOriginalPrice.setText("零售价¥" + postProDetail.data.bargainGoods.getPriceRetail());
        tvProOriginalPrice.getPaint().setFlags(tvProOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        //获取活动时间
        //当前时间一大于开始时间就表示开始进行砍价
        actTime = DateUtil.format(postProDetail.data.bargainGoods.getStartTime(), "MM-dd") + " - " + DateUtil.format(postProDetail.data.bargainGoods.getEndTime(), "MM-dd");
        tvCar.setVisibility(View.GONE);
        tvAddCar.setVisibility(View.GONE);
        tvBuy.getHelper().setBackgroundColorNormal(Color.parseColor("#FF333333"));
        tvBargain.setVisibility(View.VISIBLE);
        //自己是否已发起砍价
        if (postProDetail.data.isToBargain == 1) {
            // Viewer already bargaining: the price shown is the current bargained price, and the
            // bargain button shares the viewer's bargain record.
            tvBuy.setText("不砍了直接购买");
            tvBargain.setText("继续砍价");
            tvBargain.setOnClickListener(view -> shareBargain(postProDetail.data.userBargain.getId()));
            price = String.valueOf(postProDetail.data.userBargain.getCurrentPrice());
            tvPriceTag.setText("当前已砍到");
            //是否已完成砍价
            if (postProDetail.data.userBargain.getStates() == 1) {
                // Finished bargain: only one button remains, and it buys at the reached price
                // parsed back from the price string.
                tvBuy.setVisibility(View.GONE);
                tvBargain.setText("砍价成功，立即购买");
                tvBargain.setOnClickListener(view -> startProBuy(1,
                        postProDetail.data.bargainGoods.getSpecId(),
                        postProDetail.data.bargainGoods.getSpecification(),
                        NumberUtils.strToDouble(price)));
            } else {
                tvBuy.setOnClickListener(v -> startProBuy(1,
                        postProDetail.data.bargainGoods.getSpecId(),
                        postProDetail.data.bargainGoods.getSpecification(),
                        postProDetail.data.userBargain.getCurrentPrice()));
            }

            if (postProDetail.data.bargainList != null && postProDetail.data.bargainList.size() > 0) {
                // Lists at most 3 helpers inline; more than 3 shows an "all" link that passes the
                // full list to BargainUserActivity.
                llBargainUser.setVisibility(View.VISIBLE);
                if (postProDetail.data.bargainList.size() > 3) {
                    tvAllBargainUser.setVisibility(View.VISIBLE);
                    tvAllBargainUser.setOnClickListener(view -> {
                        Intent intent = new Intent(context, BargainUserActivity.class);
                        intent.putParcelableArrayListExtra("bargainList", postProDetail.data.bargainList);
                        startActivity(intent);
                    });
                    rvBargainUser.setAdapter(new BargainUserAdapter(context, postProDetail.data.bargainList.subList(0, 3)));
                } else {
                    rvBargainUser.setAdapter(new BargainUserAdapter(context, postProDetail.data.bargainList));
                }
            }
        } else {
            // Not yet bargaining: the price shown is the lowest reachable (reserve) price, while
            // direct buy charges the retail price. With no stock the bargain button is disabled.
            price = String.valueOf(postProDetail.data.bargainGoods.getReservePrice());
            tvPriceTag.setText("砍后最低价");
            if (proRes <= 0) {
                tvBargain.setEnabled(false);
                tvBargain.setText("砍价已结束");
            } else {
                tvBuy.setText("直接购买");
                tvBargain.setText("发起砍价");
                tvBargain.setOnClickListener(view -> initiateBargaining());
            }
            tvBuy.setOnClickListener(view -> startProBuy(1, postProDetail.data.bargainGoods.getSpecId(),
                    postProDetail.data.bargainGoods.getSpecification(),
                    postProDetail.data.bargainGoods.getPriceRetail()));
        }
        if (postProDetail.data.userHeads != null && postProDetail.data.userHeads.size() > 0) {
            // Shows at most 8 avatars while the label counts all of them; for example 10 heads
            // show 8 avatars and read "等10人已砍价".
            cardView.setVisibility(View.VISIBLE);
            List<UserAdapter.User> userList = new ArrayList<>();
            for (String head : postProDetail.data.userHeads) {
                UserAdapter.User buyUser = new UserAdapter.User("", head, "");
                userList.add(buyUser);
            }
            if (userList.size() > 8) {
                buyUserAdapter.setDatas(userList.subList(0, 8));
            } else {
                buyUserAdapter.setDatas(userList);
            }
            tvBuyUserNum.setText(String.format("等%s人已砍价", userList.size()));
        }
        tvPrice.setText("¥" + price);
        tvPriceTag.setVisibility(View.VISIBLE);

        actEndTime = postProDetail.data.bargainGoods.getEndTime();
        actStartTime = postProDetail.data.bargainGoods.getStartTime();
        // Decides which countdown the thread runs: until the end once started, otherwise until the
        // start.
        isStartBargain = System.currentTimeMillis() >= postProDetail.data.bargainGoods.getStartTime();
        if (isStartBargain) {
            tvBargainTimeTag.setText("距结束还剩");
            //判断活动是否已结束
            if ((actEndTime - System.currentTimeMillis()) > 0) {
                // A Thread may be started only once, so start is skipped while it is still
                // running; a reload only flips isRuntime.
                isRuntime = true;
                if (!thread.isAlive()) {
                    thread.start();
                }
            } else {
                // Activity already over: zeros are shown and the bargain button disabled without
                // starting the thread.
                tvBargainEndTimeDD.setText("00");
                tvBargainEndTimeHH.setText("00");
                tvBargainEndTimeMM.setText("00");
                tvBargainEndTimeSS.setText("00");
                tvBargain.setEnabled(false);
                tvBargain.setText("活动已结束");
            }
        } else {
            tvBargainTimeTag.setText("距开始还剩");
            // Before the start the button toggles a reminder: a set reminder offers cancellation
            // after a confirm dialog, otherwise it registers one.
            if (postProDetail.data.isBargainPush == 1) {
                tvBargain.getHelper().setBackgroundColorNormal(Color.parseColor("#FFC7C7CC"));
                tvBargain.setText("取消提醒");
                startGroupClick = 3;
                tvBargain.setOnClickListener(view -> showAlertDialog("确定取消提醒吗",
                        "提示", this::cancelBargainPush, () -> {
                        }));
            } else {
                tvBargain.setText("提醒我");
                tvBargain.setOnClickListener(view -> bargainPush());
            }
            // The thread also runs before the start. When that countdown reaches zero
            // computeRemainderTime reloads the detail, and the reload switches the thread to the
            // end countdown.
            isRuntime = true;
            if (!thread.isAlive()) {
                thread.start();
            }
        }
        llBargainEndTime.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the group-buy layout: group price, spec and countdown timer, the group button's
     * state, buyer avatars and the list of joinable groups. getGroupPrice must be a numeric string
     * because Double.parseDouble throws otherwise.
     */
    private void buyByGroupStyle(PostProDetail postProDetail) {
        PostProDetail.GoodsByGroup goods = postProDetail.data.fightGroupGoods;
        PostProDetail.UserFightGroup fightGroup = postProDetail.data.userFightGroup;
        groupEndTime = goods.getEndTime();
        groupnum = goods.getNumber();
        groupPrice = Double.parseDouble(goods.getGroupPrice());
        specId = goods.getSpecId();
        specification = goods.getSpecification();
        rtvByGroup.setVisibility(View.VISIBLE);
        //首次加载倒计时布局
        if (!isInflate) {
            // After inflation tvBargainTimeTag is rebound to the label inside the stub, so later
            // text goes to the group bar.
            isInflate = true;
            vsGroupTime.inflate();
            tvGroupCount = findViewById(R.id.tv_group_count);
            tvSurDays = findViewById(R.id.tv_sur_days);
            tvSurHours = findViewById(R.id.tv_sur_hours);
            tvSurMinutes = findViewById(R.id.tv_sur_minutes);
            tvSurSeconds = findViewById(R.id.tv_sur_seconds);
            tvBargainTimeTag = findViewById(R.id.tvBargainTimeTag);
        }
        tvGroupCount.setText(String.valueOf(goods.getNumber()));
        // Every reload calls this method, so the previous timer is cancelled first to keep one
        // countdown running.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            // Runs on the Timer thread every second, so it only computes text and sends it to
            // mHandler. Before the start it counts to the start, after it to groupEndTime.
            // Example: 90061000 ms gives day 1, hour 1, minute 1, second 1, formatted
            // "01","01","01","01".
            @Override
            public void run() {

                //毫秒ms
                long diff;//时间差
                //判断活动是否还未开始
                if (goods.getStartTime() - System.currentTimeMillis() > 0) {
                    //距活动开始的时间
                    diff = goods.getStartTime() - System.currentTimeMillis();
                } else {
                    //活动已经开始
                    diff = groupEndTime - System.currentTimeMillis();
                }

                if (diff >= 0) {
                    long sec = diff / 1000;//秒
                    long min = sec / 60;//分
                    long hour = min / 60;//小时
                    long day = hour / 24;//天
                    //计算倒计时
                    hour = hour % 24;//余下多少小时
                    min = min % 60;//余下多少分
                    sec = sec % 60;//余下多少秒
                    String[] date = new String[4];
                    date[0] = day >= 10 ? String.valueOf(day) : String.format("0%s", day);
                    date[1] = hour >= 10 ? String.valueOf(hour) : String.format("0%s", hour);
                    date[2] = min >= 10 ? String.valueOf(min) : String.format("0%s", min);
                    date[3] = sec >= 10 ? String.valueOf(sec) : String.format("0%s", sec);
                    Message handlerMsg = mHandler.obtainMessage();
                    handlerMsg.obj = date;
                    handlerMsg.what = 1;
                    mHandler.sendMessage(handlerMsg);
                } else {
                    //活动已结束
                    mHandler.sendEmptyMessage(2);
                    cancel();
                }
            }
        }, 0, 1000);
        tvBuy.setText("直接购买");
        tvBuy.getHelper().setBackgroundColorNormal(Color.parseColor("#333333"));
        //如果库存为0
        if (goods.getStock() == 0) {//已拼完
            // No group stock left: the button reads ended and becomes unclickable.
            rtvByGroup.setText("拼团已结束");
            rtvByGroup.getHelper().setBackgroundColorNormal(Color.parseColor("#FFC7C7CC"));
            rtvByGroup.setClickable(false);
        } else {
            // Before the start the button toggles a reminder (state 0 or 3); after the start it
            // invites friends (1) or opens a group (2).
            if (goods.getStartTime() - System.currentTimeMillis() > 0) {
                tvBargainTimeTag.setText("距开始还有");
                if (postProDetail.data.isFightGroupPush == 1) {
                    startGroupClick = 3;
                    rtvByGroup.setText("取消提醒");
                } else {
                    startGroupClick = 0;
                    rtvByGroup.setText("提醒我");
                }
            } else {
                tvBargainTimeTag.setText("距结束还剩");
                if (postProDetail.data.isToGroup == 1) {
                    //已开团
                    rtvByGroup.setText(String.format("邀请好友开团\n(差%s人)", groupnum - fightGroup.getNumber()));
                    // The invite label shows missing members, for example groupnum 5 with 2 joined
                    // reads "差3人". ufgId keeps the group id for sharing.
                    inviteFriends = true;
                    startGroupClick = 1;
                    ufgId = fightGroup.getId();
                } else {
                    startGroupClick = 2;
                    rtvByGroup.setText("我要开团");
                }
            }
        }
        tvPrice.setText("¥" + goods.getGroupPrice());
        tvPriceTag.setText("拼团价");
        originalPrice = String.valueOf(goods.getPriceRetail());
        tvProOriginalPrice.setText("零售价¥" + goods.getPriceRetail());
        tvProOriginalPrice.getPaint().setFlags(tvProOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        actTime = DateUtil.format(goods.getStartTime(), "MM-dd") + " - " + DateUtil.format(goods.getEndTime(), "MM-dd");
        tvCar.setVisibility(View.GONE);
        tvAddCar.setVisibility(View.GONE);
        if (postProDetail.data.userHeads != null && postProDetail.data.userHeads.size() > 0) {
            // Up to 8 avatars; the label counts every head.
            cardView.setVisibility(View.VISIBLE);
            List<UserAdapter.User> userList = new ArrayList<>();
            for (String head : postProDetail.data.userHeads) {
                UserAdapter.User buyUser = new UserAdapter.User("", head, "");
                userList.add(buyUser);
            }
            if (userList.size() > 8) {
                buyUserAdapter.setDatas(userList.subList(0, 8));
            } else {
                buyUserAdapter.setDatas(userList);
            }
            tvBuyUserNum.setText(String.format("等%s人已拼团", userList.size()));
        }
        // Each group's number becomes its remaining slots, for example groupnum 3 with 1 member
        // becomes 2. The adapter is set even when the list is null.
        userFightGroups = postProDetail.data.userFightGroups;
        if (userFightGroups != null && userFightGroups.size() != 0) {
            ivHelpTitle.setImageResource(R.drawable.ic_to_be_group);
            llBargainUser.setVisibility(View.VISIBLE);
            for (PostProDetail.UserFightGroup group : userFightGroups) {
                group.setNumber(groupnum - group.getNumber());
            }
        }
        InGoodsDetailGroupAdapter inGoodsDetailGroupAdapter = new InGoodsDetailGroupAdapter(userFightGroups);
        inGoodsDetailGroupAdapter.setOnItemChildClickListener(this);
        rvBargainUser.setAdapter(inGoodsDetailGroupAdapter);
    }

    /**
     * Layout for plain products. It starts the buyer list request, enables buying only with stock,
     * and chooses between special, member and plain price.
     */
    void defaultProStyle(PostProDetail postProDetail) {

        forumProductBuyerList();

        proRes = postProDetail.data.post.getProRes();
        if (proRes > 0) {
            tvBuy.setEnabled(true);
            tvBuy.setClickable(true);
        } else {
            tvBuy.setEnabled(false);
            tvBuy.setClickable(false);
            tvBuy.setText("已售完");
        }

        if (post.getIsSale() == 1) {
            // priceType 2 makes the buy popup charge each spec's special price.
            priceType = 2;
            tvPriceTag.setVisibility(View.VISIBLE);
            tvPriceTag.setText("特卖价");
            price = String.valueOf(postProDetail.data.post.getSpecialPrice());
            //特卖价时价格原价需要单独设置
            tvProOriginalPrice.setText("原价¥" + postProDetail.data.post.getPrice());
            tvProOriginalPrice.getPaint().setFlags(tvProOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            originalPrice = postProDetail.data.post.getPrice();
            // getDayRes must be numeric. A non-zero value enables the cart, unless stock is gone,
            // in which case buying closes for the day.
            if (Integer.parseInt(postProDetail.data.post.getDayRes()) != 0) {
                //可以添加购物车
                if (proRes <= 0) {
                    // With proRes at 0 or below, buying and both cart buttons are turned off.
                    tvBuy.setText("今日已售罄，请明日再来");
                    tvBuy.setClickable(false);
                    tvBuy.setEnabled(false);
                    tvAddCar.setVisibility(View.GONE);
                    tvCar.setVisibility(View.GONE);
                } else {
                    tvAddCar.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (postProDetail.data.getIsMember() == 1) {
                // priceType 1 makes the buy popup charge each spec's member price.
                priceType = 1;
                tvPriceTag.setVisibility(View.VISIBLE);
                tvPriceTag.setText("会员价");
                price = postProDetail.data.post.getMemberPrice();
                originalPrice = postProDetail.data.post.getPrice();
                tvProOriginalPrice.setText("原价¥" + postProDetail.data.post.getPrice());
                tvProOriginalPrice.getPaint().setFlags(tvProOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                price = postProDetail.data.post.getPrice();
            }
        }
        tvPrice.setText("¥" + price);
    }

    /**
     * Layout for in-store products. It shows shop name, address and hours, wires calling and map
     * navigation, and prefixes the product name with a highlighted label.
     */
    void showOfflineShop() {
        tvCar.setVisibility(View.GONE);
        tvAddCar.setVisibility(View.GONE);
        clOffline.setVisibility(View.VISIBLE);
        tvOfflineShopName.setText(post.getShareTitle());
        tvOfflineShopAddress.setText(post.getDetailAddress());
        tvOfflineShopTime.setText(String.format("营业时间(周一至周日 %s)", post.getBusinessHours()));
        ivOfflineCallShop.setOnClickListener(v -> {
            // Dials only when a phone number exists; the dialer opens and nothing is called
            // automatically.
            if (!TextUtils.isEmpty(post.getPhone())) {
                Intent phoneIntent = new Intent("android.intent.action.DIAL");
                phoneIntent.setData(Uri.parse("tel:" + post.getPhone()));
                startActivity(phoneIntent);
            } else {
                showToast("店主未提供电话号码");
            }

        });
        ivOfflineShopNavigate.setOnClickListener(v -> {
            Intent intent = new Intent(context, LocationDetailActivity.class);
            Location location = new Location();
            location.setTitle(post.getShareTitle());
            location.setSnippet(post.getDetailAddress());
            location.setLatLonPoint(new LatLonPoint(post.getLatitude(), post.getLongitude()));
            intent.putExtra("latlng", location);
            startActivity(intent);
        });

        Spannable spannable = new SpannableString("到店使用" + post.getContentDetail());

        SpannableUtils.RoundBackgroundColorSpan span = new SpannableUtils.RoundBackgroundColorSpan(context,
                Color.parseColor("#FFFF3B30"), Color.parseColor("#FFFFFF"));
        // The span covers indexes 0 to 4, exactly the four-character "到店使用" prefix.
        spannable.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvName.setText(spannable);
    }

    /**
     * Fills media, comments and details. A video cover is preferred over the picture carousel, and
     * the media choice also sets the image path used for chat and orders.
     */
    void showProInfo(PostProDetail postProDetail) {
        //有视频就显示视频
        if (!TextUtils.isEmpty(post.getVideoPic())) {
            // With a video the carousel and counter are hidden and playback starts at once.
            tvBannerCount.setVisibility(View.GONE);
            jzvdStd.setVisibility(View.VISIBLE);
            convenientBanner.setVisibility(View.GONE);
            customMessageData.setImagePath(post.getVideoPic());
            Glide.with(context).load(post.getVideoPic()).into(jzvdStd.thumbImageView);
            jzvdStd.setUp(IMG_BASE_PATH + post.getVideoSrc(), post.getTitle(), 0);
            jzvdStd.startVideo(); //打开直接播放
        } else {
            //轮播图
            if (post.getPics() != null && post.getPics().size() > 0) {
                tvBannerCount.setVisibility(View.VISIBLE);
                customMessageData.setImagePath(post.getPics().get(0).getUrl());
                imageUlr = new ArrayList<>();
                for (PicBean picBean : post.getPics()) {
                    imageUlr.add(picBean.getPicUrl());
                }
                // Auto-turning every 3 seconds only when there is more than one picture.
                if (imageUlr.size() > 1) {
                    convenientBanner.startTurning(3000);
                }
                convenientBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Page indexes start at 0, so the counter adds one: the second of 3
                        // pictures reads "2/3".
                        tvBannerCount.setText(String.format("%s/%s", position + 1, imageUlr.size()));
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                convenientBanner.setPages(() -> new NetworkImageHolderView(), imageUlr).setOnItemClickListener(position -> PhotoPreview.builder()
                        .setPhotos(imageUlr)
                        .setCurrentItem(position)
                        .setShowToolbar(false)
                        .start((Activity) context));
            }
        }
        // Both lists are reversed in place, so the adapter shows them in the opposite of the
        // server's order.
        Collections.reverse(postProDetail.data.userList);
        List<CommentBean> commentList = postProDetail.data.comments;
        Collections.reverse(commentList);
        //全部评论
        tvCommentNum.setText(String.format("全部评论(%s)", commentList.size()));

        // Only the post owner gets delete buttons, each confirmed by a dialog before delete runs.
        if (postProDetail.data.post.getUserId().equals(SPManager.getString(context, "fourmUserId", ""))) {
            momentsDetailsCommentAdapter.setDel(true);
            momentsDetailsCommentAdapter.setOnDelClickListener(commentId -> showAlertDialog("确认删除此条评论吗?", "提示", () -> delete(commentId), () -> {
            }));
        } else {
            momentsDetailsCommentAdapter.setDel(false);
        }
        momentsDetailsCommentAdapter.setDatas(commentList);

        if (!TextUtils.isEmpty(post.getDetails())) {
            // The style prefix keeps images inside the web view's width.
            String text = "<style>img{max-width:100%;height:auto}</style>" + post.getDetails();
            webView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
            tvNoData.setVisibility(View.GONE);
            tvNoData.setText("暂无商品详情");
            webView.setVisibility(View.VISIBLE);
        } else {
            tvNoData.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the "paid" entry when the viewer has paid. With an order id it opens that order,
     * otherwise the shop's order tab for this product.
     */
    void checkIsPay(PostProDetail postProDetail) {
        if (postProDetail.data.isPay == 1) {
            tvIsPay.setVisibility(View.VISIBLE);
            tvIsPay.setOnClickListener(v -> {
                if (TextUtils.isEmpty(postProDetail.data.orderId)) {
                    Intent intent = new Intent(context, InterestCircleShopMainActivity.class);
                    intent.putExtra("pos", 2);
                    intent.putExtra("proId", postId);
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("name", groupName);
                    startActivity(intent);
                } else {
                    Intent orderDetailIntent = new Intent(context, InterestCircleOrderDetailActivity.class);
                    orderDetailIntent.putExtra("orderId", postProDetail.data.orderId);
                    startActivity(orderDetailIntent);
                }
            });
        } else {
            tvIsPay.setVisibility(View.GONE);
        }
    }

    /**
     * Starts bargaining on this post. On success it reloads and shows the amount cut, and the
     * popup's button shares the new bargain id.
     */
    private void initiateBargaining() {
        showLoadingDialog();
        HttpClientUtil client = new HttpClientUtil(result -> {
            dismissLoadingDialog();
            InitiateBargainingBean bean = GsonUtils.jsonToBean(result, InitiateBargainingBean.class);
            if (bean != null) {
                if (bean.result == 1) {
                    if (startGroupClick == 0) {
                        rtvByGroup.setText("取消提醒");
                    }
                    getPostDetail();
                    ProBargainResultPopupView proBargainResultPopupView = new ProBargainResultPopupView(context, bean.getData().getMoney());
                    proBargainResultPopupView.setOnClick(v -> shareBargain(bean.getData().getBarId()));
                    XPopup.get(context)
                            .asCustom(proBargainResultPopupView)
                            .show();

                } else {
                    showToast(bean.msg);
                }
            } else {
                showToast("请求失败");
            }
        });
        String url = BASE_PATH + "forumjson/bargain/initiateBargaining.html";
        Map<String, String> postParams = new HashMap<>(2);
        postParams.put("token", SPManager.getString(context, "token", ""));
        postParams.put("postId", postId);
        try {
            client.postRequest(url, postParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void delete(String commentId) {
        // Reloads only when the result is 200; anything else shows the delete failure toast.
        HttpClientUtil clientUtil = new HttpClientUtil(result -> {
            BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class);
            if (baseBean != null && baseBean.result == 200) {
                getPostDetail();
            } else {
                YGApplication.showToast(context, "删除失败", Toast.LENGTH_SHORT).show();
            }
        });
        String url = BASE_PATH + "post/delComment.html";
        Map<String, String> postParams = new HashMap<>(2);
        postParams.put("token", SPManager.getString(context, "token", ""));
        postParams.put("commentId", commentId);
        try {
            clientUtil.postRequest(url, postParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches buyers of this product. It shows at most 8 avatars, while the label uses the
     * server's total count and reads as group members or buyers depending on isGroup.
     */
    private void forumProductBuyerList() {
        HttpClientUtil client = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                ForumProductBuyerBean productBuyerBean = GsonUtils.jsonToBean(result, ForumProductBuyerBean.class);
                //如果已购买的人数大于0
                if (productBuyerBean != null && productBuyerBean.getData().getList().size() > 0) {
                    cardView.setVisibility(View.VISIBLE);
                    List<UserAdapter.User> userList = productBuyerBean.getData().getList();

                    if (userList.size() > 8) {
                        buyUserAdapter.setDatas(userList.subList(0, 8));
                    } else {
                        buyUserAdapter.setDatas(userList);
                    }

                    if (isGroup) {
                        tvBuyUserNum.setText(String.format("等%s人已拼团", productBuyerBean.getData().getCount()));
                    } else {
                        tvBuyUserNum.setText(String.format("等%s人已经购买", productBuyerBean.getData().getCount()));
                    }
                }
            }
        });
        String url = BASE_PATH + "forumjson/forumProductBuyerList.html";
        Map<String, String> params = new HashMap<>(2);
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("proId", postId);
        try {
            client.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //分享商品详情
    private void sharePost() {
        // Shares to a WeChat friend a bitmap of the whole root view with the server's title and
        // content. The mini-program path carries postId and the owner's userId.
        HttpClientUtil client = new HttpClientUtil(result -> {
            GetProDetailShare proDetailShare = GsonUtils.jsonToBean(result, GetProDetailShare.class,
                    InterestCircleProDetailsActivity.this);
            if (proDetailShare == null || proDetailShare.data == null) {
                return;
            }
            ShareBean shareBean = new ShareBean();
            shareBean.setTitle(proDetailShare.data.title);
            shareBean.setId(postId);
            shareBean.setUrl(String.format("pages/home/productDetail/productDetail?postId=%s&userId=%s", postId, userId));
            shareBean.setImageBitmap(ImageUtils.viewSaveToBitmap(findViewById(R.id.rl_root)));
            shareBean.setContent(proDetailShare.data.content);
            WXShareUtil.shareToWXFriend(context, shareBean);
        });
        String url = BASE_URL_PATH + "getPostDetailShare.html";
        Map<String, String> params = new HashMap<>(4);
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("postId", postId);
        params.put("userId", SPManager.getString(this, "userid", ""));
        params.put("inviteCode", SPManager.getString(this, "inviteCode", ""));
        try {
            client.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Registers a start reminder. On success it confirms and reloads so the button switches to its
     * cancel state.
     */
    private void bargainPush() {
        HttpClientUtil client = new HttpClientUtil(result -> {
            BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class);
            if (baseBean != null) {

                if (baseBean.result == 1) {
                    showDialog("已开启提醒，活动开始前推送消息提醒", () -> {
                    });
                    getPostDetail();
                } else {
                    showToast(baseBean.msg);
                }
            } else {
                showToast("请求失败");
            }
        });
        String url = BASE_PATH + "forumjson/bargain/bargainPush.html";
        Map<String, String> postParams = new HashMap<>(2);
        postParams.put("token", SPManager.getString(this, "token", ""));
        postParams.put("postId", postId);
        try {
            client.postRequest(url, postParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Removes the start reminder and reloads so the button returns to "提醒我".
     */
    private void cancelBargainPush() {
        HttpClientUtil client = new HttpClientUtil(result -> {
            BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class);
            if (baseBean != null) {
                if (baseBean.result == 1) {
                    showDialog("已取消消息提醒", () -> {
                    });
                    getPostDetail();
                } else {
                    showToast(baseBean.msg);
                }
            } else {
                showToast("请求失败");
            }
        });
        String url = BASE_PATH + "forumjson/bargain/cancelBargainPush.html";
        Map<String, String> postParams = new HashMap<>(2);
        postParams.put("token", SPManager.getString(this, "token", ""));
        postParams.put("postId", postId);
        try {
            client.postRequest(url, postParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a comment or reply to commentedUserId with the editor text converted by
     * parseToAliases. On success it clears the editor and mentions, raises the update flags other
     * screens read, and reloads.
     */
    private void sendComment() {
        HttpClientUtil client = new HttpClientUtil(result -> {
            dismissLoadingDialog();
            BaseBean sendCommentBean = GsonUtils.jsonToBean(result, BaseBean.class);
            if (sendCommentBean != null) {
                if (sendCommentBean.result == 1) {
                    InterestCircleIndexActivity.isUpdate = true;
                    InterestCircleIndexFragment.isUpdate = true;
                    edCommentContent.setText("");
                    mentionNames = "";
                    llReply.setVisibility(View.GONE);
                    commentedUserId = userId;
                    YGApplication.instance.index = true;
                    YGApplication.showToast(InterestCircleProDetailsActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                    getPostDetail();
                } else {
                    showToast(sendCommentBean.msg);
                }
            } else {
                YGApplication.showToast(InterestCircleProDetailsActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
            }
        });
        try {
            String url = BASE_PATH + "forumjson/replyComment.html";
            Map<String, String> postParams = new HashMap<>(6);
            postParams.put("token", SPManager.getString(context, "token", ""));
            postParams.put("commentedUserId", commentedUserId);
            postParams.put("postId", postId);
            postParams.put("write", edCommentContent.parseToAliases());
            // orderId is present when the screen was opened with one, which ties the comment to
            // that order.
            if (!TextUtils.isEmpty(orderId)) {
                postParams.put("orderId", orderId);
            }
            if (!TextUtils.isEmpty(mentionNames)) {
                // Drops the trailing comma, so "Tom,Ann," is sent as "Tom,Ann".
                postParams.put("mentionNames", mentionNames.substring(0, mentionNames.length() - 1));
            }
            client.postRequest(url, postParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * groupId is optional: no value adds neither isJoin nor isGroup, "-1" means buying alone, "0"
     * opens a group without a groupId extra, and any other id joins that group.
     */
    private void startProBuy(int count, String specId, String proSpec, double money, String... groupId) {
        InterestCircleOrderProBean bean = new InterestCircleOrderProBean();
        bean.setCount(count);
        bean.setSpecId(specId);
        bean.setProSpec(proSpec);
        bean.setMonery(money);
        bean.setOffline(buyMethod);
        bean.setPostId(postId);
        bean.setGoodsPic(customMessageData.getImagePath());
        bean.setGoodsName(customMessageData.getTitle());
        Intent intent = new Intent(context, InterestCirclePostOrderActivity.class);
        intent.putExtra("postId", postId);
        intent.putExtra("proOrderBean", bean);
        intent.putExtra("buyMethod", buyMethod);
        intent.putExtra("groupName", groupName);
        if (groupId != null && groupId.length == 1) {
            //groupId  != null 表示开团还是参团 -1 表示单独购买
            if ("-1".equals(groupId[0])) {
                // Buying alone forces isGroup false even on group products.
                intent.putExtra("isGroup", false);
            } else {
                intent.putExtra("isGroup", isGroup);
            }
            intent.putExtra("isJoin", true);
            if (!"0".equals(groupId[0])) {
                intent.putExtra("groupId", groupId[0]);
            }
        }
        startActivity(intent);
    }

    //显示分享popwindow
    private void showMorePopupWindow() {
        // The dialog is created once and dispatches by label text. The menu list is rebuilt each
        // time before showing.
        if (morePopupWindow == null) {
            morePopupWindow = new BottomMenuDialog();
            morePopupWindow.setOnMenuItemClickListener((text, pos) -> {
                if (text.equals("发送给公社好友")) {
                    IMCustomMessageGoods goods = new IMCustomMessageGoods();
                    goods.setTitle(customMessageData.getTitle());
                    goods.setGoodsId(customMessageData.getGoodsId());
                    goods.setPrice(customMessageData.getPrice());
                    goods.setImagePath(IMG_BASE_PATH + customMessageData.getImagePath());

                    // The friend picker receives customMessageData as the product card.
                    Intent intent = new Intent(this, IMSendSelFriendActivity.class);
                    intent.putExtra("type", "product");
                    intent.putExtra("product", customMessageData);
                    startActivity(intent);
                } else if (text.equals("发送给朋友")) {
                    sharePost();
                } else {
                    getPosterQrCode();
                }
            });
        }
        List<String> titleList = new ArrayList<>();
        titleList.add("发送给公社好友");
        titleList.add("发送给朋友");
        titleList.add("生成海报");
        morePopupWindow.setMenus(titleList);
        morePopupWindow.show(getSupportFragmentManager(), "morePopupWindow");
    }

    private void shareBargain(String id, int... types) {
        ShareBean shareBean = new ShareBean();
        // Type 1 shares a group invitation for ufgId, for example "快来9.9元拼限量X" with groupPrice
        // 9.9; any other call shares a bargain help request for a bargain id.
        if (types.length == 1 && types[0] == 1) {
            String title = String.format("快来%s元拼限量%s", groupPrice, goodsName);
            shareBean.setTitle(title);
            shareBean.setContent(title);
            shareBean.setUrl(String.format("page-shopping/pages/store/inviteGroupBookimg/inviteGroupBookimg?ufgId=%s", id));
        } else {
            shareBean.setUrl(String.format("/page-shopping/pages/store/inviteBargain/inviteBargain?barId=%s", id));
            shareBean.setTitle("只差一点点，我真的很想要这个宝贝，麻烦帮帮我");
            shareBean.setContent("只差一点点，我真的很想要这个宝贝，麻烦帮帮我");
        }
        shareBean.setImageBitmap(ImageUtils.viewSaveToBitmap(findViewById(R.id.rl_root)));
        WXShareUtil.shareToWXFriend(context, shareBean);
    }

    //删除键落在@提及上时整体删除该提及
    private boolean delAt(String content, int cursor) {
        // A mention is the at-sign, one or more letters, digits or CJK characters, and exactly one
        // trailing space.
        Pattern p = Pattern.compile("@[0-9a-zA-Z\\u4E00-\\u9FA5]+ ");
        Matcher m = p.matcher(content);
        while (m.find()) {
            // Fires when the cursor is strictly inside a mention, or right at its end.
            // Example: in "@Tom hi", the mention spans 0..5. Cursor positions 1 to 5 delete all of
            // "@Tom ".
            if (m.end() == cursor || (cursor > m.start() && cursor < m.end())) {
                // The mention's name without the at-sign and space is removed from mentionNames
                // together with its comma.
                String name = edCommentContent.getText().toString().substring(m.start(), m.end());
                name = name.replace("@", "").trim();
                mentionNames = mentionNames.replace(name + ",", "");
                edCommentContent.getText().delete(m.start(), m.end());
                return true;
            }
        }
        return false;
    }

    /**
     * 计算剩余时间的方法
     */
    void computeRemainderTime() {
        //剩余时间
        long remainderTime;
        // Runs on the UI thread through the thread's post. Counts toward the end once started,
        // otherwise toward the start.
        if (isStartBargain) {
            remainderTime = actEndTime - System.currentTimeMillis(); //毫秒ms
        } else {
            remainderTime = actStartTime - System.currentTimeMillis(); //毫秒ms
        }

        if (remainderTime <= 0) {
            tvBargainEndTimeDD.setText("00");
            tvBargainEndTimeHH.setText("00");
            tvBargainEndTimeMM.setText("00");
            tvBargainEndTimeSS.setText("00");
            //倒计时结束，重新加载详情
            getPostDetail();
            if (isStartBargain) {
                isRuntime = false;
            }
        } else {
            long DAY = 24 * 60 * 60 * 1000;//一天的毫秒时值
            long HOUR = 60 * 60 * 1000;//一小时毫秒时值
            long MINUTE = 60 * 1000;//一分钟毫秒时值
            long SECOND = 1000;//一秒毫秒时值
            // Each unit subtracts the larger ones. For example 3723000 ms gives 0 days, 1 hour, 2
            // minutes and 3 seconds, shown as "00","01","02","03".
            long day = remainderTime / DAY;
            long hour = remainderTime / HOUR - (day * 24);
            long min = remainderTime / MINUTE - day * 24 * 60 - hour * 60;
            long second = remainderTime / SECOND - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60;
            DecimalFormat df = new DecimalFormat("00");
            tvBargainEndTimeDD.setText(df.format(day));
            tvBargainEndTimeHH.setText(df.format(hour));
            tvBargainEndTimeMM.setText(df.format(min));
            tvBargainEndTimeSS.setText(df.format(second));
        }
    }

    boolean inviteFriends = false;

    @Override
    protected void onPause() {
        super.onPause();
        // Stops every player so video does not keep playing behind another screen.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // Lets a full-screen video leave full screen before back closes the activity.
        if (JzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stops the bargain loop and the group timer so neither touches views after destruction.
        isRuntime = false;
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }


    JoinGroupDialog joinGroupDialog;

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Builds one avatar slot per required member, filling missing ones with empty strings; for
        // example groupnum 3 with one head gives three slots, two empty. Remaining time is the
        // creation time plus 24 hours minus now.
        PostProDetail.UserFightGroup userFightGroup = userFightGroups.get(position);
        String usernickname = userFightGroup.getUserName();
        List<String> avatarUrlList = new ArrayList<>(groupnum);
        for (int i = 0; i < groupnum; i++) {
            if (i < userFightGroup.getHeads().length) {
                avatarUrlList.add(i, userFightGroup.getHeads()[i]);
            } else {
                avatarUrlList.add(i, "");
            }
        }

        long time = userFightGroup.getCreateTime() + 24 * 60 * 60 * 1000 - System.currentTimeMillis();
        //开启dialog
        joinGroupDialog = new JoinGroupDialog(InterestCircleProDetailsActivity.this, InterestCircleProDetailsActivity.this);
        joinGroupDialog.setData(usernickname, avatarUrlList, time, groupnum - userFightGroup.getHeads().length, position);
        joinGroupDialog.show();
    }

    /**
     * 参加拼团
     * dialog接口事件
     *
     * @param position
     */
    @Override
    public void joinCenter(int position) {
        // Joins the chosen group with the group spec and price, passing its id so startProBuy adds
        // the groupId extra.
        PostProDetail.UserFightGroup userFightGroup = userFightGroups.get(position);
        startProBuy(1, specId, specification, groupPrice, userFightGroup.getId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so state changed elsewhere, such as a finished order or
        // bargain, shows here.
        getPostDetail();
    }
}
