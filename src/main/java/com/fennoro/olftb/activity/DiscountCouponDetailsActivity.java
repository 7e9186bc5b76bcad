/*
 * Shows one coupon's details loaded from the server and lets the user share, claim or buy it. The
 * intent's "type" extra splits the behaviour. Type 0 loads an owned ticket by its number and shows
 * its code panel. Type 1 loads a coupon by id and shows claim or buy controls. Every request goes
 * through clientUtils with a method tag, and onSuccess dispatches on that tag, so each tag passed
 * to postRequest must match one of its branches. Buying runs as a balance lookup, then the
 * pay-type dialog, then one of three order requests, with Alipay results returning through
 * mHandler and WeChat results through EventBus.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.amap.api.services.core.LatLonPoint;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.Location;
import com.fennoro.olftb.bean.PayResult;
import com.fennoro.olftb.bean.RechargeCouponPayType;
import com.fennoro.olftb.bean.ShareBean;
import com.fennoro.olftb.bean.WxPayResult;
import com.fennoro.olftb.bean.WxPrePayOrderBean;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetPosterQrCodeBean;
import com.fennoro.olftb.bean.jsonbean.GetTicketDetailsBean;
import com.fennoro.olftb.bean.jsonbean.GetWalletBalanceBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.ClientUtils;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.ImageUrlUtils;
import com.fennoro.olftb.utils.ImageUtils;
import com.fennoro.olftb.utils.NumberUtils;
import com.fennoro.olftb.view.CouponPosterPopup;
import com.fennoro.olftb.view.xpopup.XPopup;
import com.fennoro.olftb.widget.BottomMenuDialog;
import com.fennoro.olftb.widget.PayTypeDialog;
import com.fennoro.olftb.wxapi.WXApiHelper;
import com.fennoro.olftb.wxapi.wxshare.WXShareUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessageArticle;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The xUtils ContentView annotation supplies the layout, and every ViewInject field below is bound
 * from that layout by its id.
 */
@ContentView(R.layout.activity_discount_coupon_details)
public class DiscountCouponDetailsActivity extends BaseActivity implements ClientUtils.IRequestCallback {

    /**
     * The what value of the Message that the Alipay worker thread posts; handleMessage acts only
     * on this value.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Built with this activity as its callback, so every response for the tags used below arrives
     * in onSuccess or onFailed.
     */
    ClientUtils clientUtils = new ClientUtils(this);
    @ViewInject(R.id.qrCode)
    ImageView qrCode;
    @ViewInject(R.id.tvNumber)
    TextView tvNumber;
    @ViewInject(R.id.ivCall)
    ImageView ivCall;
    @ViewInject(R.id.ivNavigate)
    ImageView ivNavigate;
    @ViewInject(R.id.ivShare)
    ImageView ivShare;
    @ViewInject(R.id.tvStoreName)
    TextView tvStoreName;
    @ViewInject(R.id.tvStoreAddress)
    TextView tvStoreAddress;
    @ViewInject(R.id.tvEndTime)
    TextView tvEndTime;
    //折扣券名称
    @ViewInject(R.id.tvDiscountCouponName)
    TextView tvDiscountCouponName;
    @ViewInject(R.id.tvDiscountCouponName1)
    TextView tvDiscountCouponName1;
    @ViewInject(R.id.tvContent)
    TextView tvContent;
    @ViewInject(R.id.tvNotice)
    TextView tvNotice;
    @ViewInject(R.id.ivExpired)
    ImageView ivExpired;
    @ViewInject(R.id.fl_get_it)
    FrameLayout flGetIt;
    @ViewInject(R.id.tvMoney)
    TextView tvMoney;
    @ViewInject(R.id.tvMoney1)
    TextView tvMoney1;
    @ViewInject(R.id.tvMoney2)
    TextView tvMoney2;
    @ViewInject(R.id.tvEndTime1)
    TextView tvEndTime1;
    @ViewInject(R.id.tv_pay_price)
    TextView tvPayPrice;
    @ViewInject(R.id.tv_old_price)
    TextView tvOldPrice;
    @ViewInject(R.id.tvCount)
    TextView tvCount;
    @ViewInject(R.id.tv_buy_it)
    TextView tvBuyIt;
    @ViewInject(R.id.rl_buy_it)
    RelativeLayout rlBuyIt;
    @ViewInject(R.id.clCode)
    ConstraintLayout clCode;
    @ViewInject(R.id.clInfo1)
    ConstraintLayout clInfo1;
    @ViewInject(R.id.clInfo2)
    ConstraintLayout clInfo2;
    @ViewInject(R.id.tvReceiveTicket)
    TextView tvReceiveTicket;
    @ViewInject(R.id.ivStoreHead)
    ImageView ivStoreHead;
    @ViewInject(R.id.tvMessageTag)
    TextView tvMessageTag;
    @ViewInject(R.id.tvBusinessHours)
    TextView tvBusinessHours;

