/*
 * Shows one order fetched from the server and offers the actions that fit its status: pay, cancel,
 * confirm receipt, delete, comment, track it, or ask customer service for a refund. initView reads
 * the order id and the state and type extras. initData posts getOrderDetailNew.html, and
 * processData stores orderBean and state before initState shows the sections and buttons for that
 * state through setData. Button clicks branch again on state and type and open ActionDialog sheets
 * or a pay type dialog. A payment runs either as a wallet payment over HTTP or as an Alipay
 * PayTask on a worker thread whose answer comes back through mHandler; successful actions finish
 * the screen, and successful payments reopen it for the same order.
 */
package com.fennoro.olftb.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MainActivity;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.OrderPostListAdapter;
import com.fennoro.olftb.bean.PayResult;
import com.fennoro.olftb.bean.RechargeCouponPayType;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.GetWalletBalanceBean;
import com.fennoro.olftb.bean.jsonbean.OrderDetail1;
import com.fennoro.olftb.bean.jsonbean.Pay;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.AppManager;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.utils.NumberUtils;
import com.fennoro.olftb.utils.SignUtils;
import com.fennoro.olftb.view.ActionDialog;
import com.fennoro.olftb.view.emojiview.EmojiTextView;
import com.fennoro.olftb.widget.PayTypeDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 这是订单详情的页面
 */
