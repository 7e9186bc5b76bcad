/*
 * First registration screen: the user enters a phone number and passes a captcha dialog, which has
 * an SMS code sent, then submits the phone and code for verification. After a successful send, a
 * background countdown thread lowers seconds once a second and posts to handler, which relabels
 * the code button and enables it again at zero; flog blocks new requests in the meantime. If
 * verification returns state 1, the returned session is stored in SPManager, MainActivity opens
 * and this screen closes. seconds, flog and countdownRun are shared between the countdown thread,
 * the handler and the click handling.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MainActivity;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.PersonalTailor;
import com.fennoro.olftb.bean.jsonbean.Register4Json;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.fragment.CaptchaDialogFragment;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.utils.StringUtils;
import com.fennoro.olftb.view.captcha.Captcha;

import java.util.HashMap;

/**
 * 注册
 */
@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ed1)
    private EditText editText1;
    @ViewInject(R.id.ed2)
    private EditText editText2;
    @ViewInject(R.id.bt_next)
    private Button bt_next;
    @ViewInject(R.id.tv_getcode)
    private TextView tv_getcode;
    @ViewInject(R.id.tv_protocol)
    private TextView tvProtocol;
    //设置登录
    @ViewInject(R.id.tv_login)
    TextView tv_login;

    /**
     * Seconds left before a new code may be requested; volatile because the countdown thread
     * writes it and the main-thread handler reads it. getCode sets it to 60 before each countdown
     * starts.
     */
    private volatile long seconds = 30;
    // 倒计时的轮次；开始新一轮时，上一轮的线程随即退出
    private volatile int countdownRun;
    /**
     * True while a code may be requested; cleared after a successful send and set again by the
     * handler when the countdown reaches zero.
     */
    private Boolean flog = true;
    private HashMap<String, String> datas = new HashMap<String, String>();

    @Override
    public void initView() {
        tv_getcode.setOnClickListener(this);
        bt_next.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        // Zeroing seconds makes the countdown loop fail its condition on its next check, and
        // clearing the handler drops pending label updates for views that are being destroyed.
        seconds = 0;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_protocol:
                startActivity(new Intent(context,UserProtocolActivity.class));
                break;
            case R.id.tv_getcode:
                // While a countdown runs, taps are ignored here, and the handler also makes the
                // view unclickable.
                if(flog){
                    String phone = editText1.getText().toString().trim();
                    // The number is checked before the captcha, so an invalid one never opens the
                    // dialog.
                    if (StringUtils.isPhone(phone)) {

                        CaptchaDialogFragment captchaDialogFragment = new CaptchaDialogFragment();
                        captchaDialogFragment.show(getSupportFragmentManager(),"");
                        // The listener is set after show(); getCode is called only from onAccess,
                        // so no SMS is requested until the captcha is passed.
                        captchaDialogFragment.setListener(new Captcha.CaptchaListener() {
                            @Override
                            public void onAccess(long time) {
                                showToast("获取验证码中，请稍后");
                                getCode();
                            }

                            @Override
                            public void onFailed() {
                                showToast("验证失败，请重试");
                            }
                        });


                    } else {
                        YGApplication.showToast(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.bt_next:
                // Both a valid phone and a non-blank code are needed before checkCode sends
                // anything; the code's format is not checked locally.
                if (StringUtils.isPhone(editText1.getText().toString().trim()) && !TextUtils.isEmpty(editText2.getText().toString().trim())) {
                    checkCode();
                } else {
                    YGApplication.showToast(context, "请输入正确的手机号和验证码", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tv_login:
                // Closes this screen and returns to whatever opened it.
                finish();
                break;
        }
    }

    /**
     * 计时  发送验证码
     */
    private void countdown() {
        // Each call takes a new round number, and a thread keeps ticking only while its number is
        // the latest and seconds is positive. Each tick decrements first, posts message 0, then
        // sleeps one second. Starting from 60, the label counts down from 59 to 1, and the 60th
        // message, at 0, resets the button.
        final int run = ++countdownRun;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (seconds > 0 && run == countdownRun) {
                    seconds--;
                    handler.sendEmptyMessage(0);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interrupt only cuts the current sleep short, and the loop goes on to
                        // the next tick.
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    /**
     * 验证发送验证码
     */
    private Handler handler = new Handler() {
        // The no-argument Handler constructor binds it to the looper of the thread that created
        // the activity, so it can change views here; msg.what is not read, only the current
        // seconds value.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A value of 1 or more shows the remaining time and disables the button; 0 or below
            // restores the label and colour and allows requests again.
            if (seconds >= 1) {
                tv_getcode.setText(seconds + "秒后重发");
                tv_getcode.setClickable(false);
                tv_getcode.setTextColor(getResources().getColor(R.color.bottom_gray));
            } else {
                tv_getcode.setText("获取验证码");
                tv_getcode.setClickable(true);
                tv_getcode.setTextColor(getResources().getColor(R.color.colorPrimary));
                flog = true;
            }
        }
    };

    /**
     * 发送验证码请求
     */
    private void getCode() {
        // Checks connectivity, then posts the phone number to postMessage.html; the countdown
        // starts only after the server reports success, not when the request is sent.
        if (NetWorkUtil.isNetWork(this)) {
            HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
                @Override
                public void OnGetData(String responseData) {
                    PersonalTailor json = GsonUtils.jsonToBean(responseData, PersonalTailor.class, RegisterActivity.this);
                    // A reply that fails to parse or has no data shows nothing and leaves the
                    // button usable.
                    if (json != null && json.data != null) {
                        // success is compared with the string "true"; any other value, including
                        // null, is reported as an already registered number.
                        if (json.data.success != null && json.data.success.equals("true")) {
                            seconds = 60;
                            flog = false;
                            countdown();
                        } else {
                            YGApplication.showToast(RegisterActivity.this, "该手机号已被注册", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            try {
                String path = RequestUrlPaths.BASE_URL_PATH + "postMessage.html";
                HashMap<String, String> map = new HashMap<>();
                map.put("telNumber", editText1.getText().toString().trim());
                httpClientUtil.postRequest(path, map);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without a network, no request is sent and flog stays true.
            YGApplication.showToast(this, "请查看网络", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 检查验证码
     */
    private void checkCode() {
        showLoadingDialog();

        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String responseData) {
                // Closed as soon as any response arrives, before parsing.
                dismissLoadingDialog();
                Register4Json json = GsonUtils.jsonToBean(responseData, Register4Json.class, RegisterActivity.this);
                if (json != null) {
                    int state = json.getData().getState();
                    if (state == 1) {
                        // Stores the same session fields, with the same VipPrice and Vip mapping,
                        // as Register4Activity, so a user verified here reaches the main screen
                        // logged in.
                        YGApplication.instance.personal = true;
                        SPManager.saveString(context, "token", json.getData().getToken());
                        SPManager.saveString(context, "name", json.getData().getName());
                        SPManager.saveString(context, "head", json.getData().getHead());
                        SPManager.saveString(context, "userid", json.getData().getId());
                        SPManager.saveString(context, "haveShop", "" + json.getData().isHaveShop());
                        SPManager.saveString(context, "fourmUserId", json.getData().getFourmUserId());
                        SPManager.saveInt(context, "isHavePassword", json.getData().getIsHavePassword());
                        SPManager.saveString(context, "isOpenColumn", "" + json.getData().getIsOpenColumn());
                        SPManager.saveString(context, "password", json.getData().getPsd());
                        //是否是B2B用户
                        if (json.getData().getIsB() == 0) {
                            SPManager.saveBoolean(context, "VipPrice", false);
                        } else {
                            SPManager.saveBoolean(context, "VipPrice", true);
                        }
                        //是否是vip用户
                        if (json.getData().getVip() == 0) {
                            SPManager.saveBoolean(context, "Vip", false);
                        } else {
                            SPManager.saveBoolean(context, "Vip", true);
                        }

                        Intent intent = new Intent(context, MainActivity.class);
                        // Unlike Register4Activity, no type extra is passed, and this screen is
                        // finished so the back button does not return to it.
                        intent.putExtra("newUserRed", json.getData().getNewUserRed());
                        startActivity(intent);
                        finish();

                    } else {
                        // Any state other than 1 suggests logging in manually and keeps the user
                        // on this screen.
                        Toast.makeText(context, "登录失败,请尝试手动登录", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Fallback when the body is not a Register4Json: shows the server's msg from
                    // BaseBean, or the network hint when that also fails to parse.
                    BaseBean baseBean = GsonUtils.jsonToBean(responseData, BaseBean.class);
                    if (baseBean != null) {
                        showToast(baseBean.msg + " ");
                    } else {
                        showToast("请检查网络");
                    }
                }
            }
        });
        try {
            String path = RequestUrlPaths.BASE_PATH + "app/msgRegisterVerify.html";
            HashMap<String,String> map = new HashMap<>();
            map.put("telNumber", editText1.getText().toString().trim());
            map.put("checkCode", editText2.getText().toString().trim());
            // The JPush registration ID is sent under the "imei" key.
            map.put("imei", JPushInterface.getRegistrationID(this));
            httpClientUtil.postRequest(path, map);

        } catch (Exception e) {
            // Errors while building or posting the request are only printed.
            e.printStackTrace();
        }
    }
}
