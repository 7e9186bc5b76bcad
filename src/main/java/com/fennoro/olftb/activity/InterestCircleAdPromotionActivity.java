/*
 * Lets the user fund a red-packet promotion for one piece of content in a group: a post, a product
 * or a case, chosen by advertisType. initView reads the intent and at once opens the matching
 * picker, whose result lands in postBean and is drawn by showPost. The place comes from the device
 * location or a place picker and is kept in locationInfo. Tapping commit runs postCheck, fetches
 * the allowed payment methods, then pays by balance, WeChat or Alipay, each building its request
 * body from getParams_2. Every success path sets RESULT_OK and finishes.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.amap.api.services.core.LatLonPoint;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.PicAdapter;
import com.fennoro.olftb.bean.Location;
import com.fennoro.olftb.bean.PayResult;
import com.fennoro.olftb.bean.PostAdRedEnvelopeBean;
import com.fennoro.olftb.bean.RechargeCouponPayType;
import com.fennoro.olftb.bean.WxPayResult;
import com.fennoro.olftb.bean.WxPrePayOrderBean;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetPromotionPayMethodBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.LocationUtils;
import com.fennoro.olftb.utils.NumberUtils;
import com.fennoro.olftb.utils.SpannableUtils;
import com.fennoro.olftb.widget.PayTypeDialog;
import com.fennoro.olftb.wxapi.WXApiHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兴趣圈推广
 */
