/*
 * Confirms and pays for an interest-circle order. The order is either one product passed in as a
 * parcel, or a cart order passed as an order id, product list and total. initView picks between
 * the two flows and fills the list, price and address views. initData loads the token and delivery
 * hours and wires up the address picker. Submitting checks the address, fetches the wallet balance
 * and opens a pay-type dialog. Each of the three payment paths then posts the shared receipt
 * fields, and every confirmed success ends in paySuccess.
 */
package com.fennoro.olftb.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.samecity.AddressOfSameCityActivty;
import com.fennoro.olftb.adapter.InterestcircleOrderProAdapter;
import com.fennoro.olftb.bean.InterestCircleOrderProBean;
import com.fennoro.olftb.bean.PayResult;
import com.fennoro.olftb.bean.RechargeCouponPayType;
import com.fennoro.olftb.bean.WxPayResult;
import com.fennoro.olftb.bean.WxPrePayOrderBean;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetWalletBalanceBean;
import com.fennoro.olftb.bean.jsonbean.RecList;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NumberUtils;
import com.fennoro.olftb.view.xpopup.XPopup;
import com.fennoro.olftb.widget.PayTypeDialog;
import com.fennoro.olftb.wxapi.WXApiHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兴趣圈订单确认
 */
@ContentView(R.layout.activity_interestcircle_post_order)
public class InterestCirclePostOrderActivity extends BaseActivity {
    @ViewInject(R.id.tvInterestCircleTitle)
    TextView tvInterestCircleTitle;
    @ViewInject(R.id.rvData)
    RecyclerView rvData;
    @ViewInject(R.id.tv_order_tip)
    TextView tvOrderTip;
    @ViewInject(R.id.tv_tip_of_send)
    TextView tvTipOfSend;

    @ViewInject(R.id.tvOrderPrice)
    TextView tvOrderPrice;
    @ViewInject(R.id.btSubmit)
    Button btSubmit;
    @ViewInject(R.id.llAddress)
    LinearLayout llAddress;

    @ViewInject(R.id.tvReText)
    TextView tvReText;

    @ViewInject(R.id.et_message)
    EditText etMessage;

    @ViewInject(R.id.iv_clear)
    ImageView ivClear;

    /**
     * List adapter for the order lines; it holds one item in the single-product flow and the whole
     * cart list otherwise.
     */
    InterestcircleOrderProAdapter orderProAdapter;

    /**
     * A non-null value marks the single-product flow; the pay methods read its post id, spec and
     * count only when orderId is empty.
     */
    InterestCircleOrderProBean proOrderBean;
    private String token = "";
    /**
     * Set from the intent; when true, every payment request adds isGroup=1 and may add ufgId.
     */
    boolean isGroup = false;
    String groupId = "";
    /**
     * Whether the user is joining an existing group; when true, the payment requests send groupId
     * as ufgId.
     */
    boolean join = false;
    /**
     * Post id of the single product; initData's address picker sends it instead of cartIds
     * whenever it is non-empty.
     */
    String goodsId = "";

    /**
     * The receipt fields below are filled by getAddressList (first saved address) or by
     * onActivityResult (picked address), and are sent with every payment; receiptName also gates
     * submission.
     */
    String receiptName;
    String receiptPhone;
    String receiptAddress;
    /**
     * Stays null until an address is loaded, while longitude starts as an empty string; both go
     * into every payment request through addLatLngToParams.
     */
    String latitude;
    String longitude = "";
    /**
     * A non-empty value switches all three payment calls to the cart-order endpoints, which need
     * only this id instead of post, spec and quantity.
     */
    String orderId;
    /**
     * Cart ids of the listed products, built in initView and passed to the address picker in the
     * cart flow.
     */
    String[] cartIds;
    /**
     * Cart total read from the intent; showPayType uses it when proOrderBean is null.
     */
    double totalMoney;


    /**
     * 是否是团购
     */
    boolean buyByGroup = false;
    String sendTimeStart;
    String sendTimeEnd = "";

