/*
 * Collects a red packet's amount, count and greeting, keeps the send button enabled only while
 * both fields are filled and within limits, and posts the packet to the server. Two text watchers
 * share the emptyMoney and emptyCount flags and the single tip view: each updates its own flag and
 * tip, then re-derives the button state from both flags. A send tap re-checks emptiness and
 * limits, send rejects zero values, and handOutRedEnvelopes posts the form. On a successful
 * response the server's packet id and the greeting go back to the caller through setResult. For
 * one-to-one chats, signalled by the isC2C extra, the count is fixed at 1 and cannot be edited.
 */
package com.fennoro.olftb.activity.im;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.BaseActivity;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.MyTextWatcher;
import com.fennoro.olftb.utils.NumberUtils;
import com.fennoro.olftb.widget.InterestCirclePayDialog;
import com.ruffian.library.widget.RTextView;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_redpackage_page)
public class SendRedPackagePageActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.et_money)
    EditText etMoney;
    @ViewInject(R.id.et_count)
    EditText etCount;
    @ViewInject(R.id.et_message)
    EditText etMessage;
    @ViewInject(R.id.tv_cancel)
    TextView tvCancle;
    @ViewInject(R.id.tv_send)
    RTextView tvSend;
    @ViewInject(R.id.tv_money_unit)
    TextView tvMoneyUnit;
    @ViewInject(R.id.tv_show_money)
    TextView tvShowMoney;
    @ViewInject(R.id.tv_tip)
    TextView tvTip;

    /**
     * Both flags start true, so the button stays disabled until both fields have text; initView
     * clears emptyCount when the count is prefilled.
     */
    boolean emptyMoney = true;
    boolean emptyCount = true;
    @Override
    public void initView() {
        tvCancle.setOnClickListener(this);
        tvSend.setOnClickListener(this);

        // For a one-to-one chat the count is pre-set to 1 and made unfocusable, so it is marked
        // non-empty up front; this runs before the watchers are attached, so no watcher fires for
        // the prefilled text.
        if (getIntent().getBooleanExtra("isC2C", false)) {
            //单聊
            etCount.setText("1");
            etCount.setFocusable(false);
            emptyCount = false;

            //禁止输入数量
        } else {
            etCount.setFocusable(true);
            emptyCount = true;
        }

        //监听输入内容,展示
        etMoney.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChang(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    emptyMoney = false;
                    tvShowMoney.setText("¥" + s);

                    // Text that does not parse, such as ".", counts as 0 and never trips the
                    // limit; "250" shows the tip and disables send.
                    if (parseMoneyOrZero(s.toString()) > 200) {
                        tvTip.setVisibility(View.VISIBLE);
                        tvTip.setText("单个红包不可超过200元");
                        tvSend.setEnabled(false);
                    } else {
                        tvTip.setVisibility(View.GONE);
                        tvSend.setEnabled(true);
                    }
                } else {
                    emptyMoney = true;
                    tvShowMoney.setText("¥0.00");
                    tvSend.setEnabled(false);
                }

                //若红包数为空, 就直接禁用按钮
                if (emptyCount) {
                    // The final pass combines both fields: a missing count always disables the
                    // button, and send is re-enabled only when an amount is present and the tip is
                    // hidden, e.g. amount "50" with count "3" enables it.
                    tvSend.setEnabled(false);
                } else if (!emptyMoney && tvTip.getVisibility() != View.VISIBLE) { //再判断金额
                    tvSend.setEnabled(true);
                }
            }
        });

        etCount.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChang(CharSequence s, int start, int before, int count) {
                //若红包数为空, 就直接禁用按钮
                if (s.length() > 0) {
                    emptyCount = false;
                    // A count that does not parse as an int, such as one beyond int range, becomes
                    // Integer.MAX_VALUE and is treated as over the 100 limit rather than accepted.
                    if (parseCountOrMax(s.toString()) > 100) {
                        tvTip.setVisibility(View.VISIBLE);
                        tvTip.setText("一次最多发100个红包");
                        tvSend.setEnabled(false);
                    } else {
                        tvTip.setVisibility(View.GONE);
                        tvSend.setEnabled(true);
                    }
                } else {
                    emptyCount = true;
                    tvSend.setEnabled(false);
                }

                //若金额为空, 就直接禁用按钮
                if (emptyMoney) {
                    // Mirrors the money watcher's final check with the roles of the two flags
                    // swapped.
                    tvSend.setEnabled(false);
                } else if (!emptyCount && tvTip.getVisibility() != View.VISIBLE) { //再判断数量
                    tvSend.setEnabled(true);
                }
            }
        });

    }

    /**
     * Values are re-read from the fields on each call rather than taken from the watchers.
     */
    private Double getMoney() {
        return parseMoneyOrZero(etMoney.getText().toString());
    }

    private static double parseMoneyOrZero(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int parseCountOrMax(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    private Integer getCount() {
        return parseCountOrMax(etCount.getText().toString());
    }

    private String getMessage() {
        return etMessage.getText().toString();
    }

    /**
     * judgeMoney and judgeCount repeat the watcher limits at tap time and show the same tip text;
     * they test only the upper bound, leaving zero to send.
     */
    private Boolean judgeMoney() {
        if (getMoney() > 200) {
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText("单个红包不可超过200元");
            return false;
        }
        return true;
    }

    private Boolean judgeCount() {
        if (getCount() > 100) {
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText("一次最多发100个红包");
            return false;
        }
        return true;
    }


    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_send:
                // Checks run in order: empty amount, empty count, then limits; because of
                // short-circuiting, judgeCount runs only when judgeMoney passes.
                if (emptyMoney) {
                    showToast("金额不能为空");
                } else if (emptyCount) {
                    showToast("红包数量不能为空");
                } else if (judgeMoney() && judgeCount()) {
                    send(getMoney(), getCount());
                } else {
                    ToastUtil.toastShortMessage("不能发红包");
                }
                break;
        }
    }

    private void send(double money, int count) {
        // Zero passes the limit checks, so for example a count of "0" reaches this point and is
        // rejected with a toast instead of a request.
        if (money > 0) {
            if (count > 0) {
                // The amount is sent as the double's string form, so an entry of "5" goes out as
                // "5.0".
                handOutRedEnvelopes(String.valueOf(money), String.valueOf(count), getMessage(), new SendEnvelopeListener() {
                    @Override
                    public void onSuccess(String redId) {
                        Intent intent = new Intent();
                        // An empty greeting is replaced with the same default text the request
                        // sends as its title.
                        intent.putExtra("message", TextUtils.isEmpty(getMessage()) ? "恭喜发财，大吉大利!" : getMessage());
                        // The red packet id returned by the server travels under the "fourmUserId"
                        // extra key.
                        intent.putExtra("fourmUserId", redId);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFailed() {

                    }
                });
            } else {
                showToast("红包个数不能为0");
            }
        } else {
            showToast("金额不能为0");
        }
    }


    /**
     * 公社专用红包接口
     * @param money   金额
     * @param count   数量
     * @param message 文字消息
     */
    void handOutRedEnvelopes(String money, String count, String message, SendEnvelopeListener listener) {
        // The stored fourmUserId preference, defaulting to empty, is sent below as the groupId
        // parameter.
        String fourmUserId = SPManager.getString(this, "fourmUserId", "");
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                dismissLoadingDialog();
                BaseBean baseBean = GsonUtils.jsonToBean(json, BaseBean.class, SendRedPackagePageActivity.this);
                if (baseBean != null) {
                    // A result of 1 means success; redId is read from the raw JSON's data object,
                    // because BaseBean does not carry it.
                    if (baseBean.result == 1) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String redId = jsonObject.optJSONObject("data").optString("redId");
                            listener.onSuccess(redId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (baseBean.result == -1 && "钱包余额不足！".equals(baseBean.msg)) {
                        // An insufficient-balance failure, meaning result -1 with that exact
                        // message, opens the pay dialog for the requested amount; any other
                        // failure shows the server's message.
                        InterestCirclePayDialog.newInstance(NumberUtils.strToDouble(money)).show(getSupportFragmentManager(), "interestCirclePayPopupView");
                    } else {
                        showToast(baseBean.msg);
                    }
                } else {
                    // A null bean from parsing is reported as a failed request.
                    showToast("请求失败");
                }
            }
        });

        // The post carries token, money, number, title and groupId to this path under the base
        // URL.
        String url = RequestUrlPaths.BASE_PATH + "forumjson/saveRedPacketsByUser.html";
        Map<String, String> map = new HashMap<>();
        String token = SPManager.getString(context, "token", "");
        map.put("token", token);
        map.put("money", money);
        map.put("number", count);
        map.put("title", TextUtils.isEmpty(message) ? "恭喜发财，大吉大利!" : message);
        map.put("groupId", fourmUserId);
        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Links handOutRedEnvelopes back to send; only onSuccess is called by the code in this class.
     */
    interface SendEnvelopeListener {
        void onSuccess(String redId);
        void onFailed();
    }


}
