/*
 * Confirms a new-user red packet for a group and charges it, with an Alipay recharge path for
 * topping up. initView reads the amounts, count, group and optional image from the launching
 * intent, and they are only displayed and forwarded. Submit posts them to the red-packet endpoint:
 * success finishes with RESULT_OK, and a result of -1 opens the pay dialog for the total. recharge
 * asks the server for an order string, runs the Alipay PayTask on a worker thread, and hands the
 * raw result to mHandler, which reports the status on the main thread.
 */
package com.fennoro.olftb.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.PayResult;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.widget.InterestCirclePayDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_send_news_user_redpact)
public class SendNewsUserRedpackActivity extends BaseActivity{
    @ViewInject(R.id.ll_back)
    LinearLayout llBack;
    @ViewInject(R.id.tv_submit)
    TextView tvSubmit;
    @ViewInject(R.id.tv_money)
    TextView tvMoney;
    @ViewInject(R.id.tv_totalMoney)
    TextView tvTotalMoney;
    @ViewInject(R.id.tv_number)
    TextView tvNumber;

    /**
     * Missing extras default to 0 for the amounts and the count, and to null for the strings.
     */
    double unitPrice, money;
    int number;
    String groupId;

    String imagePath;

    @Override
    public void initView() {
        unitPrice = getIntent().getDoubleExtra("unitPrice", 0);
        money = getIntent().getDoubleExtra("money", 0);
        number = getIntent().getIntExtra("number", 0);
        groupId = getIntent().getStringExtra("groupId");
        imagePath = getIntent().getStringExtra("imagePath");

        // %s uses the double's string form: unitPrice 0.5 shows "0.5 元", 2.0 shows "2.0 元", and
        // number 3 shows "x3 个".
        tvMoney.setText(String.format("%s 元", unitPrice));
        tvTotalMoney.setText(String.format("%s", money));
        tvNumber.setText(String.format("x%s 个", number));

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateNewUserRedPackets();
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * totalFee is sent as given. When result is 1, the response field "msg" is the Alipay order
     * string; otherwise it is the error text shown to the user.
     */
    void recharge(String totalFee) {
        showLoadingDialog();
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String data) {
                // The dialog is dismissed before parsing, so it closes even when a malformed
                // response falls into the JSONException toast.
                dismissLoadingDialog();

                try {
                    JSONObject object = new JSONObject(data);
                    int result = object.getInt("result");
                    String msg = object.getString("msg");
                    if (result == 1) {
                        // PayTask.pay blocks until the Alipay flow ends, so it runs on its own
                        // thread, and the result goes back through mHandler instead of touching
                        // views here.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(SendNewsUserRedpackActivity.this);
                                Message message = new Message();
                                // SDK_PAY_FLAG tags the message so handleMessage can tell payment
                                // results from other messages.
                                message.what = SDK_PAY_FLAG;
                                message.obj = alipay.pay(msg, true);
                                mHandler.sendMessage(message);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("请求失败");
                }
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "app/alipay/recharge.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(context, "token", ""));
        params.put("totalFee", totalFee);

        try {
            util.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Result 1 means paid. -1 opens the pay dialog for the full money amount. Any other result
     * shows the server message, and a response that can't be parsed shows a generic failure.
     */
    void updateNewUserRedPackets() {
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String data) {
                BaseBean baseBean = GsonUtils.jsonToBean(data, BaseBean.class, SendNewsUserRedpackActivity.this);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        showToast("支付成功");
                        setResult(RESULT_OK);
                        finish();
                    } else if (baseBean.result == -1) {
                        InterestCirclePayDialog dialog = InterestCirclePayDialog.newInstance(money);
                        dialog.show(getSupportFragmentManager(), "interestCirclePayPopupView");
                    } else {
                        showToast(baseBean.msg);
                    }
                } else {
                    showToast("请求失败");
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/updateNewUserRedPackets.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("groupId", groupId);
        // "money" carries the total, and "red" carries the per-packet amount.
        params.put("money", String.valueOf(money));
        params.put("red", String.valueOf(unitPrice));
        // "pic" is sent only when an image path was passed in, so the server gets no empty value.
        if (!TextUtils.isEmpty(imagePath)) {
            params.put("pic", imagePath);
        }

        try {
            util.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final int SDK_PAY_FLAG = 1;
    /**
     * A Handler built without a Looper binds to the thread constructing the activity, which is the
     * main thread, so handleMessage can show toasts.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        showToast("充值成功");
                    } else if (TextUtils.equals(resultInfo, "8000")) {
                        // Status 8000 is reported as still being confirmed; every status other
                        // than 9000 and 8000 is shown as a failure.
                        showToast("支付结果确认中");
                    } else {
                        showToast("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };
}
