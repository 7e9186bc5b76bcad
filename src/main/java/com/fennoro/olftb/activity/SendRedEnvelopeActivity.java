/*
 * Collects a group red-packet amount, count and blessing text, checks them as the user types, and
 * posts the packet for the group. The groupId, member count and minimum per-packet average come
 * from the intent. Both text watchers run the same check after each edit: the amount divided by
 * the count, at two decimals, must reach the minimum, and the amount may not exceed 200. Otherwise
 * showMessage disables submit and shows the reason. Submit checks again before the request, and a
 * successful post sets static update flags on both circle index screens.
 */
package com.fennoro.olftb.activity;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.fragment.InterestCircleIndexFragment;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.AnimationUtil;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NumberUtils;
import com.fennoro.olftb.widget.InterestCirclePayDialog;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_send_red_envelope)
public class SendRedEnvelopeActivity extends BaseActivity {
    @ViewInject(R.id.tv_commit)
    private TextView tv_commit;
    @ViewInject(R.id.et_money)
    private EditText et_money;
    @ViewInject(R.id.tv_money_now)
    private TextView tv_money_now;
    @ViewInject(R.id.tv_group_number)
    private TextView tv_group_number;
    @ViewInject(R.id.et_number)
    private EditText et_number;
    @ViewInject(R.id.et_feedback_content)
    private EditText et_feedback_content;
    @ViewInject(R.id.tv_tip)
    private TextView tvTip;

    private int groupNumber;
    private String groupId;
    /**
     * Minimum per-packet average; 0.01 when the intent doesn't carry one.
     */
    double redAverage;

    @Override
    public void initView() {
        groupId = getIntent().getStringExtra("groupId");
        groupNumber = getIntent().getIntExtra("groupNumber",0);
        tv_group_number.setText("本群共" + groupNumber + "人");
        redAverage = getIntent().getDoubleExtra("redAverage", 0.01);
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发红包
                handOutRedEnvelopes(et_money.getText().toString(),et_number.getText().toString(),et_feedback_content.getText().toString());
            }
        });
        // Stays disabled until both fields are filled and pass the checks in afterTextChanged.
        tv_commit.setEnabled(false);//初始默认设置不可点击
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //小数点后最多输入2位
                et_money.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                if (s.toString().contains(".")) {
                    // Digits after the point are counted as length - 1 - index. For example,
                    // "12.345" has 3, so it is cut to "12.34" with the cursor at the end; setText
                    // re-enters this watcher with the cut text.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 2 + 1);
                        et_money.setText(s);
                        et_money.setSelection(s.length());
                    }
                }
                //开头不能是.跟随一位0
                if (s.toString().trim().equals(".")) {
                    // A lone "." becomes "0.", with the cursor placed after the point.
                    s = "0" + s;
                    et_money.setText(s);
                    et_money.setSelection(2);
                }
                //不能出现连续的00.xx
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1 && !s.toString().substring(1, 2).equals(".")) {
                    s = s.subSequence(0, 1);
                    et_money.setText(s);
                    et_money.setSelection(1);
                }

                // The preview always shows the amount after these corrections.
                tv_money_now.setText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if ("".equals(et_money.getText().toString()) || "".equals(et_number.getText().toString())) {
                    tv_commit.setEnabled(false);
                } else {
                    double money = NumberUtils.strToDouble(et_money.getText().toString());
                    // Example: 10 over 3 gives about 3.33 and passes; 0.05 over 100 gives 0.00 at
                    // two decimals, which is under the default 0.01, so the tip appears.
                    double redAvg = NumberUtils.div(money, NumberUtils.strToInteger(et_number.getText().toString()), 2);
                    if (redAvg < redAverage) {
                        showMessage(String.format("单个红包平均金额不得少于%s元", redAverage));
                    } else if (money > 200) {
                        showMessage("红包金额最大200元");
                    } else {
                        // Valid input hides any earlier tip before enabling submit.
                        AnimationUtil.hiddenAnimation(tvTip, 500);
                        tv_commit.setEnabled(true);
                    }
                }
            }
        });
        et_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rules as the amount watcher, so editing either field re-checks the pair.
                if ("".equals(et_money.getText().toString())||"".equals(et_number.getText().toString())){
                    tv_commit.setEnabled(false);
                }else{
                    double money = NumberUtils.strToDouble(et_money.getText().toString());
                    double redAvg = NumberUtils.div(money,NumberUtils.strToInteger(et_number.getText().toString()),2);
                    if (redAvg < redAverage) {
                        showMessage(String.format("单个红包平均金额不得少于%s元", redAverage));
                    } else if (money > 200) {
                        showMessage("红包金额最大200元");
                    }else{
                        AnimationUtil.hiddenAnimation(tvTip, 500);
                        tv_commit.setEnabled(true);
                    }
                }
            }
        });
    }

    /**
     * Every failed check goes through here, so submit is disabled whenever a tip is showing.
     */
    private void showMessage(String message) {
        tv_commit.setEnabled(false);
        tvTip.setText(message);
        AnimationUtil.showAnimation(tvTip, 500);
    }

    /**
     * 发放群红包
     */
    void handOutRedEnvelopes(String money, String number, String title) {
        // A zero amount or count stops here with a toast before any loading dialog or request.
        if (NumberUtils.strToDouble(money) == 0) {
            showToast("请输入正确的打赏金额");
            return;
        }
        if (NumberUtils.strToInteger(number) == 0) {
            showToast("请填写正确的打赏数量");
            return;
        }
        // Same average rule as the watchers, using the same two-decimal division.
        if (NumberUtils.div(NumberUtils.strToDouble(money), NumberUtils.strToInteger(number), 2) < redAverage) {
            showToast("金额不能小于" + redAverage);
            return;
        }

        showLoadingDialog();

        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String data) {
                dismissLoadingDialog();
                BaseBean baseBean = GsonUtils.jsonToBean(data, BaseBean.class, SendRedEnvelopeActivity.this);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        // The flags are static, so they are still set after this activity
                        // finishes.
                        InterestCircleIndexActivity.isUpdate = true;
                        InterestCircleIndexFragment.isUpdate = true;
                        showToast("打赏成功");
                        finish();
                    } else if (baseBean.result == -1 && "钱包余额不足！".equals(baseBean.msg)) {
                        InterestCirclePayDialog dialog = InterestCirclePayDialog.newInstance(NumberUtils.strToDouble(money));
                        dialog.show(getSupportFragmentManager(), "interestCirclePayPopupView");
                    } else {
                        showToast(baseBean.msg);
                    }
                } else {
                    showToast("请求失败");
                }
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/saveRedPacketsByUser.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(context, "token", ""));
        // Amount and count are sent as the raw strings the user typed, not reformatted.
        params.put("money", money);
        params.put("number", number);
        // An empty title is replaced by a default blessing text.
        params.put("title", TextUtils.isEmpty(title) ? "恭喜发财，大吉大利!" : title);
        params.put("groupId", groupId);

        try {
            util.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {

    }
}