    /**
     * Read once in initData and used by receiveTicket and getWalletBalance; the other requests
     * read the token again from SPManager.
     */
    String token = "";
    /**
     * The intent's "number" extra. It is sent as "number" for type 0 and as "id" otherwise, placed
     * in the claim and pay URL paths, and set as the circle group id of a shared article.
     */
    String number;
    String getQrcodeId = "";
    /**
     * Taken from the intent and used only in the article sent to friends.
     */
    String postId = "";
    /**
     * Set only when a type 3 coupon loads in the type 1 branch, so the poster gets an empty name
     * for other coupons.
     */
    String couponName = "";
    /**
     * Set in the type 1 branch and passed to the poster.
     */
    String storeName = "";
    //门店头像地址
    String storePictureUrl="";
    /**
     * The latest parsed detail response, replaced on every detail load even when its result is not
     * 1; the share, call and navigate handlers read it at click time.
     */
    GetTicketDetailsBean getTicketDetailsBean;
    /**
     * Defaults to 0 when the extra is absent, which selects the owned-ticket request and layout.
     */
    int type;
    /**
     * 支付金额
     */
    String payMoney;

    @Override
    public void initView() {
        // The check keeps a second register call from being made for the same subscriber;
        // onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        findViewById(R.id.back_ll).setOnClickListener(v -> finish());
        postId = getIntent().getStringExtra("postId");
        number = getIntent().getStringExtra("number");
        type = getIntent().getIntExtra("type", 0);
        // For type 0 this shows the code panel and the message tag and hides the claim frame and
        // clInfo2. For other types the layout keeps its defaults until the details arrive.
        if (type == 0) {
            clCode.setVisibility(View.VISIBLE);
            tvMessageTag.setVisibility(View.VISIBLE);
            flGetIt.setVisibility(View.GONE);
            clInfo2.setVisibility(View.GONE);
        }
        // Opens a three-item bottom menu. Each action except the friend share reads
        // getTicketDetailsBean, so those actions rely on a detail response having been parsed.
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BottomMenuDialog bottomMenuDialog = new BottomMenuDialog();
                bottomMenuDialog.setMenus(Arrays.asList("发送给公社好友", "发送至微信好友", "生成海报"));
                bottomMenuDialog.setOnMenuItemClickListener(new BottomMenuDialog.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(String text, int position) {
                        // Snapshots the llRoot view to a bitmap and uploads it. When the image URL
                        // comes back, it builds an article message with a fixed post type and
                        // title and opens the friend picker with it.
                        if ("发送给公社好友".equals(text)) {
                            new ImageUrlUtils(new ImageUrlUtils.IUploadImageListen() {
                                @Override
                                public void setPictureUrl(String imageUrl) {
                                    IMCustomMessageArticle article = new IMCustomMessageArticle();
                                    article.setImagePath(imageUrl);
                                    article.setPostId(postId);
                                    article.setPostType("26");
                                    article.setTitle("优惠券");
                                    article.setCirclegroupId(number);
                                    Intent intent = new Intent(DiscountCouponDetailsActivity.this, IMSendSelFriendActivity.class);
                                    intent.putExtra("type", "article");
                                    intent.putExtra("article", article);
                                    startActivity(intent);
                                }
                            }).uploadImage(ImageUtils.viewSaveToBitmap(findViewById(R.id.llRoot)));
                        } else if ("生成海报".equals(text)) {
                            // Requests a mini-program QR code for the coupon id; the poster is
                            // built in the getCouponQrcode branch of onSuccess.
                            getCouponQrcode(getTicketDetailsBean.getData().getId());

                        } else {
                            // The remaining item shares a mini-program page path carrying the
                            // coupon id, plus a snapshot of llRoot, to a WeChat friend.
                            ShareBean info = new ShareBean();
                            info.setTitle(getTicketDetailsBean.getData().getName());
                            info.setType(22);
                            info.setUrl("pages/discover/getCardDetail/getCardDetail?id=" + getTicketDetailsBean.getData().getId());
                            info.setContent(getTicketDetailsBean.getData().getName());
                            info.setImageBitmap(ImageUtils.viewSaveToBitmap(findViewById(R.id.llRoot)));
                            WXShareUtil.shareToWXFriend(context, info);
                        }
                    }
                });
                bottomMenuDialog.show(getSupportFragmentManager(), "shareMore");
            }
        });
        // Claiming goes through receiveTicket, whose response is routed to receiveResult.
        tvReceiveTicket.setOnClickListener(v -> {
            receiveTicket();
        });
        // Buying starts with the balance lookup; the pay-type dialog opens only after that
        // response arrives.
        tvBuyIt.setOnClickListener(v -> {
            getWalletBalance();
        });


    }

    @Override
    public void initData() {
        // The token is cached here before the detail request. Because receiveResult calls initData
        // after a successful claim or payment, each of those also refreshes the token and reloads
        // the page.
        token = SPManager.getString(this, "token", "");
        getCouponDetailData();


    }

    /**
     * 获取详情数据
     */
    private void getCouponDetailData() {
        showLoadingDialog();
        // Type 0 calls the ticket-details endpoint; any other type calls the discount-coupon
        // endpoint, and the key carrying number differs to match.
        String url = RequestUrlPaths.BASE_PATH + (type == 0 ? "forumjson/ticket/getTicketDetails.html" : "forumjson/ticket/getDiscountCoupon.html");
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        if (type == 0) {
            stringStringHashMap.put("number", number);
        } else {
            stringStringHashMap.put("id", number);
        }


        stringStringHashMap.put("token", SPManager.getString(context, "token", ""));
        clientUtils.postRequest(url, stringStringHashMap, "getInitData");
    }

    /**
     * 领取小票
     */
    void receiveTicket() {
        // Shows no loading dialog, which matches its onSuccess branch, since that branch dismisses
        // none.
        String url = RequestUrlPaths.BASE_PATH + "forumjson/ticket/receiveTicket/" + number + ".html";
        Map<String, String> paramsMap = new HashMap<>(1);
        paramsMap.put("token", token);
        clientUtils.postRequest(url, paramsMap, "receiveTicket");
    }

    /**
     * 获取二维码
     *
     * @param id
     */
    void getCouponQrcode(String id) {
        // The scene is the coupon id and the page is the same path used in the WeChat share, so
        // the code leads to this coupon's page. The URL is absolute rather than built from
        // BASE_PATH.
        Map<String, String> paramsMap = new HashMap<>(3);
        paramsMap.put("token", SPManager.getString(this, "token", ""));
        paramsMap.put("scene", id);
        paramsMap.put("page", "pages/discover/getCardDetail/getCardDetail");
        String url = "https://www.app-server.example/forumjson/getPosterQrCode.html";
        clientUtils.postRequest(url, paramsMap, "getCouponQrcode");
    }

    /**
     * 获取钱包余额
     */
    private void getWalletBalance() {
        // Calls the pay-method endpoint; onSuccess takes only the balance from its data.
        showLoadingDialog();
        String url = RequestUrlPaths.BASE_PATH + "app/getPayMethod.html";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", token);
        clientUtils.postRequest(url, paramsMap, "getWalletBalance");
    }

    /**
     * 展示支付方式dialog
     *
     * @param balance    钱包余额
     * @param payAmount  支付金额
     */
    private void showPayType(double balance, double payAmount) {
        // The dialog lists three options in a fixed order: type 6 with the wallet balance, and
        // types 0 and 7 with -1. The switch sends 0 to the Alipay order, 6 to the membership card
        // and 7 to the WeChat order; any other type does nothing. The amount is shown via
        // String.valueOf, so a payMoney of "10" displays as "10.0".
        ArrayList<RechargeCouponPayType> itemInfoList = new ArrayList<>();
        itemInfoList.add(new RechargeCouponPayType(6, balance));
        itemInfoList.add(new RechargeCouponPayType(0, -1));
        itemInfoList.add(new RechargeCouponPayType(7, -1));
        PayTypeDialog instance = PayTypeDialog.newInstance(String.valueOf(payAmount), itemInfoList);
        instance.setOnPayClickListener(info -> {
            switch (info.getType()) {
                case 0:
                    fourmPayByAli();
                    break;
                case 6:
                    payByMembershipCard();
                    break;
                case 7:
                    createWxPrePayOrder();
                    break;
            }
        });
        instance.show(getSupportFragmentManager(), "payTypeDialog");
    }

    /**
     * 支付宝支付优惠券
     */
    private void fourmPayByAli() {
        showLoadingDialog();
        // This request, createWxPrePayOrder and payByMembershipCard all call the same endpoint
        // with the coupon number. They differ only in the last path segment (2 here, 1 and 3
        // there) and in their response tag.
        String url = RequestUrlPaths.BASE_PATH + "forumjson/ticket/fourmPayByWeixin/" + number + "/2.html";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SPManager.getString(this, "token", ""));
        clientUtils.postRequest(url, paramsMap, "payByAli");
    }

    /**
     * 创建微信预支付订单
     */
    private void createWxPrePayOrder() {
        showLoadingDialog();
        String url = RequestUrlPaths.BASE_PATH + "forumjson/ticket/fourmPayByWeixin/" + number + "/1.html";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SPManager.getString(this, "token", ""));
        clientUtils.postRequest(url, paramsMap, "payByWx");
    }

    /**
     * 微信支付结果
     *
     * @param result
     */
    public void onEventMainThread(WxPayResult result) {
        // EventBus delivers to a method named onEventMainThread on the main thread, so the toast
        // and popup are shown there. An errCode of 0 counts as success, and receiveResult shows
        // its fixed prompt for result 1 whatever message it gets.
        if (result.getErrCode() == 0) {
            showToast("支付成功");
            receiveResult(1, "优惠券已自动放入您的券包，请注意查收！");
        } else {
            showToast("支付失败");
        }
    }

    /**
     * 会员卡支付
     */
    private void payByMembershipCard() {
        showLoadingDialog();
        String url = RequestUrlPaths.BASE_PATH + "forumjson/ticket/fourmPayByWeixin/" + number + "/3.html";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SPManager.getString(this, "token", ""));
        clientUtils.postRequest(url, paramsMap, "payByMemberCard");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the subscriber registered in initView so no WxPayResult is delivered to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        token = null;
        getTicketDetailsBean = null;
    }

    /**
     * 领取结果
     *
     * @param result
     */
    void receiveResult(int result, String message) {
        // A result of 1 shows a prompt whose confirm button opens the user's coupon list, then
        // reloads the details so the claim state is refreshed. Any other result shows the server
        // message in a confirm popup. The claim response passes the server's result straight
        // through, so only a value of exactly 1 counts as success here.
        if (result == 1) {
            XPopup.get(context).asCustom("提醒", "优惠券已自动放入您的券包，请注意查收！", "去查看", "取消", () -> {
                startActivity(new Intent(context, PersonalDiscountCouponActivity.class));
            }, () -> {

            }).show();
            initData();
        } else {
            XPopup.get(context).asConfirm("提醒", message, () -> {

            }).show();
        }
    }

    /**
     * This Handler is created with no Looper argument while the activity is being built on the
     * main thread, so handleMessage runs on that thread. That lets the toasts and popups run after
     * PayTask.pay finishes on the worker thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw string returned by PayTask.pay; only its
                    // resultStatus decides the outcome below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        showToast("支付成功");
                        // Success goes through receiveResult, which also reloads the details.
                        receiveResult(1, "");

                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultInfo, "8000")) {
                            showToast("支付结果确认中");

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            showToast("支付失败");

                        }
                    }

                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onSuccess(String result, String method) {
        if ("payByMemberCard".equals(method)) {
            dismissLoadingDialog();
            BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class);
            if (baseBean != null) {
                // The member-card endpoint counts either 1 or 200 as success; any other result
                // shows the server's msg.
                if (baseBean.result == 1 || baseBean.result == 200) {
                    showToast("支付成功");
                    receiveResult(1, "");
                } else {
                    showToast(baseBean.msg);
                }
            } else {
                showToast("请求失败");
            }
        } else if ("getCouponQrcode".equals(method)) {
            // A null parse shows nothing. Otherwise the poster is built from the stored head path,
            // couponName, the returned QR URL and storeName, and shown below the title bar.
            GetPosterQrCodeBean getPosterQrCodeBean = GsonUtils.jsonToBean(result, GetPosterQrCodeBean.class);
            if (getPosterQrCodeBean != null) {
                CouponPosterPopup.PosterPopupBuild posterPopupBuild = new CouponPosterPopup.PosterPopupBuild(this);
                new CouponPosterPopup.PosterPopupDirector(posterPopupBuild).construct(storePictureUrl, couponName, getPosterQrCodeBean.getData().getUrl(),storeName);

                posterPopupBuild.create().showAsDropDown(findViewById(R.id.rl_title), 0, 0, 1);

            }
        } else if ("receiveTicket".equals(method)) {
            BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class);
            if (baseBean != null) {
                // The server's result and msg go to receiveResult unchanged.
                receiveResult(baseBean.result, baseBean.msg);
            } else {
                showToast("请求失败");
            }
        } else if ("getWalletBalance".equals(method)) {
            dismissLoadingDialog();
            // The balance from the response and payMoney, parsed to a double, feed the pay-type
            // dialog; payMoney is set only when a type 3 coupon has loaded.
            GetWalletBalanceBean getWalletBalanceBean = GsonUtils.jsonToBean(result, GetWalletBalanceBean.class, this);
            if (getWalletBalanceBean != null) {
                showPayType(getWalletBalanceBean.getData().getBalance(), NumberUtils.strToDouble(payMoney));
            } else {
                showToast("请求失败");
            }
        } else if ("payByAli".equals(method)) {
            dismissLoadingDialog();
            try {
                // On a result of 1, msg holds the order string handed to PayTask; any other result
                // shows msg as an error. A missing key or non-JSON body ends in the catch below.
                JSONObject jsonObject = new JSONObject(result);
                int rotCode = jsonObject.getInt("result");
                String payInfo = jsonObject.getString("msg");
                if (rotCode == 1) {
                    // 需要异步调用服务端接口
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // 构造PayTask 对象
                            PayTask alipay = new PayTask(DiscountCouponDetailsActivity.this);
                            // 调用支付接口，获取支付结果
                            String result = alipay.pay(payInfo, true);
                            // The raw pay result goes back to mHandler tagged with SDK_PAY_FLAG,
                            // because PayTask.pay blocks this worker thread until payment ends.
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    }).start();
                } else {
                    showToast(payInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("请求失败");
            }

        } else if ("payByWx".equals(method)) {
            dismissLoadingDialog();
            WxPrePayOrderBean wxPrePayOrderBean = GsonUtils.jsonToBean(result, WxPrePayOrderBean.class, this);
            // Copies the prepay fields into a PayReq and sends it through the WeChat API. The
            // outcome is handled in onEventMainThread when a WxPayResult event arrives.
            if (wxPrePayOrderBean != null && wxPrePayOrderBean.getData() != null) {
                PayReq req = new PayReq();
                req.appId = wxPrePayOrderBean.getData().getAppid();
                req.partnerId = wxPrePayOrderBean.getData().getPartnerid();
                req.prepayId = wxPrePayOrderBean.getData().getPrepayid();
                req.packageValue = wxPrePayOrderBean.getData().getPackageX();
                req.nonceStr = wxPrePayOrderBean.getData().getNoncestr();
                req.timeStamp = wxPrePayOrderBean.getData().getTimestamp();
                req.sign = wxPrePayOrderBean.getData().getSign();
                WXApiHelper.getWxApi(context).sendReq(req);
            } else {
                showToast("支付失败");
            }
        } else if ("getInitData".equals(method)) {
            dismissLoadingDialog();
            // Any result other than 1 shows the server message, and a null parse shows the generic
            // failure.
            getTicketDetailsBean = GsonUtils.jsonToBean(result, GetTicketDetailsBean.class);
            if (getTicketDetailsBean != null) {
                if (getTicketDetailsBean.result == 1) {
                    //设置头像
                    storePictureUrl=getTicketDetailsBean.getData().getHead();
                    GlideHelper.with(context, "http://image.app-server.example/" + getTicketDetailsBean.getData().getHead(), 4).into(ivStoreHead);
                    // A money value parsing to zero selects threshold text, so leftMoney "100" and
                    // rightMoney "20" give "满¥100 减¥20". A nonzero value such as "8.5" gives
                    // "¥8.5".
                    if (NumberUtils.strToDouble(getTicketDetailsBean.getData().getMoney()) == 0) {
                        //满金额 减现金
                        tvMoney.setText(String.format("满¥%s 减¥%s", getTicketDetailsBean.getData().getLeftMoney(), getTicketDetailsBean.getData().getRightMoney()));
                    } else {
                        //折扣券
                        tvMoney.setText("¥" + getTicketDetailsBean.getData().getMoney());
                    }
                    // Only type 1 takes this branch. Every other type, including the default 0,
                    // takes the else branch, which reads store data from the nested discount
                    // coupon.
                    if (type == 1) {
                        tvEndTime.setText("有效期30天");
                        //折扣券 设置分享
                        ivShare.setVisibility(View.VISIBLE);

                        getQrcodeId = getTicketDetailsBean.getData().getId();
                        flGetIt.setVisibility(View.VISIBLE);
                        // A coupon already claimed is disabled with the once-only text unless it
                        // is type 3. A type 3 coupon stays enabled because it is bought, not
                        // claimed.
                        if (getTicketDetailsBean.getData().getIsReceive()==1&&getTicketDetailsBean.getData().getType()!=3){
                            tvReceiveTicket.setText("您已领取，每人限领一次");
                            tvReceiveTicket.setEnabled(false);
                        }else{
                            tvReceiveTicket.setEnabled(true);
                        }
                        GetTicketDetailsBean.DataBean data = getTicketDetailsBean.getData();
                        // Type 3 is the purchasable layout. The buy row shows leftMoney as the
                        // price and rightMoney as the original, so "9.9" and "20" give "¥9.9" and
                        // "原价:20", and the claim button is hidden.
                        if (getTicketDetailsBean.getData().getType()==3){
                            rlBuyIt.setVisibility(View.VISIBLE);

                            couponName = getTicketDetailsBean.getData().getName();
                            tvPayPrice.setText("¥" + getTicketDetailsBean.getData().getLeftMoney());
                            tvOldPrice.setText(String.format("原价:%s", getTicketDetailsBean.getData().getRightMoney()));
                            tvEndTime1.setText("购买后30天内有效");
                            tvReceiveTicket.setVisibility(View.GONE);
                            tvReceiveTicket.setText("立即购买");
                            rlBuyIt.setVisibility(View.VISIBLE);
                            tvMoney1.setText(data.getRightMoney());
                            tvMoney2.setText("¥" + data.getLeftMoney());
                        }else{
                        // For claimable coupons the claim text is chosen from the enabled state
                        // set just above, so a disabled button keeps the once-only text.
                        tvMoney1.setText(data.getRightMoney());
                        tvMoney2.setText(String.format("满%s元可用", data.getLeftMoney()));
                        tvDiscountCouponName1.setText(data.getName());
                        tvEndTime1.setText("领取后30天内有效");
                        rlBuyIt.setVisibility(View.GONE);
                        tvReceiveTicket.setVisibility(View.VISIBLE);
                            tvReceiveTicket.setText(tvReceiveTicket.isEnabled() ? "立即领取" : "您已领取，每人限领一次");
                        }
                        tvBusinessHours.setText("营业时间(" + getTicketDetailsBean.getData().getBusinessHours() + ")");


                        // The second type 3 check is where payMoney is set in this branch, so
                        // buying depends on it. It also overrides tvEndTime1, and the remaining
                        // count is count minus sued, e.g. 50 and 12 give "剩余38份".
                        if (getTicketDetailsBean.getData().getType()==3){
                         clInfo2.setVisibility(View.VISIBLE);
                            payMoney=getTicketDetailsBean.getData().getLeftMoney();
                            tvDiscountCouponName1.setText(getTicketDetailsBean.getData().getName());
                            tvEndTime1.setText("有效期30天");
                            tvCount.setText("剩余"+(getTicketDetailsBean.getData().getCount()-getTicketDetailsBean.getData().getSued())+"份");
                            tvNotice.setText("【使用方式】凭代金券条形码至门店扫码核销, 不支持除扫码外的其他核销方式。 \n【有效期限】购买即日30日内使用 , 如过期未使用。 \n【使用须知】 不兑现,不找零,需一次使用完毕,超出部分到店另付。 \n【使用范围】可在'查看适用门店'中查询。");

                        }else {
                            tvNotice.setText("1、消费金额无门槛限制； \n" +
                                    " 2、该优惠券可抵现金使用，但不兑现金，不设找补； \n" +
                                    " 3、同笔消费，该优惠券不与其他优惠券叠加使用； \n" +
                                    " 4、优惠券在有效期内使用，到期自动作废。");
                        }
                        tvDiscountCouponName.setText(getTicketDetailsBean.getData().getName());
                        storeName=getTicketDetailsBean.getData().getStoreName();
                        tvStoreName.setText(getTicketDetailsBean.getData().getStoreName());
                        tvStoreAddress.setText(getTicketDetailsBean.getData().getStoreAddress());
                        tvContent.setText(getTicketDetailsBean.getData().getContent());
                        // The listener is reset on every load and dials only when a phone number
                        // is present. ACTION_DIAL opens the dialer with the number filled in
                        // rather than placing the call.
                        ivCall.setOnClickListener(v -> {
                            if (!TextUtils.isEmpty(getTicketDetailsBean.getData().getStorePhone())) {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:" + getTicketDetailsBean.getData().getStorePhone()));
                                startActivity(intent);
                            }
                        });
                        // The location always carries the store name and address, but the "latlng"
                        // extra is added only when both coordinates are nonzero; otherwise
                        // LocationDetailActivity gets no extra.
                        ivNavigate.setOnClickListener(v -> {
                            Intent intent = new Intent(context, LocationDetailActivity.class);
                            Location latLng = new Location();
                            latLng.setTitle(getTicketDetailsBean.getData().getStoreName());
                            latLng.setSnippet(getTicketDetailsBean.getData().getStoreAddress());
                            if (getTicketDetailsBean.getData().getLatitude() != 0 && getTicketDetailsBean.getData().getLongitude() != 0) {
                                LatLonPoint point = new LatLonPoint(getTicketDetailsBean.getData().getLatitude(), getTicketDetailsBean.getData().getLongitude());
                                latLng.setLatLonPoint(point);
                                intent.putExtra("latlng", latLng);
                            }
                            startActivity(intent);
                        });
                    } else {
                        // In this branch the store, name and contact fields come from the nested
                        // discount coupon, while money, end time and code come from the outer
                        // data.
                        tvBusinessHours.setText("营业时间(" + getTicketDetailsBean.getData().getDiscountCoupon().getBusinessHours() + ")");
                        tvEndTime.setText(DateUtil.getTimeByCurrentTime12(getTicketDetailsBean.getData().getEndTime()) + " 到期");
                        tvDiscountCouponName.setText(getTicketDetailsBean.getData().getDiscountCoupon().getName());
                        // The nested coupon's type decides the paid layout here. payMoney is still
                        // taken from the outer leftMoney, and tvMoney2 reads e.g. "9.9抵20".
                        if (getTicketDetailsBean.getData().getDiscountCoupon().getType()==3){
                            clInfo2.setVisibility(View.VISIBLE);
                            payMoney=getTicketDetailsBean.getData().getLeftMoney();
                            tvDiscountCouponName1.setText(getTicketDetailsBean.getData().getName());
                            tvEndTime1.setText(DateUtil.getTimeByCurrentTime12(getTicketDetailsBean.getData().getEndTime()) + " 到期");
                            tvMoney2.setText(getTicketDetailsBean.getData().getLeftMoney()+"抵"+getTicketDetailsBean.getData().getRightMoney());
                            tvMoney1.setText("¥"+getTicketDetailsBean.getData().getLeftMoney());
                            tvCount.setText("");
                            tvNotice.setText("【使用方式】凭代金券条形码至门店扫码核销, 不支持除扫码外的其他核销方式。 \n【有效期限】购买即日30日内使用 , 如过期未使用，自动退单。 \n【使用须知】 不兑现,不找零,需一次使用完毕,超出部分到店另付。 \n【使用范围】可在'查看适用门店'中查询。");

                        }else{
                            tvNotice.setText("1、消费金额无门槛限制； \n" +
                                    "2、该优惠券可抵现金使用，但不兑现金，不设找补； \n" +
                                    " 3、同笔消费，该优惠券不与其他优惠券叠加使用； \n" +
                                    " 4、优惠券在有效期内使用，到期自动作废。");
                        }
                        tvStoreName.setText(getTicketDetailsBean.getData().getDiscountCoupon().getStoreName());
                        tvStoreAddress.setText(getTicketDetailsBean.getData().getDiscountCoupon().getStoreAddress());
                        tvContent.setText(getTicketDetailsBean.getData().getDiscountCoupon().getContent());
                        ivCall.setOnClickListener(v -> {
                            if (!TextUtils.isEmpty(getTicketDetailsBean.getData().getDiscountCoupon().getStorePhone())) {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:" + getTicketDetailsBean.getData().getDiscountCoupon().getStorePhone()));
                                startActivity(intent);
                            }
                        });
                        ivNavigate.setOnClickListener(v -> {
                            Intent intent = new Intent(context, LocationDetailActivity.class);
                            Location latLng = new Location();
                            latLng.setTitle(getTicketDetailsBean.getData().getDiscountCoupon().getStoreName());
                            latLng.setSnippet(getTicketDetailsBean.getData().getDiscountCoupon().getStoreAddress());
                            if (getTicketDetailsBean.getData().getDiscountCoupon().getLatitude() != 0 && getTicketDetailsBean.getData().getDiscountCoupon().getLongitude() != 0) {
                                LatLonPoint point = new LatLonPoint(getTicketDetailsBean.getData().getDiscountCoupon().getLatitude(), getTicketDetailsBean.getData().getDiscountCoupon().getLongitude());
                                latLng.setLatLonPoint(point);
                                intent.putExtra("latlng", latLng);
                            }
                            startActivity(intent);
                        });
                        // Glide loads the code image from the URL in the response.
                        Glide.with(context).load(getTicketDetailsBean.getData().getQrCode()).into(qrCode);
                        tvNumber.setText("券码:" + getTicketDetailsBean.getData().getNumber());
                        // Status 1 greys the number, adds strike-through by OR-ing the flag so
                        // other paint flags are kept, and shows the expired stamp. Nothing here
                        // undoes these changes on a later reload.
                        if (getTicketDetailsBean.getData().getStatus() == 1) {
                            tvNumber.setTextColor(Color.parseColor("#FFC7C7CC"));
                            tvNumber.getPaint().setFlags(tvNumber.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            ivExpired.setVisibility(View.VISIBLE);
                        }
                    }


                } else {
                    showToast(getTicketDetailsBean.msg);
                }
            } else {
                showToast("请求失败");
            }
        }
    }


    @Override
    public void onFailed() {
        // Shared by every request, so it dismisses the loading dialog even after requests that
        // showed none.
        dismissLoadingDialog();
        showToast("请求失败");
    }
}