@ContentView(R.layout.order_detatil)
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for OrderCommentActivity; onActivityResult matches it to switch the buttons to
     * the commented look without reloading the order.
     */
    private static final int TO_COMMENT = 100;
    /**
     * Fields marked ViewInject are filled by xUtils view injection from the order_detatil layout
     * named in ContentView, so none of them can be used before that injection has run.
     */
    @ViewInject(R.id.lv_order_groups_pros)
    private ListView lv_order_groups_pros;
    @ViewInject(R.id.layout_order_state)
    private RelativeLayout layout_order_state;
    @ViewInject(R.id.bt_submit)
    private Button bt_submit;
    @ViewInject(R.id.bt_cancel)
    private Button bt_cancel;
    @ViewInject(R.id.layout_order_rec)     //地址处
    private LinearLayout layout_order_rec;
    @ViewInject(R.id.layout_order_ordNumber)
    private LinearLayout layout_order_ordNumber;
    @ViewInject(R.id.layout_order_commitTime)
    private LinearLayout layout_order_commitTime;
    @ViewInject(R.id.layout_order_payTime)
    private LinearLayout layout_order_payTime;
    @ViewInject(R.id.layout_order_payType)
    private LinearLayout layout_order_payType;
    @ViewInject(R.id.tv_order_rec_name)
    private TextView tv_order_rec_name;
    @ViewInject(R.id.tv_order_rec_ddress)
    private TextView tv_order_rec_ddress;
    /**
     * Order returned by getOrderDetailNew.html. It is null until processData stores it, and
     * setData, showPayType and load read it directly, so they must only run after a response has
     * arrived.
     */
    private OrderDetail1.DataBean.OrderBean orderBean;
    @ViewInject(R.id.layout_order_cancelTime)
    private LinearLayout layout_order_cancelTime;
    @ViewInject(R.id.layout_order_comments)
    private LinearLayout layout_order_comments;
    @ViewInject(R.id.tv_order_payType)
    private TextView tv_order_payType;
    @ViewInject(R.id.tv_order_ordNumber)
    private TextView tv_order_ordNumber;
    @ViewInject(R.id.tv_order_comments)
    private EmojiTextView tv_order_comments;
    @ViewInject(R.id.tv_order_payTime)
    private TextView tv_order_payTime;
    @ViewInject(R.id.tv_order_commitTime)
    private TextView tv_order_commitTime;
    @ViewInject(R.id.tv_order_cancelTime)
    private TextView tv_order_cancelTime;
    @ViewInject(R.id.tv_service)
    TextView tv_service;     //联系客服
    @ViewInject(R.id.layout_otherMoney)
    LinearLayout layout_otherMoney;
    @ViewInject(R.id.tv_otherMoney)
    TextView tv_otherMoney;
    @ViewInject(R.id.layout_totalMoney)
    LinearLayout layout_totalMoney;
    @ViewInject(R.id.tv_totalMoney)
    private TextView tv_totalMoney;
    @ViewInject(R.id.layout_order_finishTime)
    private LinearLayout layout_order_finishTime;
    @ViewInject(R.id.tv_order_finishTime)
    private TextView tv_order_finishTime;
    /**
     * Status line used in place of the progress images for states 5, 6, 9 and 10, with a failure
     * or success icon for 6 and 10.
     */
    @ViewInject(R.id.order_success)
    private TextView order_success;
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    /**
     * Frame holding the status area; processData hides it when the order has isSweepPay 1 and
     * shows it otherwise.
     */
    @ViewInject(R.id.fr_zhuangtai)
    private FrameLayout fr_zhuangtai;
    @ViewInject(R.id.tv_pricetotal)
    private TextView tv_pricetotal;
    /**
     * Dividers around the comments row; setData hides both when isSweepPay is 1, but in the other
     * case it only makes view_2 visible again.
     */
    @ViewInject(R.id.view_2)
    private View view_2;
    @ViewInject(R.id.view_3)
    private View view_3;
    @ViewInject(R.id.ly_choose)      //更多菜单
    private LinearLayout ly_choose;

    int isFxs;

    @Override
    public void initView() {
        // ordType comes from the state extra, not from the order itself: processData uses 10 to
        // force state 10, and 7 marks an order that has already been commented. A type of -1
        // blocks the submit and cancel actions with a refund-in-progress toast.
        ordType = getIntent().getIntExtra("state", 0);
        type = getIntent().getIntExtra("type", 0);
        // Order id sent with every request on this page; getNetData leaves it out of its request
        // when it is empty.
        orderId = getIntent().getStringExtra("orderid");
        back_ll.setOnClickListener(this);
        bt_submit.setOnClickListener(this);
        bt_cancel.setOnClickListener(this);
        ly_choose.setOnClickListener(this);
        tv_service.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both order buttons change meaning with state, which is only known after processData;
        // before the response arrives state is still 0 and orderBean is null.
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.ly_choose:
                showPopwindow(v);
                break;
            case R.id.bt_submit:
                if (type != -1) {
                    sureOrder();
                } else {
                    YGApplication.showToast(this, "订单退单中", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_service:
                // The customer service chat id is kept in SPManager under customerService, and the
                // string 0 is used when none was stored.
                String customerService = SPManager.getString(this, "customerService", "0");
                IMChatActivity.startChat(context, customerService, "客服");
                break;
            case R.id.bt_cancel:

                if (type != -1) {
                    // States 0, 1, 9 and 10 confirm through actionSheetSelected, which calls
                    // deleteOrder and so posts refundOrder.html.
                    if (state == 0 || state == 1
                            || state == 10 || state == 9) {
                        ActionDialog.showSheet(this, actionSheetSelected, null, "是否取消订单", "确定");
                    } else if (state == 6 || state == 4) {
                        if (bt_cancel.getText().toString().equals("已评价")) {

                        } else {
                            ActionDialog.showSheet(this, actionSheetSelected3, null, "是否删除订单", "确定");
                        }
                    } else if (state == 3) {
                        // Logistics use the supCode of the first group only; an order with no
                        // groups ignores the click.
                        if (orderBean.getGroups().size() > 0) {
                            Intent intent = new Intent(context, LogisticsDetailsActivity.class);
                            intent.putExtra("ordId", orderBean.getId());
                            intent.putExtra("supCode", orderBean.getGroups().get(0).getSupCode());
                            startActivity(intent);
                        }
                    } else {
                        // Every other state, for example 2, lands here: after the user confirms,
                        // it opens the customer service chat and sends a message that names the
                        // order number as a refund request.
                        if (orderBean == null) {
                            return;
                        }
                        new AlertDialog.Builder(context).setTitle("温馨提示")//设置对话框标题
                                .setMessage("您确定申请退单吗？")//设置显示的内容
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {// 确定按钮的响应事件
                                        // The refund text goes to the same customer service id the
                                        // chat was just opened with.
                                        String customerService = SPManager.getString(context, "customerService", "0");
                                        IMChatActivity.startChat(context, customerService, "客服");
                                        IMChatActivity.sendTextMessage(customerService, "订单号：" + orderBean.getOrdNumber() + "申请退款");

                                    }
                                }).setNegativeButton("返回", new DialogInterface.OnClickListener() {//添加返回按钮
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                    }
                } else {
                    YGApplication.showToast(this,"订单退单中",Toast.LENGTH_SHORT).show();
                }

                break;

            default:
                break;
        }

    }

    /**
     * Order status that drives initState, sureOrder, handleOrder and the cancel button. It stays 0
     * until processData copies it from the order or forces it to 10.
     */
    int state; //未确认 为 0
    private int ordType;
    private int type;
    private String orderId;

    /**
     * Configures the page for the current state. Cases 0 to 4 highlight one progress image inside
     * layout_order_state, while cases 5, 6, 9 and 10 write a status text in order_success instead.
     * Each case then passes setData the keys of the sections to fill. A state with no case, such
     * as 7 or 8, leaves the layout as it was inflated.
     */
    private void initState() {

        // setCompoundDrawables draws each drawable within its own bounds, so both icons get bounds
        // equal to their minimum size; without bounds they would draw at zero size.
        Drawable drawable1 = getResources().getDrawable(R.drawable.ic_order_details_failure);
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        Drawable drawable2 = getResources().getDrawable(R.drawable.ic_order_details_success);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        switch (state) {
            case 0://未确认
                layout_order_state.setVisibility(View.VISIBLE);//布局进度显示
                findViewById(R.id.image_order_state_unsure).setBackground(getResources().getDrawable(R.drawable.ic_order_details_select_progress));
                // State 0 explicitly hides the pay time, finish time and both money rows, then
                // fills only the address, comments, order number, commit time and product list.
                layout_order_payTime.setVisibility(View.GONE);//付款时间
                layout_order_finishTime.setVisibility(View.GONE);//完成时间隐藏
                layout_totalMoney.setVisibility(View.GONE);//总金额
                layout_otherMoney.setVisibility(View.GONE);//运费
                findViewById(R.id.view_order_comments).setVisibility(View.VISIBLE);
                bt_cancel.setVisibility(View.VISIBLE);
                bt_cancel.setText("取消订单");
                setData("layout_order_rec");//收货地址
                setData("layout_order_comments");//备注
                setData("layout_order_ordNumber");//商户订单号
                setData("layout_order_commitTime");//提交时间
                setData("lv_order_groups_pros");//商品列表
                break;
            case 1://待付款
                layout_order_state.setVisibility(View.VISIBLE);
                findViewById(R.id.image_order_state_unpay).setBackground(getResources().getDrawable(R.drawable.ic_order_details_select_progress));
                bt_submit.setVisibility(View.VISIBLE);
                bt_submit.setText("去付款");
                bt_cancel.setVisibility(View.VISIBLE);
                bt_cancel.setText("取消订单");
                setData("layout_order_rec");//收货地址
                setData("layout_order_ordNumber");//订单号
                setData("layout_order_commitTime");//提交时间
                setData("lv_order_groups_pros");
                setData("layout_otherMoney");
                // layout_orderMoney is the setData key for the layout_totalMoney row, which shows
                // getOrderMoney.
                setData("layout_orderMoney");


                break;
            case 2://已付款
                layout_order_state.setVisibility(View.VISIBLE);
                findViewById(R.id.view_order_comments).setVisibility(View.VISIBLE);
                findViewById(R.id.image_order_state_payed).setBackground(getResources().getDrawable(R.drawable.ic_order_details_select_progress));
               bt_cancel.setVisibility(View.VISIBLE);
                bt_cancel.setText("申请退单");
                setData("layout_order_rec");
                setData("layout_order_comments");
                setData("layout_order_ordNumber");
                setData("layout_order_commitTime");
                setData("layout_order_payTime");
                setData("layout_order_payType");
                setData("lv_order_groups_pros");
                setData("layout_otherMoney");
                setData("layout_orderMoney");

                break;
            case 3://已发货
                layout_order_state.setVisibility(View.VISIBLE);
                findViewById(R.id.view_order_comments).setVisibility(View.VISIBLE);
                findViewById(R.id.image_order_state_shiped).setBackground(getResources().getDrawable(R.drawable.ic_order_details_select_progress));
              bt_submit.setVisibility(View.VISIBLE);
                bt_submit.setText("确认收货");
                bt_cancel.setVisibility(View.VISIBLE);
                bt_cancel.setText("查看物流");

                setData("layout_order_rec");//物流地址
                setData("lv_order_groups_pros");
                setData("layout_order_comments");//订单备注
                setData("layout_order_ordNumber");//订单号
                setData("layout_order_commitTime");//提交时间
                setData("layout_order_payTime");//支付时间
                setData("layout_order_payType");//支付方式
                setData("layout_otherMoney");
                setData("layout_orderMoney");
                break;
            case 4://已完成
                layout_order_state.setVisibility(View.VISIBLE);
                findViewById(R.id.image_order_state_over).setBackground(getResources().getDrawable(R.drawable.ic_order_details_select_progress));
                // ordType 7, from the launching intent or from a successful comment in
                // onActivityResult, shows the 已评价 label on bt_cancel instead of the 去评价 submit
                // button.
                if (ordType == 7) {
                    bt_cancel.setVisibility(View.VISIBLE);
                    bt_cancel.setText("已评价");
                } else {
                    bt_submit.setText("去评价");
                    bt_submit.setVisibility(View.VISIBLE);
                }
                setData("layout_order_rec");//收货地址
                findViewById(R.id.view_order_comments).setVisibility(View.VISIBLE);
                setData("layout_order_comments");
                setData("layout_order_ordNumber");
                setData("layout_order_commitTime");
                setData("layout_order_payTime");
                setData("lv_order_groups_pros");
                setData("layout_order_payType");//支付方式
                setData("layout_order_finishTime");
                setData("layout_otherMoney");
                setData("layout_orderMoney");
                break;
            case 5://退单中
                order_success.setText("订单退单中");
                bt_cancel.setVisibility(View.VISIBLE);
                bt_cancel.setText("删除订单");
                setData("layout_order_rec");
                setData("lv_order_groups_pros");
                setData("layout_order_ordNumber");
                setData("layout_order_commitTime");
                setData("layout_otherMoney");
                setData("layout_orderMoney");
                break;
            case 6://已取消
                order_success.setText("订单已取消");
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                order_success.setCompoundDrawables(drawable1, null, null, null);
                bt_cancel.setVisibility(View.VISIBLE);
                bt_cancel.setText("删除订单");
                setData("layout_order_rec");
                setData("lv_order_groups_pros");
                setData("layout_order_ordNumber");
                setData("layout_order_cancelTime");
                setData("layout_otherMoney");
                setData("layout_orderMoney");
                break;
            case 9://待线下付款
                order_success.setText("等待线下付款");
                bt_cancel.setVisibility(View.VISIBLE);
                bt_cancel.setText("取消订单");
                setData("layout_order_rec");
                findViewById(R.id.view_order_comments).setVisibility(View.VISIBLE);
                setData("layout_order_comments");

                setData("lv_order_groups_pros");
                setData("layout_order_ordNumber");
                setData("layout_order_commitTime");
                setData("layout_otherMoney");
                setData("layout_orderMoney");
                break;
            case 10:
                order_success.setText("订单已提交");
                findViewById(R.id.view_order_comments).setVisibility(View.VISIBLE);
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                order_success.setCompoundDrawables(drawable2, null, null, null);
                bt_cancel.setVisibility(View.VISIBLE);
                bt_cancel.setText("取消订单");
                setData("layout_order_rec");
                setData("layout_order_comments");
                setData("lv_order_groups_pros");
                setData("layout_order_ordNumber");
                setData("layout_order_commitTime");
                setData("layout_otherMoney");
                setData("layout_orderMoney");
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {

        // All page content depends on this single request; nothing else is loaded when the screen
        // starts.
        getNetData();
    }

    private PopupWindow mPopupWindow;

    /**
     * Set from the order in processData. A value of 1 hides the status frame, address and
     * comments, and keeps logistics off in the product list.
     */
    private int isSweepPay = 0;//是否是扫码 0=非扫码，1=扫码

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, including the user backing out, is ignored for both
        // request codes.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case TO_COMMENT:
                if (data.getBooleanExtra("success", false)) {
                    YGApplication.showToast(this, "评论成功！", Toast.LENGTH_SHORT).show();
                    // Setting ordType to 7 keeps the page matching what initState would show for a
                    // commented order, so it does not need to be fetched again.
                    ordType = 7;
                    bt_cancel.setVisibility(View.VISIBLE);
                    bt_cancel.setText("已评价");
                    bt_submit.setVisibility(View.GONE);
                }
                break;
            // Request code 1001 only reacts to a success flag, and it does so by closing this
            // page.
            case 1001:
                if (data.getBooleanExtra("success", false)) {
                    finish();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sheet callback shared by confirm receipt (state 3) and delete order (states 4 and 6). Index
     * 0 is the confirming button, and handleOrder picks the request type from state.
     */
    private ActionDialog.OnActionSheetSelected actionSheetSelected3 = new ActionDialog.OnActionSheetSelected() {

        @Override
        public void onClick(int whichButton) {
            switch (whichButton) {
                case 0:
                    postSureOrder(true);
                    break;

            }
        }
    };

    /**
     * Callback for the cancel order sheet; only index 0, the confirming button, acts, and it calls
     * deleteOrder.
     */
    private ActionDialog.OnActionSheetSelected actionSheetSelected = new ActionDialog.OnActionSheetSelected() {

        @Override
        public void onClick(int whichButton) {
            switch (whichButton) {
                case 0:
                    deleteOrder();
                    break;
            }
        }
    };

    /**
     * Submit button handler: state 1 loads the payment methods, state 3 asks to confirm receipt,
     * and state 4 opens the comment screen for a result. Other states do nothing.
     */
    private void sureOrder() {

        switch (state) {
            case 1:
                if (orderBean == null) {
                    showToast("订单信息获取错误");
                    return;
                }

                // getWalletBalance chains into showPayType, which reads orderBean for the price
                // and order number, so the null check has to come before it.
                getWalletBalance();

                break;

            case 3:
                ActionDialog.showSheet(this, actionSheetSelected3, null, "是否确认已收货", "确定");
                break;
            case 4:
                Intent intent1 = new Intent(this, OrderCommentActivity.class);
                intent1.putExtra("orderid", orderId);
                startActivityForResult(intent1, TO_COMMENT);
                break;
        }

    }

    /**
     * Opens PayTypeDialog with the order total, formatted by NumberUtils.getDoubleTwo, and routes
     * the chosen entry. An entry whose getBalance is exactly 0 is refused with its title plus
     * 余额不足. Example: a type 6 entry with balance 25.5 calls payOrderByWallet with payment 0, and a
     * type 0 entry goes to load.
     */
    private void showPayType(final ArrayList<RechargeCouponPayType> payTypes){

        PayTypeDialog payTypeDialog = PayTypeDialog.newInstance(NumberUtils.getDoubleTwo(Double.valueOf(orderBean.getPricetotal())) + "", payTypes);
        payTypeDialog.setOnPayClickListener(new PayTypeDialog.OnPayClickListener() {
            @Override
            public void onPay(RechargeCouponPayType rechargeCouponPayType) {
                if (rechargeCouponPayType.getBalance() != 0) {
                    switch (rechargeCouponPayType.getType()){
                        case 0: //支付宝
                            payType = 1;
                            load();
                            break;
                        case 3:
                        case 4: //返现余额
                            // Types 3 and 4 pay from the wallet with payment 1 and type 6 with
                            // payment 0. payType records 3 or 0 after the request has started, and
                            // 1 for Alipay.
                            payOrderByWallet(orderBean.getOrdNumber(), 1);
                            payType = 3;
                            break;
                        case 6: //余额支付
                            payOrderByWallet(orderBean.getOrdNumber(), 0);
                            payType = 0;                            break;
                    }
                } else {
                    showToast(rechargeCouponPayType.getTitle() + "余额不足");
                }
            }
        });
        payTypeDialog.show(getSupportFragmentManager(), "payTypeDialog");
    }

    /**
     * Payment method last chosen in showPayType: 1, 3 or 0.
     */
    int payType;
    PopupWindow selectPayTypePopupWindow;
    TextView tv_WalletBalance;
    private double walletBalance;

    // 确认收货或删除订单
    private void postSureOrder(boolean isSure) {
        // Connectivity is checked first so that handleOrder, which opens the loading dialog, is
        // never started offline.
        if (NetWorkUtil.isNetWork(this)) {
            handleOrder(isSure);
        } else {
            YGApplication.showToast(this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 用户取消或者删除订单
     */
    private void deleteOrder() {
        // Posts refundOrder.html with the token and orderId. A success of true shows 订单已取消 and
        // false shows a failure toast, and both finish the page. A null bean from GsonUtils shows
        // a busy toast and keeps the page open, and a null data or success does nothing.
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String result) {
                DeleteItemResult jsonBean = GsonUtils.jsonToBean(result, DeleteItemResult.class, OrderDetailActivity.this);
                if (jsonBean != null) {
                    if (jsonBean.data != null && jsonBean.data.success != null) {
                        if ("true".equals(jsonBean.data.success)) {
                            YGApplication.showToast(OrderDetailActivity.this, "订单已取消", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            YGApplication.showToast(OrderDetailActivity.this, "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                } else {
                    YGApplication.showToast(OrderDetailActivity.this, "服务器繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                }

            }
        });

        String httpUrl = RequestUrlPaths.BASE_URL_PATH + "refundOrder.html";
        Map<String, String> postParams = new HashMap<String, String>();
        String token = SPManager.getString(this, "token", "");
        postParams.put("token", token);
        postParams.put("orderId", orderId);
        try {
            httpClientUtil.postRequest(httpUrl, postParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts getPayMethod.html and turns the balances into entries for showPayType. It adds a type
     * 3 entry with the distributor balance only when the account flag isFxs and the order's
     * isDistribution are both 1. Then it adds type 6 with the normal balance and type 0 with -1.0.
     * Example: isFxs 1 with isDistribution 0 gives two entries, 6 and 0.
     */
    private void getWalletBalance() {

        showLoadingDialog();

        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String result) {
                // The loading dialog closes on every response; an empty result or a null bean ends
                // here without showing the pay dialog.
                dismissLoadingDialog();

                if (!TextUtils.isEmpty(result)) {
                    GetWalletBalanceBean getWalletBalanceBean = GsonUtils.jsonToBean(
                            result, GetWalletBalanceBean.class, OrderDetailActivity.this
                    );

                    if (getWalletBalanceBean != null) {

                        double balance = getWalletBalanceBean.getData().getBalance();

                        double fxsBlanace = getWalletBalanceBean.getData().getFxsBalance();
                        int isFxs =   getWalletBalanceBean.getData().getIsFxs();

                        ArrayList<RechargeCouponPayType> list = new ArrayList<RechargeCouponPayType>();

                        if (isFxs == 1 && orderBean.getIsDistribution() == 1) {  //代表是分销商
                            list.add(new RechargeCouponPayType(3, fxsBlanace));
                        }

                        list.add(new RechargeCouponPayType(6, balance));

                        // The -1.0 balance lets the Alipay entry pass the nonzero balance check in
                        // showPayType.
                        list.add(new RechargeCouponPayType(0, -1.0));

                        showPayType(list);
                    }
                }
            }

        });

        String httpUrl = RequestUrlPaths.BASE_PATH + "app/getPayMethod.html";
        Map<String, String> postParams = new HashMap<String, String>();
        String token = SPManager.getString(this, "token", "");
        postParams.put("token", token);

        try {
            httpClientUtil.postRequest(httpUrl, postParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts sureOrder.html for the current order. When sureOrNot is true, type follows state: 1, 2
     * or 3 for those states, -2 for states 4 and 6, and no type at all for any other state. False
     * sends -1. processHandleOrder reads the answer.
     */
    private void handleOrder(boolean sureOrNot) {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String result) {
                processHandleOrder(result);
            }
        });
        String httpUrl = RequestUrlPaths.BASE_URL_PATH + "sureOrder.html";
        Map<String, String> postParams = new HashMap<String, String>();
        String token = SPManager.getString(this, "token", "");
        postParams.put("token", token);
        postParams.put("id", orderId);
        if (sureOrNot) {
            if (state == 1) {
                postParams.put("type", "1");
            } else if (state == 2) {
                postParams.put("type", "2");
            } else if (state == 3) {
                postParams.put("type", "3");
            } else if (state == 6 || state == 4) {
                postParams.put("type", "-2");
            }
        } else {
            postParams.put("type", "-1");
        }
        try {
            httpClientUtil.postRequest(httpUrl, postParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last parsed sureOrder.html response; only processHandleOrder writes or reads it.
     */
    private DeleteItemResult deleteItemResult;

    /**
     * Closes the loading dialog opened by handleOrder. A success of true sets handlerResult on
     * YGApplication and finishes the page, and a parse failure shows server_connect_error. Any
     * other answer leaves the page open with no message.
     */
    private void processHandleOrder(String result) {
        dismissLoadingDialog();
        if (deleteItemResult != null) {
            deleteItemResult = null;
        }
        deleteItemResult = GsonUtils.jsonToBean(result, DeleteItemResult.class, OrderDetailActivity.this);
        if (deleteItemResult == null) {
            YGApplication.showToast(OrderDetailActivity.this, R.string.server_connect_error,
                    Toast.LENGTH_SHORT).show();
        } else {
            if (deleteItemResult.data != null && deleteItemResult.data.success.equals("true")) {
                YGApplication app = (YGApplication) OrderDetailActivity.this.getApplicationContext();
                app.handlerResult = true;
                finish();
            }
        }
    }

    /**
     * Fills and shows one section named by a string key that mostly matches the view field, and
     * ignores unknown keys. Every branch reads orderBean, so it must only run from initState after
     * processData. Rows for optional times or the pay way stay hidden when that value is empty.
     */
    private void setData(String id) {
        switch (id) {
            case "layout_order_rec"://收货地址
                // Name and phone are joined with two spaces: recName A and recPhone 138 give A
                // 138.
                String name = orderBean.getRecName() + "" + "  " + orderBean.getRecPhone();
                if (isSweepPay == 1) {
                    layout_order_rec.setVisibility(View.GONE);
                } else {
                    layout_order_rec.setVisibility(View.VISIBLE);
                }
                tv_order_rec_name.setText(name);
                boolean hasRegion = false;
                String address;
                StringBuffer sb = new StringBuffer();
                // Province, city and area are joined without separators, and a line break follows
                // only if at least one was present. Example: province P, city C, an empty area and
                // address X give PC with X on the next line; with all three empty the result is
                // just X.
                if (!TextUtils.isEmpty(orderBean.getRecProv())) {
                    sb.append(orderBean.getRecProv());
                    hasRegion = true;
                }
                if (!TextUtils.isEmpty(orderBean.getRecCity())) {
                    sb.append(orderBean.getRecCity());
                    hasRegion = true;
                }
                if (!TextUtils.isEmpty(orderBean.getRecArea())) {
                    sb.append(orderBean.getRecArea());
                    hasRegion = true;
                }
                if (hasRegion) {
                    sb.append("\n");
                }
                sb.append(orderBean.getRecAddress());

                address = sb.toString();
                tv_order_rec_ddress.setText(address);

                break;
            case "layout_order_comments":
                // For isSweepPay 1 the comments row and both dividers are hidden, yet the comment
                // text is still set in either case.
                if (isSweepPay == 1) {
                    layout_order_comments.setVisibility(View.GONE);
                    view_2.setVisibility(View.GONE);
                    view_3.setVisibility(View.GONE);
                } else {
                    view_2.setVisibility(View.VISIBLE);
                    layout_order_comments.setVisibility(View.VISIBLE);
                }

                tv_order_comments.setText(orderBean.getMsg());
                break;
            case "lv_order_groups_pros":
                OrderPostListAdapter adapter = new OrderPostListAdapter(this, orderBean);
                // Logistics are turned on in the adapter only for states 3 and 4, and only when
                // type is not -1 and isSweepPay is 0.
                if (state == 3 || state == 4) {
                    if (type != -1 && isSweepPay == 0) {//不是扫码购买的
                        adapter.setLogistics(true);
                    }
                }
                lv_order_groups_pros.setAdapter(adapter);
                lv_order_groups_pros.setVisibility(View.VISIBLE);
                break;
            case "layout_order_ordNumber"://订单编号
                layout_order_ordNumber.setVisibility(View.VISIBLE);
                tv_order_ordNumber.setText(orderBean.getOrdNumber());
                break;
            case "layout_order_commitTime"://提交时间
                if (!TextUtils.isEmpty(orderBean.getCommitTime())) {
                    layout_order_commitTime.setVisibility(View.VISIBLE);
                    tv_order_commitTime.setText(orderBean.getCommitTime());
                }
                break;
            case "layout_order_payTime"://支付时间
                if (!TextUtils.isEmpty(orderBean.getPayTime())) {
                    layout_order_payTime.setVisibility(View.VISIBLE);
                    tv_order_payTime.setText(orderBean.getPayTime());
                }
                break;
            case "layout_order_finishTime":
                if (!TextUtils.isEmpty(orderBean.getFinishTime())) {
                    layout_order_finishTime.setVisibility(View.VISIBLE);
                    tv_order_finishTime.setText(orderBean.getFinishTime());
                }
                break;
            case "layout_order_payType":
                if (!TextUtils.isEmpty(orderBean.getPayWay())) {
                    layout_order_payType.setVisibility(View.VISIBLE);
                    tv_order_payType.setText(orderBean.getPayWay());
                }
                break;
            case "layout_order_cancelTime":
                if (!TextUtils.isEmpty(orderBean.getCancelTime())) {
                    tv_order_cancelTime.setText(orderBean.getCancelTime());
                    layout_order_cancelTime.setVisibility(View.VISIBLE);
                }
                break;
            case "layout_otherMoney":
                // The money rows are always shown once requested, even when the value is empty,
                // and each carries a yen sign prefix.
                layout_otherMoney.setVisibility(View.VISIBLE);
                tv_otherMoney.setText("¥" + orderBean.getOtherMoney());
                break;
            case "layout_orderMoney":
                this.layout_totalMoney.setVisibility(View.VISIBLE);
                tv_totalMoney.setText("¥" + orderBean.getOrderMoney());
                break;
        }
    }

    /**
     * 请求服务器，获取网络数据
     */
    private void getNetData() {
        // The loading dialog opens before the connectivity check, so it is closed either here when
        // offline or later in processData.
        showLoadingDialog();
        if (NetWorkUtil.isNetWork(this)) {
            HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
                @Override
                public void OnGetData(String result) {
                    processData(result);
                }
            });

            String httpUrl = RequestUrlPaths.BASE_URL_PATH + "getOrderDetailNew.html";
            Map<String, String> postParams = new HashMap<String, String>();
            String token = SPManager.getString(this, "token", "");
            postParams.put("token", token);
            if (!TextUtils.isEmpty(orderId)) {
                postParams.put("id", orderId);
            }
            try {
                httpClientUtil.postRequest(httpUrl, postParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            dismissLoadingDialog();
            YGApplication.showToast(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 解析返回的网络数据
     *
     * @param result
     */
    private void processData(String result) {
        // Parses OrderDetail1 from the response; an empty result only closes the dialog. A null
        // data shows the server msg instead of building the page.
        dismissLoadingDialog();
        if (!TextUtils.isEmpty(result)) {
            OrderDetail1 orderDetail1 = GsonUtils.jsonToBean(result, OrderDetail1.class);
            if (orderDetail1 == null) {
                YGApplication.showToast(getApplicationContext(), R.string.server_connect_error, Toast.LENGTH_SHORT).show();
            } else {
                if (orderDetail1.getData() != null) {
                    // isSweepPay must be stored before initState runs, because setData reads it
                    // for the address, comments and product list.
                    if (!TextUtils.isEmpty("" + orderDetail1.getData().getOrder().getIsSweepPay())) {
                        isSweepPay = orderDetail1.getData().getOrder().getIsSweepPay();

                        if (isSweepPay == 1) {//兼容小票扫单显示
                            fr_zhuangtai.setVisibility(View.GONE);
                            layout_order_rec.setVisibility(View.GONE);
                        } else {
                            fr_zhuangtai.setVisibility(View.VISIBLE);
                        }
                        // The header total uses getPricetotal, while the money row filled by
                        // setData uses getOrderMoney.
                        tv_pricetotal.setText("￥" + orderDetail1.getData().getOrder().getPricetotal());
                    }
                    orderBean = orderDetail1.getData().getOrder();
                    // An ordType of 10 from the intent overrides the server state, so such a page
                    // always shows the 订单已提交 layout whatever the order's real status.
                    if (ordType == 10) {
                        state = 10;
                    } else {
                        state = orderBean.getState();
                    }
				initState();
                } else {
                    YGApplication.showToast(getApplicationContext(), orderDetail1.msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 显示pop窗口
     *
     * @param view
     */
    private void showPopwindow(View view) {
        // The popup is built once and reused on later clicks. Its three entries open the home
        // screen (after AppManager.finishAllActivity with this class), the cart or the order list,
        // and each one finishes this page.
        if (mPopupWindow == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.zhuanlan_more, null);
            ((TextView) contentView.findViewById(R.id.tv_index)).setText("首页");
            contentView.findViewById(R.id.image_index).setBackground(getResources().getDrawable(R.drawable.ic_orderdetai_index));
            contentView.findViewById(R.id.ll_index).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    AppManager.getAppManager().finishAllActivity(OrderDetailActivity.class);
                    Intent intent = new Intent(OrderDetailActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            ((TextView) contentView.findViewById(R.id.tv_share)).setText("购物车");
            contentView.findViewById(R.id.image_share).setBackground(getResources().getDrawable(R.drawable.ic_orderdetai_shop));
            contentView.findViewById(R.id.ll_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    Intent intent = new Intent(OrderDetailActivity.this, CartActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            ((TextView) contentView.findViewById(R.id.tv_favour)).setText("我的订单");
            contentView.findViewById(R.id.image_favour).setBackground(getResources().getDrawable(R.drawable.ic_orderdetai_order));
            contentView.findViewById(R.id.ll_favour).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    Intent intent = new Intent(OrderDetailActivity.this, OrderMangerActivity.class);
                    startActivity(intent);
                    finish();
                }
            });

            // Width is a third of the screen and height is 150 dp converted by DeviceUtils.dip2px;
            // on a 1080 px wide display the width is 360 px.
            mPopupWindow = new PopupWindow(contentView, getWindowManager().getDefaultDisplay().getWidth() * 1 / 3, DeviceUtils.dip2px(this, 150));

        }
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true); // 点击pop窗体外部 消失
        // The drop-down is shifted right by a sixteenth of the screen width; integer division
        // gives 67 px on a 1080 px display.
        int w = getWindowManager().getDefaultDisplay().getWidth() * 1 / 16;


        mPopupWindow.showAsDropDown(view, w, 0);

    }

    /**
     * Signing key received from alipay/createOrder.html in load and used by sign; it stays null
     * until that response arrives.
     */
    private String rsa_private;
    /**
     * Message code for mHandler whose payload is the result string returned by PayTask.pay.
     */
    private static final int SDK_PAY_FLAG = 1;

    private static final int SDK_CHECK_FLAG = 2;


    /**
     * Created on the activity's thread, so results posted from the pay thread are handled where
     * toasts and startActivity may run. For SDK_PAY_FLAG, resultStatus 9000 shows 支付成功 and reopens
     * this screen for the same order id before finishing. 8000 shows a pending message, and any
     * other status shows 支付失败.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        YGApplication.showToast(OrderDetailActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // The new instance gets only orderid, so its ordType and type default to 0
                        // and its state comes fresh from the server.
                        Intent intent = new Intent(context, OrderDetailActivity.class);
                        intent.putExtra("orderid", orderId);
                        context.startActivity(intent);
                        finish();



                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        YGApplication.showToast(OrderDetailActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                    } else {
                        YGApplication.showToast(OrderDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // SDK_CHECK_FLAG shows its payload as text in a short toast.
                    YGApplication.showToast(OrderDetailActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();

                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * 余额支付订单
     */
    public void payOrderByWallet(String orderNumber, int type) {

        // Posts payOrderByWallet.html with the order number and the payment code; the parameter
        // named type hides the field of that name. The response's data is read as a string and
        // parsed again for success. True reopens the page the same way a gateway payment does,
        // other values show msg, and any JSON error shows 网络连接错误.
        showLoadingDialog();

        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String result) {
                dismissLoadingDialog();

                // An empty result only closes the loading dialog, with no message.
                if (!TextUtils.isEmpty(result)) {
                    if (result != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String data = jsonObject.getString("data");


                            JSONObject jsonObject2 = new JSONObject(data);
                            String success = jsonObject2.getString("success");

                            if (success.equals("true")) {
                                showToast("付款成功");
                                Intent intent = new Intent(context, OrderDetailActivity.class);
                                intent.putExtra("orderid", orderId);
                                context.startActivity(intent);
                                finish();
                            } else {
                                YGApplication.showToast(context, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            YGApplication.showToast(context, "网络连接错误", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        YGApplication.showToast(context, "网络连接错误", Toast.LENGTH_LONG).show();

                    }

                }
            }
        });

        String httpUrl = RequestUrlPaths.BASE_PATH + "app/payOrderByWallet.html";
        Map<String, String> postParams = new HashMap<String, String>();
        String token = SPManager.getString(this, "token", "");
        postParams.put("token", token);
        postParams.put("orderNumber", orderNumber);
        postParams.put("payment", String.valueOf(type));

        try {
            httpClientUtil.postRequest(httpUrl, postParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks alipay/createOrder.html for payment parameters for this order, sending tradeType 3, the
     * total and the order number. If partner, key or seller_id comes back empty it stops silently.
     * Otherwise it builds the order string, signs it, URL-encodes the signature and runs PayTask
     * on a new thread whose result goes to mHandler.
     */
    private void load() {

        showLoadingDialog();

        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String result) {

                Pay jsonBean = GsonUtils.jsonToBean(result, Pay.class, OrderDetailActivity.this);
                if (jsonBean != null && jsonBean.data != null) {

                    rsa_private = jsonBean.data.rsa_key;


                    if (TextUtils.isEmpty(jsonBean.data.partner) || TextUtils.isEmpty(rsa_private) || TextUtils.isEmpty(jsonBean.data.seller_id)) {
                        dismissLoadingDialog();
                        return;
                    } else {
                        String orderInfo = getOrderInfo(jsonBean.data.partner, jsonBean.data.seller_id, jsonBean.data.out_trade_no, jsonBean.data.subject, jsonBean.data.body, jsonBean.data.total_fee, jsonBean.data.notify_url);

                        // The final payInfo is the getOrderInfo string followed by &sign="encoded
                        // signature"&sign_type="RSA".
                        String sign = sign(orderInfo);
                        try {
                            /**
                             * 仅需对sign 做URL编码
                             */
                            sign = URLEncoder.encode(sign, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        /**
                         * 完整的符合支付宝参数规范的订单信息
                         */
                        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                // 构造PayTask 对象
                                PayTask payTask = new PayTask(OrderDetailActivity.this);
                                // 调用支付接口，获取支付结果
                                String result = payTask.pay(payInfo, true);

                                // The pay result goes back as an SDK_PAY_FLAG message because this
                                // worker thread must not touch views.
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };

                        // 必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }

                }
                // Reached after the pay thread starts or when the response has no data; the early
                // return above closes the dialog on its own path.
                dismissLoadingDialog();

            }
        });

        try {
            String httpUrl = RequestUrlPaths.BASE_URL_PATH + "alipay/createOrder.html";
            HashMap<String, String> postParams = new HashMap<String, String>();
            postParams.put("token", SPManager.getString(this, "token", null));

            postParams.put("tradeType", "3");
            postParams.put("totalFee", String.valueOf(orderBean.getPricetotal()));
            postParams.put("outTradeNo", orderBean.getOrdNumber());

            httpClientUtil.postRequest(httpUrl, postParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取SDK版本号
     */
    public void getSDKVersion() {
        // Shows the PayTask version string in a short toast.
        PayTask payTask = new PayTask(this);
        String version = payTask.getVersion();
        Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds key="value" pairs joined by & in a fixed order, with each value placed inside quotes
     * as given. Example: app_id p and sellerId s start the string as partner="p"&seller_id="s". It
     * always ends with the fixed service, payment_type, _input_charset and it_b_pay pairs, and the
     * last one gives an unpaid order 30 minutes.
     */
    public String getOrderInfo(String app_id, String sellerId, String orderNumber, String orderName, String desc, String price, String url) {

        // 合作者身份 ID
        String orderInfo = "partner=" + "\"" + app_id + "\"";

        // 卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + sellerId + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + orderNumber + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + orderName + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + desc + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + url + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";

        return orderInfo;
    }

    /**
     * Makes a 15 character id from the month, day and time to the second (10 digits) followed by a
     * random int, which may add a minus sign. Example: 0314093005 followed by 123456789 is cut to
     * 031409300512345.
     */
    public String getOutTradeNo() {
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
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

        // Delegates to SignUtils with the key from the last createOrder response, so load must
        // have stored rsa_private first.
        return SignUtils.sign(content, rsa_private);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    public String getSignType() {
        return "sign_type=\"RSA\"";
    }

}
