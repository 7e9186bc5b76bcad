/*
 * Runs a scan-to-buy checkout: scanned product codes are merged into an in-memory cart, a running
 * total is kept, and the cart is then paid from the wallet balance or through Alipay. On the first
 * successful location fix, the product passed in the launching intent is added and location
 * updates stop. Each scan from the scanner screen adds another product through getshop. The
 * shopping button runs getWalletBalance, then showPayTypePopupWindow, then sweepCreateOrder, and
 * then either payOrderByWallet or load. The Alipay result returns on the main thread through
 * mHandler. The callbacks share list1, allNum, orderid, payType, rsa_private and the latest
 * coordinates.
 */
package com.fennoro.olftb.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.zxing.activity.CaptureActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.ShopSaoListAdapter;
import com.fennoro.olftb.bean.PayResult;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetWalletBalanceBean;
import com.fennoro.olftb.bean.jsonbean.Pay;
import com.fennoro.olftb.bean.jsonbean.ShopOrderJson;
import com.fennoro.olftb.bean.jsonbean.ShopSaoJson;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.utils.SignUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 扫码订单
 */
@ContentView(R.layout.layout_shop_list)
public class ShopListActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, ShopSaoListAdapter.OnAddClickListener {
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.shop_saosao)
    private CardView shop_saosao;
    @ViewInject(R.id.shop_listview)
    private ListView shop_listview;
    @ViewInject(R.id.shopping)
    private TextView shopping;
    @ViewInject(R.id.tv_supName)
    private TextView tv_supName;
    @ViewInject(R.id.tv_fws)
    private TextView tv_fws;
    /**
     * Gets list1 through upDateRes and calls back into onItemClick for row actions, because
     * initView registers this activity as its listener.
     */
    private ShopSaoListAdapter shopSaoListAdapter;
    /**
     * Cart rows. Scanning a code that is already in the list raises that row's num and line total
     * instead of adding a second row.
     */
    private List<ShopSaoJson.DataBean> list1;
    /**
     * Set when a scan matched an existing row. getshop clears it right after reading it, so the
     * next scan starts from false.
     */
    private boolean isCF;
    /**
     * Cart total, rebuilt from scratch by summing every row's line total after each change. It is
     * sent as ordMoney and as the Alipay totalFee, and it is compared against the wallet balance.
     */
    private double allNum;
    @ViewInject(R.id.tv_zongji)
    private TextView tv_zongji;
    /**
     * Code from the most recent scan result.
     */
    private String proid;
    /* 商品数量*/
    private StringBuffer numbers;
    /* 商品编码*/
    private StringBuffer proids;
    /* 进入类型*/
    private int type = 0;
    /* 店铺编码*/
    private String supCode = "";
    /**
     * Filled by getWalletBalance from the server just before the payment popup is shown.
     */
    double walletBalance;
    double fxsBalance;
    int isFxs;
    /**
     * Built once on first use and then reused, so later calls only refresh the amount and show it
     * again.
     */
    PopupWindow selectPayTypePopupWindow;
    /**
     * Despite its name, this label shows the amount to pay, not the balance.
     */
    TextView tv_WalletBalance;
    /**
     * The payment option view that is currently highlighted. Picking another option deselects it
     * first, so only one option stays selected.
     */
    TextView currPayType;
    /**
     * 0 pays from the wallet and 1 pays through Alipay. It is reset to 0 only when the popup is
     * first built, so a reopened popup keeps the last choice.
     */
    int payType;
    int state;

    /**
     * Wires the click handlers, starts high-accuracy location updates, and reads the launch extras
     * that decide which cart endpoint getshop calls.
     */
    @Override
    public void initView() {
        back_ll.setOnClickListener(this);
        shop_saosao.setOnClickListener(this);
        shopping.setOnClickListener(this);
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 2 * 1000 = 2000 ms between attempts. This only matters while fixes keep failing, because
        // onLocationChanged stops updates after the first success.
        mLocationOption.setInterval(2 * 1000);
        mlocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mlocationClient.startLocation();
        list1 = new ArrayList<>();
        shopSaoListAdapter = new ShopSaoListAdapter(this);
        shop_listview.setAdapter(shopSaoListAdapter);
        // With type 1, getshop adds products to the cart by supCode. Any other value, including
        // the default 0, sends the current coordinates instead.
        type = getIntent().getIntExtra("type",0);
        supCode = getIntent().getStringExtra("supCode");
        shopSaoListAdapter.setOnAddClickListener(this);
    }
    @Override
    public void initData() {

    }

    /**
     * Back with a non-empty cart asks for confirmation, because leaving discards the cart. Pay
     * needs at least one row before balances are fetched. The scan card opens the scanner for a
     * result.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                if (list1.size()>0){
                new AlertDialog.Builder(this,android.R.style.Theme_DeviceDefault_Light_Dialog_Alert).setTitle("确定取消购买？")
                        .setMessage("取消后购买车内的商品将不会保留")
                        .setIcon(R.drawable.icon_log)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onBackPressed();
                            }
                        }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
                } else {
                    onBackPressed();
                }
                break;
            case R.id.shopping:
                if (list1.size()>0){
                    getWalletBalance();
                }
                else {
                    showToast("没有商品可付款");
                }
                break;
            case R.id.shop_saosao:
                Intent from = new Intent();
                from.setClass(ShopListActivity.this, CaptureActivity.class);
                from.putExtra("type", -1);
                from.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 291 must match the check in onActivityResult, or the scanned code
                // is ignored.
                startActivityForResult(from, 291);
                break;
        }
    }

    /**
     * Only an OK result for request 291 that carries data passes the proid extra on to getshop. A
     * cancelled scan leaves the cart unchanged.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 291 && resultCode == RESULT_OK) {
            if (null != data) {
                proid = data.getStringExtra("proid");
                getshop(proid);
            }
        }
    }


    /**
     * 显示支付方式选择框
     */
    private void showPayTypePopupWindow() {
        if (selectPayTypePopupWindow == null) {
            View layout = getLayoutInflater().inflate(R.layout.layout_popupwindow_paytype, null);
            // The popup is MATCH_PARENT in both directions, so its root layout covers the screen,
            // and tapping that backdrop closes the popup.
            layout.findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectPayTypePopupWindow.dismiss();
                }
            });
            final Button btPay = (Button) layout.findViewById(R.id.bt);
            tv_WalletBalance = (TextView) layout.findViewById(R.id.tv_total);
            // The wallet option starts selected on first build, and currPayType points at it so
            // the first switch can clear it.
            payType = 0;
            final TextView tvWallet = (TextView) layout.findViewById(R.id.tv_wallet);
            tvWallet.setSelected(true);
            currPayType = tvWallet;
            tvWallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (currPayType != null) {
                        currPayType.setSelected(false);
                    }
                    payType = 0;
                    view.setSelected(true);
                    currPayType = (TextView) view;

                }
            });
            tvWallet.setText(Html.fromHtml("消费券<font color=\"#666666\">(余额" + walletBalance + "元)</font>"));
            TextView tvZfb = (TextView) layout.findViewById(R.id.tv_zfb);
            tvZfb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (currPayType != null) {
                        currPayType.setSelected(false);
                    }
                    payType = 1;
                    view.setSelected(true);
                    currPayType = (TextView) view;

                }
            });
            // For the wallet option the balance must cover allNum. For example, a balance of 50.0
            // against a total of 58.5 shows the insufficient-balance toast and keeps the popup
            // open. Alipay goes straight on to close the popup and create the order.
            btPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (payType == 0) {
                        if (walletBalance < allNum) {
                            showToast("消费券余额不足,请充值");
                            return;
                        }
                    } else if (payType == 3) {
                        if (fxsBalance < allNum) {
                            showToast("分销商账户余额不足");
                            return;
                        }
                    }
                    selectPayTypePopupWindow.dismiss();
                    sweepCreateOrder();

                }
            });
            // The fourth argument makes the popup focusable, so it takes touch and back-key input
            // while open.
            selectPayTypePopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            selectPayTypePopupWindow.setTouchable(true);
            selectPayTypePopupWindow.setOutsideTouchable(true);
            selectPayTypePopupWindow.setAnimationStyle(R.style.AnimBottom);
        }
        // Refreshed on every show, because allNum changes as the cart changes between openings.
        tv_WalletBalance.setText(Html.fromHtml("支付金额<font color=\"#f04848\">" + allNum + "元</font>"));
        selectPayTypePopupWindow.showAtLocation((View) this.findViewById(R.id.layout_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * 获取消费券余额 分销商余额
     */
    private void getWalletBalance() {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                dismissLoadingDialog();
                if (!TextUtils.isEmpty(json)) {
                    GetWalletBalanceBean bean = GsonUtils.jsonToBean(json,GetWalletBalanceBean.class, ShopListActivity.this);
                    if (bean != null) {
                        walletBalance = bean.getData().getBalance();
                        fxsBalance = bean.getData().getFxsBalance();
                        isFxs = bean.getData().getIsFxs();
                        showPayTypePopupWindow();
                    }
                }
            }
        });

        try {
            String path = RequestUrlPaths.BASE_PATH + "app/getPayMethod.html";
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", SPManager.getString(this, "token", ""));
            httpClientUtil.postRequest(path, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 扫描二维码反回商品信息
     *
     * @param proid 商品编码
     */
    private void getshop(final String proid) {
        if (NetWorkUtil.isNetWork(this)) {
            HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
                @Override
                public void OnGetData(String data) {
                    //字符串解析成json对象,再用实体类集合去接收
                    ShopSaoJson shopSaoJson = GsonUtils.jsonToBean(data, ShopSaoJson.class);
                    if (shopSaoJson != null) {
                        //判断车里面有没有东西
                        if (list1.size() != 0) {
                            for (int i = 0; i < list1.size(); i++) {
                                if (list1.get(i).getProCode().equals(proid)) {
                                    // getProRes is the stock limit for the row. For example, a row
                                    // at num 2 with proRes 3 passes (2 + 1 <= 3) and becomes 3.
                                    // The next scan fails (3 + 1 > 3) and shows the stock toast.
                                    if (list1.get(i).getNum() + 1 <= list1.get(i).getProRes()) {
                                        list1.get(i).setNum(list1.get(i).getNum() + 1);
                                        // The line total is recomputed from the price in this
                                        // fresh response times the new count, for example 10.0 × 3
                                        // = 30.0.
                                        list1.get(i).setAllNum(shopSaoJson.getData().getPrice() * list1.get(i).getNum());
                                        isCF = true;
                                        // Stops at the first matching row so only one row is
                                        // incremented.
                                        break;
                                    } else {
                                        showToast("库存超出范围");
                                        // Returning here skips the total recompute and the label
                                        // updates, leaving the cart and the price label exactly as
                                        // they were.
                                        return;
                                    }

                                }
                            }
                            if (isCF) {
                                isCF = false;
                                shopSaoListAdapter.notifyDataSetChanged();
                            } else {
                                // A new row's line total starts at one unit's price.
                                shopSaoJson.getData().setAllNum(shopSaoJson.getData().getPrice());
                                list1.add(shopSaoJson.getData());
                                // Hands the adapter the same list object, so later in-place
                                // changes to rows show after notifyDataSetChanged.
                                shopSaoListAdapter.upDateRes(list1);
                            }
                        } else {
                            shopSaoJson.getData().setAllNum(shopSaoJson.getData().getPrice());
                            list1.add(shopSaoJson.getData());
                            shopSaoListAdapter.upDateRes(list1);
                        }
                        // The total is summed from line totals, for example 2 × 10.00 + 1 × 5.50 =
                        // 25.50.
                        allNum = 0;
                        for (int i = 0; i < list1.size(); i++) {
                            allNum += list1.get(i).getAllNum();
                        }

                        // The pattern always gives two decimals and allows zero integer digits, so
                        // 25.5 shows as "¥ 25.50" and 0.5 as "¥ .50".
                        DecimalFormat df = new DecimalFormat("¥ #.00");
                        //价格
                        tv_zongji.setText(df.format(allNum));
                        //店铺名称
                        tv_supName.setText(shopSaoJson.getData().getSupName());
                        //销售方
                        tv_fws.setText("收款方:"+shopSaoJson.getData().getSupName());

                    } else {
                        BaseBean baseBean = GsonUtils.jsonToBean(data, BaseBean.class);
                        if (baseBean == null) {
                            return;
                        }
                        // For -1, the server's own message is shown.
                        if (baseBean.result == -1) {
                            showToast(baseBean.msg+" ");
                        }else if (baseBean.result==-3){
                            if (list1.size()>0){
                                showToast(" 没有此商品");
                            }else {
                                Intent intent = new Intent(context,CaptureNodataActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                }
            });
            try {
                Map<String, String> map = new HashMap<String, String>();
                String path ="";
                // Coordinates are sent as their double text and are 0.0 until the first successful
                // fix sets them.
                if (type==1){
                     path = RequestUrlPaths.BASE_PATH + "app/sweepJoinCartBySup.html";
                     map.put("supCode",supCode);
                }else {
                    path = RequestUrlPaths.BASE_PATH + "app/sweepJoinCart.html";
                    map.put("longitude", longitude + "");
                    map.put("latitude", latitude + "");
                }
                map.put("token", SPManager.getString(this, "token", ""));
                map.put("proCode", proid);
                httpClientUtil.postRequest(path, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public AMapLocationClientOption mLocationOption = null;
    //声明AMapLocationClient类对象
    public AMapLocationClient mlocationClient = null;
    /**
     * Written only by onLocationChanged on a successful fix. They stay 0.0 before that.
     */
    private double latitude;
    private double longitude;

    /**
     * Stops and destroys the location client before the superclass teardown. The reference is
     * cleared so a second destroy skips this block.
     */
    @Override
    protected void onDestroy() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        super.onDestroy();
    }

    /**
     * On a successful fix, stores the coordinates, adds the product named by the launching
     * intent's proid extra, and stops updates. Updates end after the first success, so the
     * intent's product enters the cart at most once from here. A failed fix is only logged, and
     * the client keeps retrying every 2 s.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                latitude = amapLocation.getLatitude();//获取纬度
                longitude = amapLocation.getLongitude();//获取经度
                amapLocation.getAccuracy();//获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//定位时间
                Date date = new Date(amapLocation.getTime());
                df.format(date);
                // Runs after latitude and longitude are set, so the location endpoint gets real
                // coordinates for the first product.
                getshop(getIntent().getStringExtra("proid"));
                mlocationClient.stopLocation();

            } else {
                //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Called back by the adapter. With isGoNow true, the row at position is removed first. In
     * either case the total is rebuilt from the current line totals, which picks up any row values
     * already changed in place.
     */
    @Override
    public void onItemClick(int position, boolean isGoNow) {
        if (isGoNow)
            list1.remove(position);
        allNum = 0;
        for (int i = 0; i < list1.size(); i++) {
            allNum += list1.get(i).getAllNum();
        }
        DecimalFormat df = new DecimalFormat("¥ #.00");
        //价格
        tv_zongji.setText(df.format(allNum));
    }

    /**
     * Tags the Message that carries the raw Alipay result from the payment thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Asks the server to create an Alipay trade for the order number and the cart total. The reply
     * supplies the partner, seller, key, subject, body, fee and notify URL. From these it builds
     * the order string, signs it, and runs PayTask on a background thread, and the result returns
     * through mHandler.
     */
    private void load(final String outTradeNo){
        showLoadingDialog();

        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                Pay pay = GsonUtils.jsonToBean(json,Pay.class,ShopListActivity.this);
                // A reply without data shows the request-failed toast and closes the dialog.
                if (pay!=null&&pay.data!=null){
                    dismissLoadingDialog();
                    // Stored in a field because sign() reads rsa_private rather than taking the
                    // key as a parameter.
                    rsa_private = pay.data.rsa_key;

                    // The dialog is already closed here, so missing partner, key or seller ends
                    // the flow silently.
                    if (TextUtils.isEmpty(pay.data.partner)
                            || TextUtils.isEmpty(rsa_private)
                            || TextUtils.isEmpty(pay.data.seller_id)) {
                        return;
                    }
                    String orderInfo = getOrderInfo(pay.data.partner, pay.data.seller_id, pay.data.out_trade_no, pay.data.subject, pay.data.body, pay.data.total_fee,pay.data.notify_url);

                    // The string that is signed is the same string later sent as the start of
                    // payInfo, so it must not change after signing.
                    String sign = sign(orderInfo);
                    try {
                        /**
                         * 仅需对sign 做URL编码
                         */
                        sign = URLEncoder.encode(sign, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

        /*
         * 完整的符合支付宝参数规范的订单信息
         */
                    final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // 构造PayTask 对象
                            PayTask alipay = new PayTask(ShopListActivity.this);
                            // 调用支付接口，获取支付结果
                            String result = alipay.pay(payInfo, true);

                            // mHandler was created on the main thread, so this message is handled
                            // there and can safely touch views.
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };

                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();

                }else{
                    YGApplication.showToast(context,"请求失败",Toast.LENGTH_SHORT).show();
                    dismissLoadingDialog();
                }
            }
        });
        try {
            String url =RequestUrlPaths.BASE_URL_PATH + "alipay/createOrder.html";
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("token", SPManager.getString(this, "token", null));
            params.put("tradeType", "3");
            // allNum is sent as its double text, for example 25.5 becomes "25.5", not "25.50".
            params.put("totalFee", allNum + "");
            params.put("outTradeNo", outTradeNo);
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * 创建订单
     */
    private void sweepCreateOrder() {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                dismissLoadingDialog();
                ShopOrderJson shopOrderJson = GsonUtils.jsonToBean(json,ShopOrderJson.class);
                if (shopOrderJson != null) {
                    // Kept in a field so the wallet success path and the Alipay failure path can
                    // open OrderDetailActivity for this order.
                    orderid=shopOrderJson.getData().getOrderId();
                    if(payType == 1){
                        load(shopOrderJson.getData().getOrderNumber());
                    }else {
                        payOrderByWallet(shopOrderJson.getData().getOrderNumber());
                    }
                }
            }
        });
        try {
            String url =RequestUrlPaths.BASE_URL_PATH + "sweepCreateOrder.html";
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("token", SPManager.getString(this, "token", null));
            params.put("ordMoney", allNum + "");
            // Rebuilt on each call, so retrying does not append to the previous order's lists.
            proids = new StringBuffer();
            numbers = new StringBuffer();
            for (int i = 0; i < list1.size(); i++) {
                // Only the last row is written without a trailing comma. For example, rows with
                // ids 12 and 40 and counts 2 and 1 give proIds "12,40" and nums "2,1".
                if (i == list1.size() - 1) {
                    proids.append(list1.get(i).getProId() + "");
                    numbers.append(list1.get(i).getNum() + "");
                } else {
                    proids.append(list1.get(i).getProId() + ",");
                    numbers.append(list1.get(i).getNum() + ",");
                }

            }
            params.put("proIds", proids.toString());
            params.put("nums", numbers.toString());
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*
  消费券支付
   */
    public void payOrderByWallet(final String orderNumber) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {
                dismissLoadingDialog();
                if (!TextUtils.isEmpty(response)) {
                    if (response != null) {
                        //购买商品
                        try {
                            JSONObject jsonO = new JSONObject(response);
                            // data is read as text and parsed again, so its nested object is
                            // rebuilt as its own JSONObject.
                            String json = jsonO.getString("data");
                            JSONObject jsonObject = new JSONObject(json);
                            String result = jsonObject.getString("success");
                            // getString turns a JSON boolean into text, so both true and "true"
                            // pass this comparison.
                            if (result.equals("true")) {
                                showToast("付款成功");
                                Intent intent = new Intent(context, OrderDetailActivity.class);
                                intent.putExtra("orderid",orderid);
                                context.startActivity(intent);
                                finish();

                            }else {
                                String msg = jsonO.getString("msg");
                                YGApplication.showToast(context, msg, Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            YGApplication.showToast(context, "请求失败", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        YGApplication.showToast(context, "网络连接错误", Toast.LENGTH_LONG).show();

                    }
                }
            }

        });
        String path = RequestUrlPaths.BASE_PATH + "app/payOrderByWallet.html";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("orderNumber", orderNumber);
        try {
            httpClientUtil.postRequest(path, params);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Set by load from the server reply before sign is called, and null until then.
     */
    private String rsa_private;
    /**
     * Joins each value as key="value" with &, then appends the fixed service, payment type,
     * charset and timeout fields. For example, partner P and seller S start the result with
     * partner="P"&seller_id="S". Values are inserted as given, without escaping.
     */
    public String getOrderInfo(String partner, String sellerID, String orderId,
                               String title, String body, String amount,String notifyURL) {

        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + partner + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + sellerID + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + orderId + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + title + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + amount + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + notifyURL + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";

        return orderInfo;
    }

    /**
     * get the out_trade_no for an order. 获取外部订单号
     */
    public String getOutTradeNo() {
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
                Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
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
        return "sign_type=\"RSA\"";
    }

    /**
     * Reads the result status from the payment thread's raw string. A status of 9000 finishes
     * without opening the order. A status of 8000 only shows a pending toast and keeps the cart on
     * screen. Any other status counts as failure, and OrderDetailActivity is opened with orderid
     * and state 2 before finishing.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        YGApplication.showToast(ShopListActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        YGApplication.showToast(ShopListActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    }else{
                        YGApplication.showToast(ShopListActivity.this,"支付失败",Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, OrderDetailActivity.class);
                        intent.putExtra("orderid",orderid);
                        intent.putExtra("state", 2);
                        context.startActivity(intent);
                        finish();
                    }

                    break;
                case SDK_CHECK_FLAG: {
                    YGApplication.showToast(ShopListActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }

    };

    private static final int TO_COMMENT = 100;
    /**
     * Empty until sweepCreateOrder succeeds, so an order detail opened before then gets an empty
     * id.
     */
    private String orderid="";
}
