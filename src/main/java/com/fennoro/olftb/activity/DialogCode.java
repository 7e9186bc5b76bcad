/*
 * Shows the user's payment code: it posts the saved token and payType to the server, loads the
 * returned code images and the saved avatar, and labels the membership tier with an icon. A new
 * code is requested on create, after a return from a stop, after each pay type choice, and every
 * two minutes from a background thread while isResCod is true. A PaySuccessEvent from EventBus
 * either opens a result screen or, for AliPay and AliQuickPay, sets type and runs getNetData then
 * load to create, sign and launch an Alipay order. The pay thread reports through mHandler, which
 * reads fields that getNetData stored.
 */
package com.fennoro.olftb.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.PayResult;
import com.fennoro.olftb.bean.RechargeCouponPayType;
import com.fennoro.olftb.bean.jsonbean.GetPersonalCode;
import com.fennoro.olftb.bean.jsonbean.OrderDetail1;
import com.fennoro.olftb.bean.jsonbean.Pay;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.eventbus.PaySuccessEvent;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.AppManager;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.service.WebSocketService;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.MyStatusBarUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.utils.SignUtils;
import com.fennoro.olftb.widget.InterestCircleSelectPayTypeDialog;
import com.fennoro.olftb.widget.UserTipDialog;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.dialog_code)
public class DialogCode extends AppCompatActivity {
    @ViewInject(R.id.iv_head)
    private ImageView iv_head;
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.iv_qrCode)
    private ImageView iv_qrCode;
    @ViewInject(R.id.iv_code)
    private ImageView iv_code;
    @ViewInject(R.id.tv_vipRank)
    private TextView tv_vipRank;
    /**
     * True while the activity is visible. onStop clears it so the refresh thread skips its
     * requests, and onStart sets it again and fetches at once.
     */
    private boolean isResCod;

    /**
     * Sent as the type parameter of createPaymentQrCode. The picker sets it to 1 for option type 5
     * and to 0 for any other option. It starts at 1.
     */
    int payType = 1;

    @ViewInject(R.id.tvPayType)
    TextView tvPayType;

    @ViewInject(R.id.llPayType)
    LinearLayout llPayType;

    /**
     * The options offered by the pay type picker, built in onCreate: type 5 with an explanatory
     * message, and type 6. Both pass -1 as the second argument.
     */
    ArrayList<RechargeCouponPayType> rechargeCouponPayTypes;

    @ViewInject(R.id.ivPayTypeIco)
    ImageView ivPayTypeIco;


    /**
     * Order matters here: views are injected before initView and initData touch them, and isResCod
     * is set before the refresh thread can read it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard keeps this instance from registering twice. onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // 保持屏幕常亮
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //状态栏颜色
        MyStatusBarUtil.setColor(getWindow(),
                Color.parseColor("#F45437"));//背景色
        MyStatusBarUtil.setNavigationBarDark(getWindow());//底部虚拟导航栏颜色设置
        MyStatusBarUtil.setStatusBarLightMode(getWindow(), false);//黑色or白色 字体

        // Every injected view is null until this runs, so it must come before initView, initData
        // and the listener setup below.
        ViewUtils.inject(this);
        AppManager.getAppManager().addActivity(this);
        isResCod = true;

        //初始化数据
        initView();
        initData();

        // Holds the bound WebSocketService while the connection is up and drops the reference when
        // the service disconnects.
        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                webSocketService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                webSocketService = ((WebSocketService.WebSocketBinder) service).getService();
            }
        };

        // BIND_AUTO_CREATE starts the service if needed. The binding lasts until unbindService in
        // onDestroy.
        bindService(new Intent(DialogCode.this, WebSocketService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        // 每两分钟刷新一次付款码，直到页面停止或销毁
        new Thread(() -> {
           // Each pass sleeps 120000 ms and then fetches only if isResCod is still true, so a
           // stopped activity makes no requests. The loop exits when isDestroyed reports true at
           // the top of a pass.
           while (true){
               if (isDestroyed()) break;
                try {
                    Thread.sleep(120000);
                } catch (InterruptedException e) {
                    // An interrupt only logs the exception. The loop then goes on to its isResCod
                    // check as usual.
                    e.printStackTrace();
                }
                if (isResCod) getCode();
            }
        }).start();

        rechargeCouponPayTypes = new ArrayList<>();
        rechargeCouponPayTypes.add(new RechargeCouponPayType(5, -1).setMessage("一卡通用，若非本店会员，自动使用消费券支付"));
        rechargeCouponPayTypes.add(new RechargeCouponPayType(6, -1));

        // The picker preselects 5 when the label reads 会员卡 and 6 otherwise. A choice updates the
        // label and icon, maps its type to payType, and requests a new code at once, without
        // waiting for the next two-minute tick.
        llPayType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterestCircleSelectPayTypeDialog dialog = InterestCircleSelectPayTypeDialog.newInstance(
                        tvPayType.getText().toString().equals("会员卡") ? 5 : 6,
                        rechargeCouponPayTypes);
                dialog.setOnSelectPayTypeListener(new InterestCircleSelectPayTypeDialog.OnSelectPayTypeListener() {
                    @Override
                    public void onPayType(RechargeCouponPayType payType) {
                        tvPayType.setText(payType.getTitle());
                        // Example: choosing the type 6 option sets payType to 0, so the next
                        // createPaymentQrCode request sends type=0.
                        if (payType.getType()==5) {
                            DialogCode.this.payType = 1;
                        }else {
                            DialogCode.this.payType = 0;
                        }
                        ivPayTypeIco.setImageResource(payType.getResourceId());
                        getCode();
                    }
                });
                dialog.show(getSupportFragmentManager(), "interestCircleSelectPayTypeDialog");
            }
        });

    }

    /**
     * On the first start isResCod is already true, so no second fetch happens. After an onStop it
     * is false, so the code is refreshed immediately.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!isResCod) {
            isResCod = true;
            getCode();
        }
        // A window brightness of 1 is full brightness, which only this window uses while it is
        // visible.
        setWindowBrightness(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(DialogCode.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(DialogCode.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isResCod = false;
        // A negative brightness removes the override and hands the window back to the user's
        // system brightness.
        setWindowBrightness(-1);
    }

    /**
     * The back control closes the screen with no transition animation, the same as onBackPressed.
     */
    public void initView() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(0, 0);
            }
        });

    }

    public void initData() {
        getCode();
    }

    /**
     * Builds the response handler first, then posts token and the current payType to
     * createPaymentQrCode. A failure to send is only logged, and the old images stay on screen.
     */
    private void getCode() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String jsonString) {

                GetPersonalCode getPersonalCode = GsonUtils.jsonToBean(jsonString, GetPersonalCode.class,DialogCode.this);
                if (getPersonalCode != null && getPersonalCode.getData() != null){
                    // The response can arrive after the activity is gone. The views are updated
                    // only while it is still alive; otherwise the data is dropped without a toast.
                    if (!DialogCode.this.isDestroyed()) {
                        // qrCodeUrl is loaded into iv_code and codeUrl into iv_qrCode. The avatar
                        // comes from the locally saved "head" value and not from this response.
                        GlideHelper.with(DialogCode.this, getPersonalCode.getData().getQrCodeUrl()).into(iv_code);
                        GlideHelper.with(DialogCode.this, getPersonalCode.getData().getCodeUrl()).into(iv_qrCode);
                        GlideHelper.with(DialogCode.this, SPManager.getString(DialogCode.this, "head", "")).into(iv_head);

                        Drawable drawable = null;
                        // Each vip value from 0 to 3 picks a label and a matching drawable. Any
                        // other value leaves the label text as it was and drawable null.
                        switch (getPersonalCode.getData().getVip()) {
                            case 0:
                                tv_vipRank.setText("非会员");
                                drawable = getResources().getDrawable(R.drawable.ic_my_code_vip0);
                                break;
                            case 1:
                                tv_vipRank.setText("黄金会员");
                                drawable = getResources().getDrawable(R.drawable.ic_my_code_vip1);
                                break;
                            case 2:
                                tv_vipRank.setText("铂金会员");
                                drawable = getResources().getDrawable(R.drawable.ic_my_code_vip2);
                                break;
                            case 3:
                                tv_vipRank.setText("钻石会员");
                                drawable = getResources().getDrawable(R.drawable.ic_my_code_vip3);
                                break;
                        }
                        if (drawable != null) {
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
                        }
                        // With vip outside 0–3, drawable is null here, so this removes any start
                        // drawable while the old tier text remains.
                        tv_vipRank.setCompoundDrawables(drawable, null, null, null);
                    }
                } else {
                    // Reached when the response cannot be parsed or has no data.
                    YGApplication.showToast(DialogCode.this, "服务器异常", Toast.LENGTH_SHORT).show();
                }
            }
        });


        try {
            String path = RequestUrlPaths.BASE_URL_PATH + "createPaymentQrCode.html";

            HashMap<String, String> params = new HashMap<>();
            // The token defaults to null here, unlike the empty-string default in getNetData and
            // aliPayCancelNotify.
            params.put("token", SPManager.getString(DialogCode.this, "token", null));
            params.put("type", String.valueOf(payType));

            httpClientUtil.postRequest(path, params);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Removes the activity from AppManager, stops EventBus delivery and releases the service
     * binding made in onCreate.
     */
    @Override
    protected void onDestroy() {
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
    }

    /**
     * Message codes for mHandler. The pay thread in load sends SDK_PAY_FLAG with PayTask's raw
     * result string as obj.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * The handler is created while the activity is constructed on the main thread, so
     * handleMessage runs on the UI thread and can start activities and show toasts for the
     * background pay thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // payOrdMoney and orderid were stored by getNetData before load started
                        // this payment.
                        Intent intent = new Intent(DialogCode.this, PayResultActivity.class);
                        intent.putExtra("payMoney", payOrdMoney);
                        intent.putExtra("payType", "支付宝");
                        intent.putExtra("orderid", orderid);
                        startActivity(intent);
                        finish();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            YGApplication.showToast( DialogCode.this,"支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            aliPayCancelNotify();
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    YGApplication.showToast( DialogCode.this,"检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    aliPayCancelNotify();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Changes only this window's brightness override. screenBrightness takes 0 to 1, and a
     * negative value means no override.
     */
    private void setWindowBrightness(float brightness) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = brightness;
        window.setAttributes(lp);
    }

    private WebSocketService webSocketService;
    ServiceConnection serviceConnection;

    //Event 相关部分
    public void onEventMainThread(PaySuccessEvent event) {
        if (event.isSuccess()) {
            if ("cardPaySuccess".equals(event.getType())) {//会员卡支付跳转到会员卡信息详情
                Intent intent = new Intent(this, CardPaySuccessActivity.class);
                intent.putExtra("cardId", event.getCardId());
                intent.putExtra("ordNum", event.getOrdNum());
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(this, PayResultActivity.class);
                intent.putExtra("payType", "钱包");
                intent.putExtra("payMoney", event.getOrdMoney());
                intent.putExtra("orderid", event.getOrderId());
                startActivity(intent);
                finish();
            }
        } else {
            if ("AliQuickPay".equals(event.getType())) {
                //加载快捷支付
                type = 1;
                if (!TextUtils.isEmpty(event.getOrderId())) {
                    getNetData(event.getOrderId());
                }
            } else if ("AliPay".equals(event.getType())) {
                //加载支付宝
                type = 2;
                if (!TextUtils.isEmpty(event.getOrderId())) {
                    getNetData(event.getOrderId());
                }
            } else if ("isRecharge".equals(event.getType())) {
                //余额不足，需要会员卡充值
                UserTipDialog userTipDialog = UserTipDialog.newInstance("余额不足，是否立即充值", event.getSupName() + " 会员卡余额不足");
                userTipDialog.setOnSureClickListener(new UserTipDialog.OnSureClickListener() {
                    @Override
                    public void onSure() {
                        Intent intent = new Intent(DialogCode.this, MembershipCardActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                userTipDialog.show(getSupportFragmentManager(), "userTipDialog");
            }
        }
    }

    /**
     * ordNumber and orderid are set by getNetData. ordNumber becomes outTradeNo in
     * aliPayCancelNotify, and orderid is passed to PayResultActivity.
     */
    private String ordNumber;
    private String orderid;
    /**
     * 1 selects the quick-pay endpoints and tradeType 8. Any other value, including the initial 0
     * and the 2 set for AliPay, selects the standard ones.
     */
    private int type = 0;

    /**
     * Sends the cancellation without waiting for an answer: the response callback is empty and a
     * send failure is only logged.
     */
    private void aliPayCancelNotify() {
        HttpClientUtil http = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String jsonString) {
            }
        });
        String path = RequestUrlPaths.BASE_PATH + "app/payCancelNotify.html";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("outTradeNo", ordNumber);
        try {
            http.postRequest(path, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断某个服务是否正在运行的方法
     *
     * @param className 服务名
     * @return true运行false不运行
     */
    public Boolean isServiceRunning(String className) {
        boolean isRunning = false;
        //活动管理器
        ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(100);

        for (int i = 0; i < serviceList.size(); i++) {
            if (className.equals(serviceList.get(i).service.getClassName())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * 从网络获取数据，加载数据
     */
    private void getNetData(String id) {
        if (NetWorkUtil.isNetWork(DialogCode.this)) {
            HttpClientUtil http = new HttpClientUtil(new OnGetResponseData() {
                @Override
                public void OnGetData(String jsonString) {
                    // An empty response is ignored silently. An unparsable one shows the
                    // connection error, and a response without data shows the server's msg.
                    if (!TextUtils.isEmpty(jsonString)) {
                        OrderDetail1 detail = GsonUtils.jsonToBean(jsonString, OrderDetail1.class);
                        if (detail == null) {
                            YGApplication.showToast(
                                    getApplicationContext(),
                                    R.string.server_connect_error, Toast.LENGTH_SHORT).show();
                        } else {
                            if (detail.getData() != null) {
                                ordNumber = detail.getData().getOrder().getOrdNumber();
                                orderid = id;
                                // Example: an order with an empty payId and a pricetotal of 25.5
                                // stores payOrdMoney "25.5". With a payId set, the order's
                                // payOrdMoney is used instead.
                                if (TextUtils.isEmpty(detail.getData().getOrder().getPayId())) {
                                    payOrdMoney = String.valueOf(detail.getData().getOrder().getPricetotal());
                                } else {
                                    payOrdMoney = String.valueOf(detail.getData().getOrder().getPayOrdMoney());
                                }
                                // The fields above must be stored before load runs, because
                                // mHandler reads them once the payment finishes.
                                load(detail.getData().getOrder());
                            } else {
                                YGApplication.showToast(getApplicationContext(),
                                        detail.msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
            String path;
            if (type == 1) {
                path = RequestUrlPaths.BASE_URL_PATH + "getCashierOrderDetail.html";
            } else {
                path = RequestUrlPaths.BASE_URL_PATH + "getOrderDetailNew.html";
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", SPManager.getString(this, "token", ""));
            if (!TextUtils.isEmpty(id)) {
                params.put("id", id);
            }
            try {
                http.postRequest(path, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            YGApplication.showToast(getApplicationContext(),
                    R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the server to create an Alipay order, then signs the returned fields and hands them to
     * PayTask on a new thread.
     */
    private void load(OrderDetail1.DataBean.OrderBean orderBean) {
        HttpClientUtil http = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String jsonString) {
                Pay orderPayInfo = GsonUtils.jsonToBean(jsonString, Pay.class,DialogCode.this);
                if (orderPayInfo != null && orderPayInfo.data != null) {
                    // rsa_private must be assigned before sign() runs, because sign reads this
                    // field and not a parameter.
                    rsa_private = orderPayInfo.data.rsa_key;
                    String app_id = orderPayInfo.data.partner;
                    // If partner, rsa_key or seller_id is empty, nothing is shown and no payment
                    // starts.
                    if (TextUtils.isEmpty(app_id) || TextUtils.isEmpty(rsa_private) || TextUtils.isEmpty(orderPayInfo.data.seller_id)) {
                        return;
                    }
                    money = orderPayInfo.data.total_fee;
                    String orderInfo = getOrderInfo(
                            orderPayInfo.data.partner,
                            orderPayInfo.data.seller_id,
                            orderPayInfo.data.out_trade_no,
                            orderPayInfo.data.subject,
                            orderPayInfo.data.body,
                            orderPayInfo.data.total_fee,
                            orderPayInfo.data.notify_url);
                    String sign = sign(orderInfo);
                    try {
                        // 仅需对sign 做URL编码
                        sign = URLEncoder.encode(sign, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // 完整的符合支付宝参数规范的订单信息
                    final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // 构造PayTask 对象
                            PayTask alipay = new PayTask(DialogCode.this);
                            // 调用支付接口，获取支付结果
                            String result = alipay.pay(payInfo, true);
                            Message msg = new Message();
                            msg.what = DialogCode.SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };
                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();

                }
            }
        });
        try {
            String path;
            if (type == 1) {
                path = RequestUrlPaths.BASE_URL_PATH + "alipay/createQuickOrder.html";
            } else {
                path = RequestUrlPaths.BASE_URL_PATH + "alipay/createOrder.html";
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("token", SPManager.getString(this, "token", null));
            if (type == 1) {
                params.put("tradeType", "8");
            } else {
                params.put("tradeType", "1");
            }
            // The same choice as in getNetData: with no payId, pricetotal and ordNumber are sent;
            // otherwise payOrdMoney and payId are sent.
            if (TextUtils.isEmpty(orderBean.getPayId())) {
                params.put("totalFee", String.valueOf(orderBean.getPricetotal()));
                params.put("outTradeNo", orderBean.getOrdNumber());
            } else {
                params.put("totalFee", String.valueOf(orderBean.getPayOrdMoney()));
                params.put("outTradeNo", orderBean.getPayId());
            }

            http.postRequest(path, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * rsa_private is written by load just before signing. payOrdMoney is written by getNetData and
     * read by mHandler.
     */
    private String money, rsa_private, payOrdMoney;

    /**
     * Joins key="value" pairs with & in a fixed order. Values go in without escaping, and a null
     * argument appears as the text null inside its quotes.
     */
    public String getOrderInfo(String app_id, String seller_id, String trade_id,
                               String subject, String body, String amount, String notifyUrl) {

        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + app_id + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + seller_id + "\"";

        // The trade number is the out_trade_no returned by the server's order-creation call.
        orderInfo += "&out_trade_no=" + "\"" + trade_id + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + amount + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";


        // 字符编码、格式
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        // 默认30分钟，一旦超时，该笔交易就会自动被关闭。
        orderInfo += "&it_b_pay=" + "\"" + "30m" + "\"";

        return orderInfo;
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */
    public String sign(String content) {
        return SignUtils.sign(content, rsa_private);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    public String getSignType() {
        return "sign_type=" + "\"" + "RSA" + "\"";
    }
}