@ContentView(R.layout.activity_interestcircle_adpromotion)
public class InterestCircleAdPromotionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Selects the content kind from the intent: 2 is post, 3 is product, 8 is case. Any other
     * value, including the default 0, opens the case picker but shows no preview in showPost.
     */
    private int advertisType;
    private String groupId;
    /**
     * The chosen content. Null means nothing is chosen yet, and postCheck refuses to pay in that
     * state.
     */
    PostAdRedEnvelopeBean postBean;
    /**
     * Set by the location callback in initData or by the place picker. It stays null if neither
     * has answered, and then getParams_2 sends no location fields.
     */
    Location locationInfo;

    @ViewInject(R.id.ivVideoPay)
    ImageView ivVideoPay;
    @ViewInject(R.id.iv_videoPay)
    ImageView iv_videoPay;
    @ViewInject(R.id.layout_post)
    LinearLayout layoutPost;
    @ViewInject(R.id.iv_videoImage)
    ImageView ivVideoImage;
    @ViewInject(R.id.rl_video)
    FrameLayout rlVideo;
    @ViewInject(R.id.iv_mainImage)
    ImageView ivMainImage;
    @ViewInject(R.id.rvImage)
    RecyclerView rvImage;
    @ViewInject(R.id.tv_titleType)
    TextView tvTitleType;
    @ViewInject(R.id.tv_content)
    TextView tvContent;
    @ViewInject(R.id.llProInfo)
    LinearLayout llProInfo;
    @ViewInject(R.id.tvProIntro)
    TextView tvProIntro;
    @ViewInject(R.id.cvPro)
    CardView cvPro;
    @ViewInject(R.id.ivProHead)
    ImageView ivProHead;
    @ViewInject(R.id.tvProName)
    TextView tvProName;
    @ViewInject(R.id.tvPrice)
    TextView tvPrice;
    @ViewInject(R.id.tvOriginalPrice)
    TextView tvOriginalPrice;
    @ViewInject(R.id.ivDel)
    ImageView ivDel;
    @ViewInject(R.id.tvAdd)
    TextView tvAdd;
    @ViewInject(R.id.tv_place)
    TextView tvPlace;
    @ViewInject(R.id.tv_commit)
    private TextView tv_commit;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.et_money)
    private EditText et_money;
    @ViewInject(R.id.et_number)
    private EditText et_number;


    SpannableUtils spannableUtils;
    PicAdapter picAdapter;

    /**
     * The what code tagging the Alipay result message that the worker thread posts to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Built without a Looper, so it binds to the thread that creates the activity, which is the
     * main thread. The Alipay thread hands its result here so toasts and finish run on the UI
     * thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((String) msg.obj);
                    // msg.obj holds the raw string returned by PayTask.pay. PayResult pulls the
                    // status code out of it.
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        showToast("支付成功");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // 8000 only shows a "result being confirmed" toast and leaves the screen
                        // open. Every other code except 9000 counts as a failure.
                        if (TextUtils.equals(resultInfo, "8000")) {
                            showToast("支付结果确认中");
                        } else {
                            // 其他值判断为支付失败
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
    public void initView() {
        // The guard keeps a second initView call from registering twice. onDestroy does the
        // matching unregister.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        tvTitle.setText("推广");
        findViewById(R.id.video).setVisibility(View.GONE);
        findViewById(R.id.iv_videoImage).setVisibility(View.VISIBLE);
        // groupId may be null. It is passed on to the pickers and sent only when non-empty.
        groupId = getIntent().getStringExtra("groupId");
        advertisType = getIntent().getIntExtra("advertisType", 0);
        // Opens the picker at once, before spannableUtils and picAdapter exist. Its result only
        // arrives later in onActivityResult, after initView has finished, so showPost can use
        // them.
        selPromotion();
        spannableUtils = new SpannableUtils(context);
        picAdapter = new PicAdapter(context);
        rvImage.setLayoutManager(new GridLayoutManager(context, 3));
        rvImage.setAdapter(picAdapter);
        tv_commit.setOnClickListener(this);
        tvPlace.setOnClickListener(this);
        ivDel.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Cleans the amount text as it is typed. Each setText here fires this watcher again on the
        // shortened text.
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                et_money.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                if (s.toString().contains(".")) {
                    // Cuts the text to two decimals. For "12.345" the dot is at index 2, and 6 - 1
                    // - 2 = 3 > 2, so subSequence(0, 5) leaves "12.34".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 2 + 1);
                        et_money.setText(s);
                        et_money.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after it at index 2.
                if (s.toString().trim().equals(".")) {
                    s = "0" + s;
                    et_money.setText(s);
                    et_money.setSelection(2);
                }
                // A leading zero may only be followed by a dot. "05" has "5" at index 1, so it is
                // cut back to "0".
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        et_money.setText(s.subSequence(0, 1));
                        et_money.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables commit only when both fields are filled and the amount is within 1 to
                // 200. An amount out of range shows a toast and leaves the enabled state as it
                // was, but postCheck checks the range again.
                if("".equals(et_money.getText().toString()) || "".equals(et_number.getText().toString())) {
                    tv_commit.setEnabled(false);
                } else {
                    String moneyStr = et_money.getText().toString();
                    double money = NumberUtils.strToDouble(moneyStr);
                    if(money > 200.00) {
                        showToast("红包金额最大200元");
                    } else {
                        if(money < 1.00) {
                            showToast("红包金额最小1元");
                        } else {
                            tv_commit.setEnabled(true);
                        }
                    }
                }

                // This runs after the check above. So the first amount typed with an empty count
                // first disables commit. Then setText("10") fires the count watcher, which checks
                // again with count 10 and can enable it.
                if (TextUtils.isEmpty(et_number.getText())) {
                    et_number.setText("10");
                }
            }
        });
        // Runs the same enable check whenever the count changes, but does not fill in a default
        // count.
        et_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if("".equals(et_money.getText().toString()) || "".equals(et_number.getText().toString())) {
                    tv_commit.setEnabled(false);
                } else {
                    String moneyStr = et_money.getText().toString();
                    double money = NumberUtils.strToDouble(moneyStr);
                    if(money > 200.00) {
                        showToast("红包金额最大200元");
                    } else {
                        if(money < 1.00) {
                            showToast("红包金额最小1元");
                        } else {
                            tv_commit.setEnabled(true);
                        }

                    }
                }
            }
        });
    }

    /**
     * The callback fills locationInfo and shows it as "city·title", matching how a picked place
     * without an alias is shown.
     */
    @Override
    public void initData() {
        new LocationUtils(context).startLocation(location -> {
            locationInfo = new Location();
            locationInfo.setTitle(location.getAoiName());
            locationInfo.setCity(location.getCity());
            locationInfo.setSnippet(location.getAddress());
            locationInfo.setLatLonPoint(new LatLonPoint(location.getLatitude(), location.getLongitude()));
            locationInfo.setSelect(false);
            tvPlace.setText(locationInfo.getCity() + "·" + locationInfo.getTitle());
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are read. 564 is the place picker and 291 is any of the three content
        // pickers started by selPromotion.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 564://选择位置结果
                    // If the picked place has an alias, the alias is shown alone. Otherwise
                    // city·title is shown, as initData does.
                    locationInfo = (Location) data.getParcelableExtra("info");
                    if (locationInfo != null) {
                        if (TextUtils.isEmpty(locationInfo.getAlias())) {
                            tvPlace.setText(locationInfo.getCity() + "·" + locationInfo.getTitle());
                        } else {
                            tvPlace.setText(locationInfo.getAlias());
                        }
                    }
                    break;
                // The picker returns its choice under "postBean". showPost draws it for the
                // current advertisType.
                case 291:
                    postBean = data.getParcelableExtra("postBean");
                    showPost();
                    break;
            }
        } else {
            // A cancelled picker with nothing chosen yet puts the card back into its empty "add"
            // state. A cancel after an earlier choice keeps that choice.
            if (postBean == null) {
                cvPro.setVisibility(View.GONE);
                tvAdd.setVisibility(View.VISIBLE);
                ivDel.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_place:
                // The place picker answers with request code 564, which onActivityResult reads.
                startActivityForResult(new Intent(context, InterestCircleAdPromotionPlaceActivity.class), 564);
                break;
            case R.id.ivDel:
                // Clearing postBean makes postCheck ask for content again. tvAdd reopens the
                // picker through selPromotion.
                postBean = null;
                cvPro.setVisibility(View.GONE);
                tvAdd.setVisibility(View.VISIBLE);
                ivDel.setVisibility(View.GONE);
                layoutPost.setVisibility(View.GONE);
                break;
            case R.id.tvAdd:
                selPromotion();
                break;
            case R.id.tv_promotion_voucher:
                startActivityForResult(new Intent(context,JudegCouponListActivity.class), 837);
                break;
            case R.id.tv_commit:
                postCheck();
                break;
        }
    }

    void showPost() {
        // Switches the card to "chosen" mode and hides all three media views. Only the one that
        // fits the new content is shown again below, so nothing from an earlier choice stays
        // visible.
        tvAdd.setVisibility(View.GONE);
        ivDel.setVisibility(View.VISIBLE);
        rlVideo.setVisibility(View.GONE);
        ivMainImage.setVisibility(View.GONE);
        rvImage.setVisibility(View.GONE);
        if (postBean != null) {
            // Post preview: text with @ spans, then either images or a video thumbnail. Images win
            // when both are present.
            if (advertisType == 2) {//帖子
                layoutPost.setVisibility(View.VISIBLE);
                findViewById(R.id.rlUserInfo).setVisibility(View.GONE);
                tvTitleType.setText("帖子");
                if (TextUtils.isEmpty(postBean.getContent())) {
                    tvContent.setVisibility(View.GONE);
                } else {
                    tvContent.setVisibility(View.VISIBLE);
                    tvContent.setText(spannableUtils.setAt(postBean.getContent()));
                }
                if (postBean.getPics() != null && postBean.getPics().size() > 0) {
                    // One picture goes full width into ivMainImage through a SimpleTarget. Two or
                    // more use the 3-column grid. The adapter gets the list either way.
                    if (postBean.getPics().size() == 1) {
                        ivMainImage.setVisibility(View.VISIBLE);
                        Glide.with(context).load(postBean.getPics().get(0)).into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation glideAnimation) {
                                ivMainImage.setImageDrawable(resource);
                            }
                        });
                    } else {
                        rvImage.setVisibility(View.VISIBLE);
                    }
                    picAdapter.setPicList(postBean.getPics());
                } else if (!TextUtils.isEmpty(postBean.getVideo()) || !TextUtils.isEmpty(postBean.getVideoUrl())) {
                    rlVideo.setVisibility(View.VISIBLE);
                    iv_videoPay.setVisibility(View.VISIBLE);
                    // A local video uses its local thumbnail path as a URI. Otherwise the remote
                    // thumbnail is loaded with Glide.
                    if (!TextUtils.isEmpty(postBean.getVideo())) {//本地视频
                        ivVideoImage.setImageURI(Uri.parse(postBean.getVideoPic()));
                    } else {
                        Glide.with(context).load(postBean.getVideoPicUrl()).into(ivVideoImage);
                    }
                }
            } else if (advertisType == 3) {//商品
                llProInfo.setVisibility(View.VISIBLE);
                tvProIntro.setVisibility(View.GONE);
                tvPrice.setText("¥" + postBean.getSpecialPrice());
                tvOriginalPrice.setText("¥" + postBean.getPrice());
                tvTitleType.setText("商品");
                cvPro.setVisibility(View.VISIBLE);
                if (postBean.getPics().size() > 0) {//商品
                    Glide.with(context).load(postBean.getPics().get(0)).into(ivProHead);
                } else if (!TextUtils.isEmpty(postBean.getShareImg())) {//其他
                    Glide.with(context).load(postBean.getShareImg()).into(ivProHead);
                } else if (!TextUtils.isEmpty(postBean.getVideoPicUrl())) {//视频
                    ivVideoPay.setVisibility(View.VISIBLE);
                    Glide.with(context).load(postBean.getVideoPicUrl()).into(ivProHead);
                }
                tvProName.setText(postBean.getContent());
            } else if (advertisType == 8) {//案例
                llProInfo.setVisibility(View.GONE);
                tvProIntro.setVisibility(View.VISIBLE);
                tvTitleType.setText("案例");
                cvPro.setVisibility(View.VISIBLE);
                Glide.with(context).load(postBean.getShareImg()).into(ivProHead);
                tvProName.setText(postBean.getContent());
                tvProIntro.setText(postBean.getCategorys());
            }
        }
    }

    /**
     * Builds the body sent to all three payment endpoints. It reads postBean without a null check,
     * so it must only run after postCheck has passed.
     */
    RequestParams getParams_2() {
        RequestParams params = new RequestParams();
        if (locationInfo != null) {
            params.addBodyParameter("longitude", String.valueOf(locationInfo.getLatLonPoint().getLongitude()));
            params.addBodyParameter("latitude", String.valueOf(locationInfo.getLatLonPoint().getLatitude()));
            // Address order: the alias if set, else the snippet when there is no title, else
            // "city·title". detailAddress is always the snippet.
            if (!TextUtils.isEmpty(locationInfo.getAlias())) {
                params.addBodyParameter("address", locationInfo.getAlias());
            } else if (TextUtils.isEmpty(locationInfo.getTitle())) {
                params.addBodyParameter("address", locationInfo.getSnippet());
            } else {
                params.addBodyParameter("address", locationInfo.getCity() + "·" + locationInfo.getTitle());
            }
            params.addBodyParameter("detailAddress", locationInfo.getSnippet());
        }
        params.addBodyParameter("token", SPManager.getString(context, "token", ""));
        // A case sends its id twice, as bproId and as postId. A post also sends isHide=1.
        if (advertisType == 8) {//案例
            params.addBodyParameter("bproId", postBean.getPostId());
        } else if (advertisType == 2) {
            params.addBodyParameter("isHide", "1");
        }

        params.addBodyParameter("postId", postBean.getPostId());
        if(!TextUtils.isEmpty(groupId)) {
            params.addBodyParameter("groupId", groupId);
        }

        // Amount and count are sent as the raw field text, already checked by postCheck.
        params.addBodyParameter("money", et_money.getText().toString());
        params.addBodyParameter("number", et_number.getText().toString());
        params.addBodyParameter("advertis", String.valueOf(advertisType));
        return params;
    }

    void postCheck() {
        double money = NumberUtils.strToDouble(et_money.getText().toString());
        // Both bounds are inclusive, so 1 and 200 pass and 0.99 or 200.01 fail. The checks run in
        // order: amount, count, then content.
        if (money < 1.00 || money > 200.00) {
            showToast("请输入正确的打赏金额");
            return;
        }
        // A count that converts to 0 is refused. The check does not look at negative numbers.
        int number = NumberUtils.strToInteger(et_number.getText().toString());
        if (number == 0) {
            showToast("请填写正确的打赏数量");
            return;
        }
        if (postBean == null) {
            showToast("请选择推广内容");
            return;
        }

        getPromotionPayMethod();
    }

    /**
     * 获取推广支付方式
     */
    void getPromotionPayMethod() {
        // Asks the server which payment methods are allowed and the current balance. A pay-type
        // dialog is then shown with the amount text.
        showLoadingDialog();
        HttpClientUtil util = new HttpClientUtil(response -> {
            dismissLoadingDialog();
            GetPromotionPayMethodBean bean = GsonUtils.jsonToBean(response, GetPromotionPayMethodBean.class);
            if (null != bean) {
                // Balance is always listed first, carrying the balance value. WeChat (7) and
                // Alipay (0) are added only when their flags equal 1, and they pass -1.00 as their
                // amount.
                if(1 == bean.result) {
                    ArrayList<RechargeCouponPayType> list = new ArrayList<>();
                    //添加余额支付
                    list.add(new RechargeCouponPayType(6, bean.getData().getBalance()));
                    //添加微信支付
                    if (bean.getData().getIsWxPay() == 1)
                        list.add(new RechargeCouponPayType(7, -1.00));
                    //添加支付宝支付
                    if (bean.getData().getIsAliPay() == 1)
                        list.add(new RechargeCouponPayType(0, -1.00));

                    //显示支付方式对话框
                    PayTypeDialog dialog = PayTypeDialog.newInstance(String.valueOf(et_money.getText()), list);
                    // Sends the chosen type to its payment method. The balance path also gets the
                    // url from this response, which it opens when the balance is short.
                    dialog.setOnPayClickListener(bean1 -> {
                        switch (bean1.getType()) {
                            case 7://微信支付
                                saveRedPacketsByWeiXin();
                                break;
                            case 0://支付宝支付
                                saveRedPacketsByAli();
                                break;
                            case 6://余额支付
                                saveRedPacketsAdvertisByUser(bean.getData().getUrl());
                                break;
                        }


                    });
                    dialog.show(getSupportFragmentManager(), "payTypeDialog");
                } else {
                    showToast(bean.msg);
                }
            } else {
                showToast("请求失败");
            }

        });
        // Only the token is sent. An exception thrown while posting is printed and the loading
        // dialog stays up.
        HashMap<String, String> map = new HashMap<>(1);
        map.put("token", SPManager.getString(context, "token", ""));
        try {
            util.postRequest(RequestUrlPaths.BASE_PATH + "app/getPromotionPayMethod.html", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * EventBus calls this on the main thread for each WxPayResult event. Error code 0 ends the
     * screen with RESULT_OK, and any other code only shows a toast.
     */
    public void onEventMainThread(WxPayResult result) {
        if (result.getErrCode() == 0) {
            showToast("支付成功");
            setResult(RESULT_OK);
            finish();
        } else {
            showToast("支付失败");

        }
    }

    /**
     * 支付宝支付
     */
    void saveRedPacketsByAli() {
        // The server answers with an order string in msg when result is 1. That string is handed
        // to the Alipay SDK.
        showLoadingDialog();
        HttpClientUtil util = new HttpClientUtil(response -> {
            dismissLoadingDialog();
            JSONObject jsObj;
            try {
                jsObj = new JSONObject(response);
                int result = jsObj.getInt("result");
                String msg = jsObj.getString("msg");

                if (result == 1) {
                    // PayTask.pay blocks until the user finishes in the Alipay screen, so it runs
                    // on a new thread. The result goes to mHandler under SDK_PAY_FLAG.
                    Runnable payRunnable = () -> {
                        PayTask alipay = new PayTask(InterestCircleAdPromotionActivity.this);
                        Message m = new Message();
                        m.what = SDK_PAY_FLAG;
                        m.obj = alipay.pay(msg, true);
                        mHandler.sendMessage(m);
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else {
                    showToast(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A response that is not JSON, or lacks result or msg, ends here with a failure
                // toast.
                showToast("请求失败");
            }

        });
        try {
            util.postRequest(RequestUrlPaths.BASE_PATH + "forumjson/saveRedPacketsByAli.html", getParams_2());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 微信支付
     */
    void saveRedPacketsByWeiXin() {
        // Gets a prepay order from the server and hands it to the WeChat SDK.
        showLoadingDialog();
        HttpClientUtil util = new HttpClientUtil(response -> {
            dismissLoadingDialog();
            WxPrePayOrderBean bean = GsonUtils.jsonToBean(response, WxPrePayOrderBean.class, InterestCircleAdPromotionActivity.this);
            // Every PayReq field is copied straight from the response data. The final outcome is
            // not known in this callback; this screen learns it only in onEventMainThread.
            if (bean != null && bean.getData() != null) {
                PayReq req = new PayReq();
                req.appId = bean.getData().getAppid();
                req.partnerId = bean.getData().getPartnerid();
                req.prepayId = bean.getData().getPrepayid();
                req.packageValue = bean.getData().getPackageX();
                req.nonceStr = bean.getData().getNoncestr();
                req.timeStamp = bean.getData().getTimestamp();
                req.sign = bean.getData().getSign();
                WXApiHelper.getWxApi(context).sendReq(req);
            } else {
                showToast("支付失败");
            }

        });
        try {
            util.postRequest(RequestUrlPaths.BASE_PATH + "forumjson/saveRedPacketsByWeiXin.html", getParams_2());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 余额支付发布推广红包
     */
    void saveRedPacketsAdvertisByUser(String url) {
        // Pays from the account balance. The url argument is the page to open when the balance is
        // too low.
        showLoadingDialog();
        HttpClientUtil util = new HttpClientUtil(response -> {
            dismissLoadingDialog();
            BaseBean bean = GsonUtils.jsonToBean(response, BaseBean.class);
            if (bean != null) {
                // The "balance too low" case is found by result -1 together with an exact match on
                // the message text. Any other -1 message only shows a toast. A response that
                // cannot be parsed closes the dialog without a toast.
                if (bean.result == 1) {//成功
                    showToast("支付成功");
                    setResult(RESULT_OK);
                    finish();
                } else if (bean.result == -1 && "钱包余额不足！".equals(bean.msg)) {//余额不足
                    showToast(bean.msg);
                    Intent intent = new Intent(context, WebAdvActivity.class);
                    intent.putExtra("isShowTitle", -1);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else {//失败
                    showToast(bean.msg);
                }
            }
        });
        try {
            util.postRequest(RequestUrlPaths.BASE_PATH + "forumjson/saveRedPacketsByPromotion.html", getParams_2());
        } catch (Exception e) {
            // Unlike the other payment methods, a failure to send here closes the loading dialog
            // and tells the user.
            e.printStackTrace();
            dismissLoadingDialog();
            showToast("发布失败");
        }
    }

    /**
     * Sets the card labels and opens the picker for the current kind. All three pickers reply on
     * request code 291, so onActivityResult cannot tell them apart and relies on advertisType.
     */
    void selPromotion() {
        if (advertisType == 2) {//帖子
            tvTitleType.setText("帖子");
            tvAdd.setText("选择帖子");
            Intent intent = new Intent(context, InterestCircleSelPostActivity.class);
            intent.putExtra("groupId", groupId);
            startActivityForResult(intent, 291);
        } else if (advertisType == 3) {//商品
            tvTitleType.setText("商品");
            tvAdd.setText("选择商品");
            Intent intent = new Intent(context, InterestCircleSelProActivity.class);
            intent.putExtra("groupId", groupId);
            startActivityForResult(intent, 291);
        } else {//案例
            // Types other than 2 and 3 land here. The case picker also receives type=1.
            tvTitleType.setText("案例");
            tvAdd.setText("选择案例");
            Intent intent = new Intent(context, InterestCircleManageProductActivity.class);
            intent.putExtra("groupId", groupId);
            intent.putExtra("type", 1);
            startActivityForResult(intent, 291);
        }
    }



    /**
     * Matches the register in initView so EventBus stops holding this finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