    @Override
    public void initView() {
        // The registration check avoids registering twice; EventBus delivers WxPayResult events
        // from the WeChat payment to onEventMainThread, and onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        isGroup = getIntent().getBooleanExtra("isGroup", false);
        join = getIntent().getBooleanExtra("isJoin", false);

        // Only group purchases read a group id and show the order tip; otherwise groupId keeps its
        // empty default, which getSendTime still posts.
        if (isGroup) {
            groupId = getIntent().getStringExtra("groupId");
            tvOrderTip.setVisibility(View.VISIBLE);
        }

        tvInterestCircleTitle.setText(getIntent().getStringExtra("groupName"));
        orderProAdapter = new InterestcircleOrderProAdapter(context);
        rvData.setAdapter(orderProAdapter);
        rvData.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        goodsId = getIntent().getStringExtra("postId");

        // The presence of this parcel decides the flow, single product or cart; the else branch
        // assumes proOrderBean is null.
        proOrderBean = getIntent().getParcelableExtra("proOrderBean");
        if (proOrderBean != null) {
            //活动 兴趣圈 订单确认
            orderProAdapter.getDatas().add(proOrderBean);
            orderProAdapter.notifyDataSetChanged();
            // Shows the line total from the product's count and unit price; the same two values
            // are combined again in getWalletBalance for the pay dialog.
            tvOrderPrice.setText("¥" + NumberUtils.mul(proOrderBean.getCount(), proOrderBean.getMonery()));
            // Products with offline == 1 hide the address section, so getWalletBalance then skips
            // the address check and no address is fetched.
            if (proOrderBean.getOffline() != 1) {
                llAddress.setVisibility(View.VISIBLE);
                getAddressList();
            }

            // The send-time tip is shown only for buyMethod 2; -1 is the default when the extra is
            // missing.
            int buyMethod = getIntent().getIntExtra("buyMethod", -1);
            if (buyMethod == 2) tvTipOfSend.setVisibility(View.VISIBLE);
            else tvTipOfSend.setVisibility(View.GONE);


        } else {
            // The cart flow always shows the send-time tip and the address section.
            tvTipOfSend.setVisibility(View.VISIBLE);
            //购物车 订单确认
            orderId = getIntent().getStringExtra("orderId");
            ArrayList<InterestCircleOrderProBean> proList = getIntent().getParcelableArrayListExtra("proOrderList");
            // Cart total as sent by the caller, shown as is; for example 25.5 displays "¥25.5",
            // and 20 displays "¥20.0" because a double is concatenated.
            totalMoney = getIntent().getDoubleExtra("monery", 0.0d);
            tvOrderPrice.setText("¥" + totalMoney);
            orderProAdapter.addDatas(proList);
            getAddressList();
            llAddress.setVisibility(View.VISIBLE);
            // One cart id per product in list order; a three-item list gives a three-element
            // array.
            cartIds = new String[proList.size()];
            for (int i = 0; i < proList.size(); i++) {
                cartIds[i] = proList.get(i).getCartId();
            }

        }
        // Submitting does not pay directly; it first validates the address and fetches the
        // balance, and that callback opens the pay-type dialog.
        btSubmit.setOnClickListener(v -> getWalletBalance());
        findViewById(R.id.ll_back).setOnClickListener(v -> finish());
        ivClear.setOnClickListener(v -> etMessage.setText(""));
        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the remark has at least one character;
                // clearing the text through ivClear hides it again through this watcher.
                if (s.length() >= 1)
                    ivClear.setVisibility(View.VISIBLE);
                else
                    ivClear.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initData() {
        // Token is read before getSendTime, which posts it.
        token = SPManager.getString(this, "token", "");
        getSendTime();
        tvReText.setOnClickListener(v -> {
            Intent intent = new Intent(InterestCirclePostOrderActivity.this, AddressOfSameCityActivty.class);
            // An empty goodsId means the cart flow, so the picker receives cartIds instead.
            if (TextUtils.isEmpty(goodsId)) {
                intent.putExtra("cartIds", cartIds);
            } else
                intent.putExtra("goodsId", goodsId);
            // Request code 10086 must match the check in onActivityResult, or the picked address
            // is ignored.
            startActivityForResult(intent, 10086);
        });
    }

    /**
     * Remark text sent as "remark" with every payment request.
     */
    private String getMessage() {
        return etMessage.getText().toString();
    }

    private void getSendTime() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String responseData) {
                // The tip text changes only on result == 1; otherwise it keeps its layout text.
                if (responseData != null && !TextUtils.isEmpty(responseData)) {
                    BaseBean baseBean = GsonUtils.jsonToBean(responseData, BaseBean.class, InterestCirclePostOrderActivity.this);
                    if (baseBean != null && baseBean.result == 1) {
                        try {
                            JSONObject object = new JSONObject(responseData);
                            JSONObject data = object.optJSONObject("data");
                            // businessStart and businessEnd are treated as epoch milliseconds and
                            // formatted in the device's default time zone; on a device set to UTC,
                            // 28800000 becomes "08:00".
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                            String start_time = simpleDateFormat.format(new Date(data.optLong("businessStart")));
                            String end_time = simpleDateFormat.format(new Date(data.optLong("businessEnd")));
                            tvTipOfSend.setText(String.format("配送时间为%s-%s，超过时间第二天配送", start_time, end_time));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "app/getDeliveryTime.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("groupId", groupId);

        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //用于获取 选择地址后获得的地址信息
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the picker started in initData is handled; a cancel keeps
        // the current address.
        if (resultCode == Activity.RESULT_OK && requestCode == 10086) {
            RecList.Rec rec = data.getParcelableExtra("rec");
            if (rec != null) {
                receiptName = rec.name;
                receiptPhone = rec.phone;
                latitude = rec.latitude;
                longitude = rec.longitude;
                // The parts are concatenated with no separator, matching getAddressList, so the
                // same address always renders the same way.
                receiptAddress = (rec.provice + rec.city + rec.area + rec.address);
                // Shows name and phone on the first line and the address on the second, the same
                // layout getAddressList uses.
                tvReText.setText(String.format("%s %s \n%s", receiptName, receiptPhone, receiptAddress));
            }
        }
    }

    /**
     * Called by EventBus on the main thread after a WeChat payment started in createWxPrePayOrder
     * returns; errCode 0 counts as success, any other code as failure.
     */
    public void onEventMainThread(WxPayResult wxPayResult) {
        if (wxPayResult.getErrCode() == 0) {
            showToast("支付成功");
            paySuccess();
        } else
            showToast("支付失败");
    }

    private void getWalletBalance() {
        // The address is required only when the address section is visible, meaning the cart flow
        // or a product that is not offline.
        if (llAddress.getVisibility() == View.VISIBLE && TextUtils.isEmpty(receiptName)) {
            showToast("请先添加收货地址信息");
            return;
        }
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String responseData) {
                dismissLoadingDialog();
                GetWalletBalanceBean balanceBean = GsonUtils.jsonToBean(responseData, GetWalletBalanceBean.class, InterestCirclePostOrderActivity.this);
                if (balanceBean != null) {
                    // The balance becomes the entry for pay type 6; the amount is the single
                    // product's price times count, or totalMoney for a cart.
                    double balance = balanceBean.getData().getBalance();
                    if (proOrderBean != null) {
                        showPayType(balance, NumberUtils.mul(proOrderBean.getMonery(), proOrderBean.getCount()));
                    } else {
                        showPayType(balance, totalMoney);
                    }
                } else {
                    showToast("请求失败");
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "app/getPayMethod.html";
        Map<String, String> params = new HashMap<>();
        if (buyByGroup) {
            params.put("isGroup", "");
            params.put("ufgId", "");
        }
        params.put("token", SPManager.getString(this, "token", ""));
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示支付方式
     */
    private void showPayType(double balance, double totalPrice) {
        // Type codes map to the switch below: 6 is the membership-card balance, 0 is Alipay and 7
        // is WeChat; -1.0 stands in for types that have no balance to show.
        ArrayList<RechargeCouponPayType> couponPayTypeArrayList = new ArrayList<>();
        couponPayTypeArrayList.add(new RechargeCouponPayType(6, balance));
        couponPayTypeArrayList.add(new RechargeCouponPayType(0, -1.0));
        couponPayTypeArrayList.add(new RechargeCouponPayType(7, -1.0));
        // The total is passed as text from String.valueOf, so 19.8 becomes "19.8" and 20 becomes
        // "20.0".
        PayTypeDialog payTypeDialog = PayTypeDialog.newInstance(String.valueOf(totalPrice), couponPayTypeArrayList);
        payTypeDialog.setOnPayClickListener(rechargeCouponPayType -> {
            switch (rechargeCouponPayType.getType()) {
                case 6:
                    payByMembershipCard();
                    break;
                case 7:
                    createWxPrePayOrder();
                    break;
                case 0:
                    fourmPayByAli();
                    break;
            }
        });
        payTypeDialog.show(getSupportFragmentManager(), "payTypeDialog");
    }

    /**
     * 支付宝支付
     */
    private void fourmPayByAli() {
        showLoadingDialog();
        // Captured so the background Runnable can hand the activity to PayTask.
        InterestCirclePostOrderActivity activity = this;
        HttpClientUtil httpClientUtil = new HttpClientUtil((responseData) -> {
            dismissLoadingDialog();
            try {
                JSONObject jsonObject = new JSONObject(responseData);
                int result = jsonObject.getInt("result");
                // On result 1, msg carries the Alipay order string passed to PayTask.pay; on any
                // other result it is shown as the error.
                String msg = jsonObject.getString("msg");
                if (result == 1) {
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(activity);
                            String payInfo = msg;
                            Message message = new Message();
                            message.what = SDK_PAY_FLAG;
                            // pay blocks until the Alipay flow ends, which is why it runs on its
                            // own thread; its raw result goes back to mHandler on the main thread,
                            // because toasts and popups must run there.
                            message.obj = alipay.pay(payInfo, true);
                            mHandler.sendMessage(message);
                        }
                    };
                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else showToast(msg);
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("请求失败");
            }
        });

        try {
            Map<String, String> params = new HashMap<>();
            String url;
            // Empty orderId selects the single-product endpoint, which needs post id, quantity and
            // an optional spec; the cart endpoint needs only the order id.
            if (TextUtils.isEmpty(orderId)) {
                url = RequestUrlPaths.BASE_PATH + "forumjson/fourmPayByAli.html";
                params.put("postId", proOrderBean.getPostId());
                params.put("receiptType", "0");
                if (!TextUtils.isEmpty(proOrderBean.getSpecId()))
                    params.put("specId", proOrderBean.getSpecId());
                params.put("quantity", String.valueOf(proOrderBean.getCount()));
            } else {
                url = RequestUrlPaths.BASE_PATH + "app/cart/order/fourmPayByAli.html";
                params.put("orderId", orderId);
            }
            params.put("token", SPManager.getString(InterestCirclePostOrderActivity.this, "token", ""));
            params.put("receiptContent", receiptAddress);
            params.put("username", receiptName);
            params.put("remark",getMessage());
            params.put("phone", receiptPhone);
            addLatLngToParams(params);
            if (isGroup) {
                params.put("isGroup", "1");
                // Unlike the WeChat and card paths, ufgId is added here only when groupId is also
                // non-empty.
                if (join && !TextUtils.isEmpty(groupId)) {
                    params.put("ufgId", groupId);
                }
            }
            httpClientUtil.postRequest(url, params);
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 微信预支付订单
     */
    private void createWxPrePayOrder() {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(response -> {
            dismissLoadingDialog();
            // Parsed twice: the raw JSON decides success from result and msg, and the bean
            // supplies the signed payment fields.
            WxPrePayOrderBean wxPrePayOrderBean = GsonUtils.jsonToBean(response, WxPrePayOrderBean.class, InterestCirclePostOrderActivity.this);
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.optInt("result") == 1) {
                    if (wxPrePayOrderBean == null || wxPrePayOrderBean.getData() == null) {
                        showToast("支付失败");
                        return;
                    }
                    // Every PayReq field is copied from the server's signed pre-pay data.
                    PayReq request = new PayReq();
                    request.appId = wxPrePayOrderBean.getData().getAppid();
                    request.partnerId = wxPrePayOrderBean.getData().getPartnerid();
                    request.prepayId = wxPrePayOrderBean.getData().getPrepayid();
                    request.packageValue = wxPrePayOrderBean.getData().getPackageX();
                    request.nonceStr = wxPrePayOrderBean.getData().getNoncestr();
                    request.timeStamp = wxPrePayOrderBean.getData().getTimestamp();
                    request.sign = wxPrePayOrderBean.getData().getSign();
                    IWXAPI wxapi = WXApiHelper.getWxApi(context);
                    // Only starts the WeChat app; the outcome arrives later as a WxPayResult event
                    // handled by onEventMainThread.
                    wxapi.sendReq(request);
                } else showToast(jsonObject.optString("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        try {
            Map<String, String> params = new HashMap<>();
            String url;
            // Same endpoint choice and single-product parameters as the Alipay path, with WeChat
            // endpoints.
            if (TextUtils.isEmpty(orderId)) {
                url = RequestUrlPaths.BASE_PATH + "forumjson/fourmPayByWeixin.html";
                params.put("postId", proOrderBean.getPostId());
                params.put("receiptType", "0");
                if (!TextUtils.isEmpty(proOrderBean.getSpecId()))
                    params.put("specId", proOrderBean.getSpecId());
                params.put("quantity", String.valueOf(proOrderBean.getCount()));
            } else {
                url = RequestUrlPaths.BASE_PATH + "app/cart/order/fourmPayByWeixin.html";
                params.put("orderId", orderId);
            }
            params.put("remark", getMessage());
            params.put("token", SPManager.getString(this, "token", ""));
            params.put("receiptContent", receiptAddress);
            params.put("username", receiptName);
            params.put("phone", receiptPhone);
            addLatLngToParams(params);
            if (isGroup) {
                params.put("isGroup", "1");
                // When joining, groupId is sent as ufgId even if it is empty.
                if (join) {
                    params.put("ufgId", groupId);
                }
            }
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 会员卡支付
     */
    private void payByMembershipCard() {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String responseData) {
                dismissLoadingDialog();
                BaseBean baseBean = GsonUtils.jsonToBean(responseData, BaseBean.class);
                if (baseBean != null) {
                    // The card endpoint counts both result 1 and result 200 as success; any other
                    // result shows the server's msg.
                    if (baseBean.result == 1 || baseBean.result == 200) {
                        showToast("支付成功");
                        paySuccess();
                    } else {
                        showToast(baseBean.msg);
                    }
                } else {
                    showToast("请求失败");
                }
            }
        });
        Map<String, String> params = new HashMap<>();
        String url;
        // Same endpoint choice and single-product parameters as the other two payment paths, with
        // the card endpoints.
        if (TextUtils.isEmpty(orderId)) {
            url = RequestUrlPaths.BASE_PATH + "forumjson/payByMembershipCardNew.html";
            params.put("postId", proOrderBean.getPostId());
            params.put("receiptType", "0");
            if (!TextUtils.isEmpty(proOrderBean.getSpecId()))
                params.put("specId", proOrderBean.getSpecId());
            params.put("quantity", String.valueOf(proOrderBean.getCount()));
        } else {
            url = RequestUrlPaths.BASE_PATH + "app/cart/order/payByMembershipCardNew.html";
            params.put("orderId", orderId);
        }
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("receiptContent", receiptAddress);
        params.put("remark", getMessage());
        params.put("username", receiptName);
        params.put("phone", receiptPhone);
        addLatLngToParams(params);
        if (isGroup) {
            params.put("isGroup", "1");
            // When not joining, the card path sends an empty ufgId, where the other two paths
            // leave the key out.
            if (join) {
                params.put("ufgId", groupId);
            } else {
                params.put("ufgId", "");
            }
        }
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The message tag that fourmPayByAli's thread uses to hand the Alipay result to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Parses the raw string returned by PayTask.pay so its resultStatus can be
                    // checked.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        showToast("支付成功");
                        paySuccess();
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // “8000”错误代码代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认
                        if (TextUtils.equals(resultInfo, "8000")) {
                            // Status 8000 is still pending, so paySuccess is not called and the
                            // screen stays open.
                            showToast("支付结果确认中");
                        } else {
                            // 其他值就可以判断为支付失败
                            showToast("支付失败");
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    };


    /**
     * 支付成功，提示继续浏览或查看订单
     */
    void paySuccess() {
        // Both buttons close this screen; "continue browsing" only finishes, while "view order"
        // first opens the personal order list.
        XPopup.get(context)
                .asCustom("提醒", "购买成功", "继续浏览", "查看订单",
                        () -> {
                            finish();
                        }, () -> {
                            Intent intent = new Intent(context, InterestCirclePersonalOrderActivity.class);
                            context.startActivity(intent);
                            finish();
                        })
        .show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }


    /**
     * 获取地址列表，获取默认第一个地址
     */
    private void getAddressList() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(response -> {
            //处理省市区
            RecList recList = GsonUtils.jsonToBean(response, RecList.class);

            // Only the first address on page 1 is used as the default; an empty list leaves the
            // receipt fields unset, so submission asks the user to add an address.
            if (recList != null && recList.data.recs.size() > 0) {
                RecList.Rec rec = recList.data.recs.get(0);
                receiptName = rec.name;
                receiptPhone = rec.phone;
                latitude = rec.latitude;
                longitude = rec.longitude;
                receiptAddress = (rec.provice + rec.city + rec.area + rec.address);
                tvReText.setText(String.format("%s %s \n%s", receiptName, receiptPhone, receiptAddress));
            }
        });
        // Built on BASE_URL_PATH, not the BASE_PATH the other requests here use.
        String url = RequestUrlPaths.BASE_URL_PATH + "getDeliveryAddress.html";

        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("page", "1");
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the coordinates of the current address, from getAddressList or the picker, to a payment
     * request.
     */
    private void addLatLngToParams(Map<String, String> params) {
        params.put("longitude", longitude);
        params.put("latitude", latitude);
    }

}
