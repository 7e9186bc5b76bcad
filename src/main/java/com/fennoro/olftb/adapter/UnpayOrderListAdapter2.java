/*
 * Lists a user's unpaid orders and drives paying or cancelling each one. Every row nests an
 * UnserOderList4Adapter for the order's product groups, and shows the total, the extra charge, a
 * pay button and a cancel button. Pay calls getWalletBalance, whose popup lets the user pick
 * voucher balance, distributor account or Alipay. Confirming calls payOrderByWallet or load; load
 * has the server create an Alipay order, signs the quoted order string with the returned key, and
 * runs PayTask on a new thread, sending the result to the optional Handler. Cancel shows an action
 * sheet, posts refundOrder and drops the row on success. Fields payType, currPayType, rsa_private
 * and orderID carry state between the popup, the network callbacks and sign(); context is cast to
 * OrderMangerActivity in several places, so any other Context throws ClassCastException there.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.activity.OrderDetailActivity;
import com.fennoro.olftb.activity.OrderMangerActivity;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.GetWalletBalanceBean;
import com.fennoro.olftb.bean.jsonbean.Pay;
import com.fennoro.olftb.bean.jsonbean.UnsureOrderJson;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.interfaces.OnOrderClickListener;
import com.fennoro.olftb.manager.BitmapHelp;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.SignUtils;
import com.fennoro.olftb.view.ActionDialog;
import com.fennoro.olftb.view.LoadingDialog;
import com.fennoro.olftb.view.MyListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class UnpayOrderListAdapter2 extends BaseAdapter implements View.OnClickListener {
    /**
     * Created lazily by showLoadingDialog and reused for every request this adapter makes.
     */
    LoadingDialog loadingDialog;

    private List<UnsureOrderJson.DataBean.OrdersBean> list = new ArrayList<>();
    private Context context;
    private OnOrderClickListener onOrderClickListener;
    private BitmapHelp bitmapHelp;

    /**
     * Filled from out_trade_no of the create-order response in load.
     */
    private String orderID;
    /**
     * Message codes sent to mHandler: SDK_PAY_FLAG carries the Alipay result string in obj,
     * SDK_CHECK_FLAG carries no payload.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Stays null with the three-argument constructor; every send is guarded, so pay and check
     * results are then dropped.
     */
    private Handler mHandler;

    public UnpayOrderListAdapter2(Context context, List<UnsureOrderJson.DataBean.OrdersBean> list,
                                  OnOrderClickListener onOrderClickListener) {
        this.context = context;
        // The caller's list object is kept, not copied, so the removal in deleteOrder also changes
        // the caller's list.
        this.list = list;
        this.onOrderClickListener = onOrderClickListener;
        bitmapHelp = BitmapHelp.getBitmapHelp();
    }

    public UnpayOrderListAdapter2(Context context, List<UnsureOrderJson.DataBean.OrdersBean> list,
                                  OnOrderClickListener onOrderClickListener, Handler mHandler) {
        this.mHandler = mHandler;
        this.context = context;
        this.list = list;
        this.onOrderClickListener = onOrderClickListener;
        bitmapHelp = BitmapHelp.getBitmapHelp();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.order_unsure_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.sure_tv = (TextView) convertView.findViewById(R.id.sure_tv);

            viewHolder.delete_tv = (TextView) convertView.findViewById(R.id.delete_tv);
            viewHolder.order_list = (MyListView) convertView.findViewById(R.id.order_list);
            viewHolder.order_total_value = (TextView) convertView.findViewById(R.id.order_total_value);
            viewHolder.tv_otherMoney = (TextView) convertView.findViewById(R.id.tv_otherMoney);

            // Built here and again at the shared step below, so both fresh and recycled rows
            // always show the groups of the current position.
            viewHolder.adapter = new UnserOderList4Adapter(context, list.get(position).getGroups(), "待付款");
            viewHolder.order_list.setAdapter(viewHolder.adapter);
            // 不可点击
            viewHolder.order_list.setClickable(false);
            viewHolder.order_list.setPressed(false);
            viewHolder.order_list.setEnabled(false);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.adapter = new UnserOderList4Adapter(context, list.get(position).getGroups(), "待付款");
        viewHolder.order_list.setAdapter(viewHolder.adapter);

        viewHolder.order_total_value.setText("¥" + list.get(position).getPricetotal());
        // The pay button shows only when getIsReciveMoney is non-empty and exactly "0"; null,
        // empty or any other value hides it.
        if (!TextUtils.isEmpty(list.get(position).getIsReciveMoney())) {
            if (list.get(position).getIsReciveMoney().equals("0")) {
                viewHolder.sure_tv.setVisibility(View.VISIBLE);
                viewHolder.sure_tv.setText("去付款");
                viewHolder.sure_tv.setOnClickListener(this);
                // The position tag is read back in onClick to find the order; it is set only when
                // the button is visible.
                viewHolder.sure_tv.setTag(position);
            } else {
                viewHolder.sure_tv.setVisibility(View.GONE);
            }
        } else {
            viewHolder.sure_tv.setVisibility(View.GONE);
        }

        viewHolder.tv_otherMoney.setText("¥" + list.get(position).getOtherMoney());
        viewHolder.delete_tv.setOnClickListener(this);
        viewHolder.delete_tv.setTag(position);
        // A new listener per bind captures the current position; the detail screen gets the order
        // id plus state 2.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("orderid", list.get(position).getId());
                intent.putExtra("state", 2);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only sure_tv and delete_tv register this listener, and both carry their row position as
        // an Integer tag, which is unboxed here.
        final int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.sure_tv:
                getWalletBalance(position);
                break;

            case R.id.delete_tv:

                // Index 0 is the single confirm entry; any other choice does nothing.
                ActionDialog.showSheet(context, new ActionDialog.OnActionSheetSelected() {
                    @Override
                    public void onClick(int whichSheet) {
                        if (whichSheet == 0) {
                            deleteOrder(position);
                        }
                    }
                }, null, "是否取消订单", "确定");
                break;
        }
    }

    public List<UnsureOrderJson.DataBean.OrdersBean> getList() {
        return list;
    }

    /**
     * Only swaps the reference; callers must call notifyDataSetChanged themselves to redraw.
     */
    public void setList(List<UnsureOrderJson.DataBean.OrdersBean> list) {
        this.list = null;
        this.list = list;
    }

    /**
     * 取消本次未付款订单
     *
     * @param pos
     */
    private void deleteOrder(final int pos) {
        // The order object is captured up front so the callback removes that exact order, even if
        // positions shifted while the request was in flight.
        final UnsureOrderJson.DataBean.OrdersBean order = list.get(pos);
        OnGetResponseData onGetResponseData = new OnGetResponseData() {
            @Override
            public void OnGetData(String data) {
                DeleteItemResult deleteItemResult = GsonUtils.jsonToBean(data, DeleteItemResult.class, (OrderMangerActivity) context);
                if (deleteItemResult != null) {

                    if (deleteItemResult.data != null) {
                        // Success is the string "true"; a null data or null success ends silently
                        // with no toast, and any other value shows the failure toast.
                        if (deleteItemResult.data.success != null) {
                            if ("true".equals(deleteItemResult.data.success)) {
                                YGApplication.showToast(context, "订单已取消", Toast.LENGTH_SHORT).show();
                                list.remove(order);
                                notifyDataSetChanged();
                            } else {
                                YGApplication.showToast(context, "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    YGApplication.showToast(context, "服务器繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        };
        HttpClientUtil requsestClient = new HttpClientUtil(onGetResponseData);

        // This request uses BASE_URL_PATH, while the wallet requests use BASE_PATH.
        String url = RequestUrlPaths.BASE_URL_PATH + "refundOrder.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(context, "token", ""));
        map.put("orderId", list.get(pos).getId());
        try {
            requsestClient.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在子线程中构造PayTask，然后发送SDK_CHECK_FLAG消息
     */
    public void check(final View v) {
        // Sends SDK_CHECK_FLAG with no obj once the PayTask has been constructed on the background
        // thread.
        Runnable checkRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask payTask = new PayTask((OrderMangerActivity) context);
                Message msg = new Message();
                msg.what = SDK_CHECK_FLAG;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        };
        Thread checkThread = new Thread(checkRunnable);
        checkThread.start();

    }

    /**
     * 获取支付宝私钥
     **/
    private String rsa_private;
    /**
     * Holds the currently selected pay option so the next tap can clear its selected state.
     */
    TextView currPayType;

    /**
     * Creates an Alipay order for the row on the server, then builds, signs and submits the
     * payment.
     */
    private void load(int position) {
        showLoadingDialog();

        OnGetResponseData onGetResponseData = new OnGetResponseData() {
            @Override
            public void OnGetData(String data) {
                Pay pay = GsonUtils.jsonToBean(data, Pay.class, (OrderMangerActivity) context);
                if (pay != null && pay.data != null) {
                    // Stored in the field because sign() reads rsa_private rather than taking the
                    // key as an argument.
                    rsa_private = pay.data.rsa_key;
                    orderID = pay.data.out_trade_no;
                    // If the partner, key or seller id is empty, the callback returns with no
                    // toast and the loading dialog still showing.
                    if (TextUtils.isEmpty(pay.data.partner) || TextUtils.isEmpty(rsa_private) ||
                            TextUtils.isEmpty(pay.data.seller_id)) {
                        return;
                    }
                    // Builds a string such as partner="P"&seller_id="S"&out_trade_no="N"&..., each
                    // value wrapped in double quotes.
                    String orderParam = getOrderInfo(pay.data.partner, pay.data.seller_id, pay.data.out_trade_no, pay.data.subject, pay.data.body, pay.data.total_fee, pay.data.notify_url);
                    // The signature covers the string before any URL encoding.
                    String sign = sign(orderParam);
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
                    final String payInfo = orderParam + "&" + "sign=\"" + sign + "\"&" + getSignType();

                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // 构造PayTask 对象
                            PayTask alipay = new PayTask((OrderMangerActivity) context);
                            // 调用支付接口，获取支付结果
                            String result = alipay.pay(payInfo, true);

                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            if (mHandler != null) {
                                mHandler.sendMessage(msg);
                            }

                        }
                    };

                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else {
                    // A null bean or null data shows this toast and is the only path in this
                    // callback that dismisses the dialog.
                    YGApplication.showToast(context, "请求失败", Toast.LENGTH_SHORT).show();
                    dismissLoadingDialog();
                }
            }
        };
        HttpClientUtil requsestClient = new HttpClientUtil(onGetResponseData);
        try {

            String url = RequestUrlPaths.BASE_URL_PATH + "alipay/createOrder.html";
            Map<String, String> map = new HashMap();
            // Unlike the other requests, a missing token defaults to null here, not "".
            map.put("token", SPManager.getString(context, "token", null));
            map.put("tradeType", "3");
            // The price is turned into text by string concatenation, e.g. 12.5 becomes "12.5".
            map.put("totalFee", list.get(position).getPricetotal() + "");//订单价格
            map.put("outTradeNo", list.get(position).getOrdNumber() + "");//订单号
            requsestClient.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    PopupWindow selectPayTypePopupWindow;

    /**
     * Set to 0 each time the popup opens, then changed by the option taps; payOrderByWallet reads
     * it later.
     */
    int payType; //支付方式：0-消费券，1-支付宝，3-分销商账户

    /**
     * 显示选择支付方式弹框
     *
     * @param position
     */
    private void showPayTypePopupWindow(final int position, final GetWalletBalanceBean.DataBean dataBean) {
        // Builds and shows the pay-type sheet for one order, using the balances from
        // getWalletBalance.
        View contentview = View.inflate(context, R.layout.layout_popupwindow_paytype, null);
        // Tapping the full-screen root, outside the sheet's content, closes the popup.
        contentview.findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPayTypePopupWindow.dismiss();
            }
        });

        TextView tvTotal = (TextView) contentview.findViewById(R.id.tv_total);
        tvTotal.setText(Html.fromHtml("支付金额" + "<font color=\"#f04848\">" + list.get(position).getPricetotal() + "元</font>"));//订单价格

        Button bt = (Button) contentview.findViewById(R.id.bt);

        payType = 0;
        // The distributor option appears only when the order is flagged as distribution (1) and
        // the user is a distributor (1).
        if (list.get(position).getIsDistribution() == 1 && dataBean.getIsFxs() == 1) {
            contentview.findViewById(R.id.line_fxs).setVisibility(View.VISIBLE);
            TextView tvFxs = (TextView) contentview.findViewById(R.id.tv_fxs);
            tvFxs.setVisibility(View.VISIBLE);
            tvFxs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currPayType != null) {
                        currPayType.setSelected(false);
                    }
                    payType = 3;
                    v.setSelected(true);
                    currPayType = (TextView) v;
                }
            });
            tvFxs.setText(Html.fromHtml("分销商账户" + "<font color=\"#666666\">(余额" + dataBean.getFxsBalance() + "元)" + "</font>"));
        }


        TextView tvWallet = (TextView) contentview.findViewById(R.id.tv_wallet);
        // The voucher option starts selected, matching payType 0.
        tvWallet.setSelected(true);
        currPayType = tvWallet;
        tvWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currPayType != null) {
                    currPayType.setSelected(false);
                }
                payType = 0;
                v.setSelected(true);
                currPayType = (TextView) v;
            }
        });
        tvWallet.setText(Html.fromHtml("消费券" + "<font color=\"#666666\">(余额" + dataBean.getBalance() + "元)" + "</font>"));


        contentview.findViewById(R.id.tv_zfb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (currPayType != null) {
                    currPayType.setSelected(false);
                }
                payType = 1;
                v.setSelected(true);
                currPayType = (TextView) v;
            }
        });

        // Voucher and distributor payments first check the balance: with a balance of 50 and a
        // total of 80 a toast shows and the popup stays open. Alipay calls load without closing
        // it.
        bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (payType == 0) {
                    if (dataBean.getBalance() < list.get(position).getPricetotal()) {

                        YGApplication.showToast(context, "消费券余额不足,请充值", Toast.LENGTH_LONG).show();
                    } else {
                        selectPayTypePopupWindow.dismiss();
                        payOrderByWallet(position);
                    }
                } else if (payType == 3) {
                    if (dataBean.getFxsBalance() < list.get(position).getPricetotal()) {
                        YGApplication.showToast(context, "分销商账户余额不足,请充值", Toast.LENGTH_LONG).show();
                    } else {
                        selectPayTypePopupWindow.dismiss();
                        payOrderByWallet(position);
                    }
                } else {
                    load(position);
                }
            }
        });

        // The focusable popup fills the screen and is anchored to the bottom of the activity's
        // content view.
        selectPayTypePopupWindow = new PopupWindow(contentview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        selectPayTypePopupWindow.setTouchable(true);
        selectPayTypePopupWindow.setOutsideTouchable(true);
        selectPayTypePopupWindow.setAnimationStyle(R.style.AnimBottom);
        selectPayTypePopupWindow.showAtLocation((View) ((OrderMangerActivity) context).getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 获取钱包余额
     */
    private void getWalletBalance(final int position) {
        showLoadingDialog();
        OnGetResponseData onGetResponseData = new OnGetResponseData() {
            @Override
            public void OnGetData(String data) {
                dismissLoadingDialog();
                // An empty response, or one the parser turns into null, only dismisses the dialog;
                // no popup or toast appears.
                if (!TextUtils.isEmpty(data)) {
                    GetWalletBalanceBean getWalletBalanceBean = GsonUtils.jsonToBean(data, GetWalletBalanceBean.class, (OrderMangerActivity) context);
                    if (getWalletBalanceBean != null) {
                        showPayTypePopupWindow(position, getWalletBalanceBean.getData());
                    }
                }
            }
        };
        HttpClientUtil requsestClient = new HttpClientUtil(onGetResponseData);

        String url = RequestUrlPaths.BASE_PATH + "app/getPayMethod.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(context, "token", ""));
        try {
            requsestClient.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 钱包支付订单
     */

    public void payOrderByWallet(final int position) {

        showLoadingDialog();
        OnGetResponseData onGetResponseData = new OnGetResponseData() {
            @Override
            public void OnGetData(String data) {
                dismissLoadingDialog();
                if (!TextUtils.isEmpty(data)) {
                    // A JSON error or a missing result or msg key falls into the catch and shows
                    // the busy toast.
                    if (data != null) {
                        JSONObject json;
                        try {
                            json = new JSONObject(data);
                            if (json.getInt("result") == 1) {
                                YGApplication.showToast(context, "付款成功", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(context, OrderDetailActivity.class);
                                intent.putExtra("orderid", list.get(position).getId());
                                context.startActivity(intent);
                            } else {
                                YGApplication.showToast(context, json.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            YGApplication.showToast(context, "服务器繁忙，请稍后再试", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        YGApplication.showToast(context, "网络连接错误", Toast.LENGTH_LONG).show();
                    }
                } else {
                    YGApplication.showToast(context, "网络连接错误", Toast.LENGTH_LONG).show();
                }
            }
        };
        HttpClientUtil requsestClient = new HttpClientUtil(onGetResponseData);

        String url = RequestUrlPaths.BASE_PATH + "app/payOrderByWallet.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(context, "token", ""));
        map.put("orderNumber", list.get(position).getOrdNumber());//订单号
        // Maps payType 3 to 1 and any other value to 0; Alipay (1) never reaches this call.
        map.put("payment", String.valueOf(payType == 3 ? 1 : 0));//支付方式：0-消费券，1-分销商账户
        try {
            requsestClient.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows at most one dialog at a time, and does nothing without a context.
     */
    public void showLoadingDialog() {
        if (context == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(context).create();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Dismisses only a dialog that exists and is showing.
     */
    public void dismissLoadingDialog() {
        if (context == null) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 获取SDK版本号
     */
    public void getSDKVersion() {
        // Shows the Alipay SDK version as a short toast.
        PayTask payTask = new PayTask((OrderMangerActivity) context);
        String version = payTask.getVersion();
        Toast.makeText(context, version, Toast.LENGTH_SHORT).show();
    }

    /**
     * 创建订单信息
     *
     * @param partner       签约合作者身份ID
     * @param seller_id     签约卖家支付宝账号
     * @param out_trade_no  商户网站唯一订单号
     * @param subject       商品名称
     * @param body          商品详情
     * @param total_fee     商品金额
     * @param notify_url    服务器异步通知页面路径
     * @return
     */
    public String getOrderInfo(String partner, String seller_id, String out_trade_no,String subject, String body, String total_fee,String notify_url) {

        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + partner + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + seller_id + "\"";

        // Merchant order number, taken from the server response in load.
        orderInfo += "&out_trade_no=" + "\"" + out_trade_no + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + total_fee + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + notify_url + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        orderInfo += "&it_b_pay=\"30m\"";

        // Values are inserted as given, without escaping.
        return orderInfo;
    }


    /**
     * 获取订单ID
     */
    public String getOutTradeNo() {
        // Ten time digits plus a random int, cut to 15 characters: with 987654321 the result is
        // the ten digits followed by "98765". A negative int puts "-" at position 11.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, Math.min(15, key.length()));
        return key;
    }

    /**
     * 对订单信息进行签名
     *
     * @param orderInfo 订单信息
     * @return
     */
    public String sign(String orderInfo) {
        // Uses rsa_private set by load; it is null until a create-order response has been
        // received.
        return SignUtils.sign(orderInfo, rsa_private);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    public String getSignType() {
        // Always "sign_type=\"RSA\"", the final parameter of payInfo.
        return "sign_type=" + "\"" + "RSA" + "\"";
    }

    /**
     * Caches a row's views and its nested adapter in the row's tag.
     */
    public class ViewHolder {
        private UnserOderList4Adapter adapter;
        private MyListView order_list;
        private TextView delete_tv;
        private TextView sure_tv;
        private TextView order_total_value;
        private TextView tv_otherMoney;
    }

}
