/*
 * Confirms handing group ownership to another user with an SMS code. setDialogData stores the
 * group, user and phone, then requests a code at once. A successful reply starts a Timer that
 * ticks once per second on a background thread, lowers the shared seconds counter and posts to
 * mHandler, which updates the resend label on the dialog's thread. Typing a code enables confirm,
 * which posts the token, group, user and code. Success swaps the verify layout for the success
 * layout, and any result other than 1 shows the server message. cancel stops the Timer.
 */
package com.fennoro.olftb.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.ruffian.library.widget.RTextView;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCodeDialog extends Dialog implements View.OnClickListener {
    LinearLayout llVerify;
    RelativeLayout rlSuccess;
    TextView etPhone;
    EditText etVerify;
    TextView tvSeconds;
    RTextView tvSure;
    Timer timer;
    Context context;

    int seconds = 0;
    String token = "";
    String groupId = "";
    String userId = "";
    String phone = "";

    public VerifyCodeDialog(@NonNull Context context, String nickName) {
        super(context);
        this.context = context;
        setContentView(R.layout.dialog_verify_code);
        llVerify = findViewById(R.id.ll_verify);
        rlSuccess = findViewById(R.id.rl_success);
        etPhone = findViewById(R.id.et_phone);
        etVerify = findViewById(R.id.et_verify);
        TextView tvName = findViewById(R.id.tv_name);
        // nickName is used only in this warning line.
        tvName.setText(String.format("转让给%s后，你将失去群主身份", nickName));
        tvSeconds = findViewById(R.id.tv_seconds);
        tvSeconds.setOnClickListener(this);
        tvSure = findViewById(R.id.tv_sure);
        tvSure.setOnClickListener(this);
        // The token is read once here, so a later change to the stored token is not seen by this
        // dialog.
        token = SPManager.getString(context, "token", "");
        etVerify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Confirm is enabled only while the code field has text; onClick also checks for
                // an empty code.
                tvSure.setEnabled(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private String getVerifyCode() {
        return etVerify.getText().toString();
    }

    private void send() {
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    // Any result other than 1, including a missing field read as 0, is shown as
                    // the server message and starts no countdown.
                    if (object.optInt("result") != 1) {
                        ToastUtil.toastShortMessage(object.optString("msg"));
                        return;
                    }
                    // A second reply (resend tapped twice) replaces the running countdown.
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new Timer();
                    // Ticks start at once, so the label first reads 59s and reaches 0s on the 60th
                    // tick. The 61st tick (seconds = -1) restores resend.
                    seconds = 60;
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            seconds--;
                            mHandler.sendEmptyMessage(0);
                        }
                    }, 0, 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "app/loginSendMessage.html";
        try {
            util.postRequest(url, new HashMap<String, String>() {{
                put("telNumber", phone);
            }});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created with the no-argument Handler constructor while the dialog is built, so messages run
     * on that thread's looper. This is how the Timer thread gets the views updated.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // While seconds is 0 or more the label is not clickable, which blocks resending until
            // the countdown ends.
            if (seconds >= 0) {
                tvSeconds.setClickable(false);
                tvSeconds.setText(String.format("%ss", seconds));
            } else {
                tvSeconds.setClickable(true);
                tvSeconds.setText("重新发送");
                // Stops the Timer once the countdown has passed zero, so no more ticks arrive.
                if (timer != null) {
                    timer.cancel();
                }
            }
        }
    };

    /**
     * Must be called after construction to start the flow. The phone stored here is the number
     * send posts, and each call requests a new code.
     */
    public void setDialogData(String groupId, String userId, String tel) {
        this.phone = tel;
        etPhone.setText(phone);
        this.groupId = groupId;
        this.userId = userId;
        send();
    }

    /**
     * Cancelling the dialog also stops the countdown, so the Timer no longer posts ticks.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The label is clickable before any countdown has started and after one has ended.
            case R.id.tv_seconds:
                send();
                break;
            case R.id.tv_sure:
                if (TextUtils.isEmpty(getVerifyCode())) {
                    ToastUtil.toastShortMessage("还未填写验证码");
                    return;
                }
                transferGroupOwner();
                break;
        }
    }

    private void transferGroupOwner() {
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.optInt("result") != 1) {
                        ToastUtil.toastShortMessage(object.optString("msg"));
                        return;
                    }
                    // On success the code-entry layout is replaced by the success layout, and the
                    // dialog stays open.
                    llVerify.setVisibility(View.GONE);
                    rlSuccess.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/transferGroupOwner.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("groupId", groupId);
        map.put("userId", userId);
        map.put("checkCode", getVerifyCode());
        try {
            util.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
