/*
 * Shows a bottom sheet that charges a fixed amount, either through the Alipay SDK or through one
 * of several account balances the server reports. onCreate reads the amount and posts the user's
 * token to fetch the enabled payment methods into payTypeList. Tapping the pay-type row opens
 * InterestCircleSelectPayTypeDialog with that list, and its onPayType callback stores the chosen
 * type and updates the row. The pay button sends type 0, or no choice, to alipay(), which gets an
 * order string and runs PayTask on a worker thread whose result reaches mHandler. Other types go
 * to rechargeCouponByPayType(). Either success path sets the static isUpdate flags on the circle
 * index screens, dismisses, and finishes the host activity.
 */
package com.fennoro.olftb.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.InterestCircleIndexActivity;
import com.fennoro.olftb.bean.PayResult;
import com.fennoro.olftb.bean.RechargeCouponPayType;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.RechargeCouponByPayTypeBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.fragment.InterestCircleIndexFragment;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NumberUtils;
import com.fennoro.olftb.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InterestCirclePayDialog extends DialogFragment
implements InterestCircleSelectPayTypeDialog.OnSelectPayTypeListener{
    /**
     * Taken from getActivity() in onCreate and used for Glide, the token lookup and the loading
     * dialog, so nothing here may use it before onCreate.
     */
    Context context;
    /**
     * Set once in onCreate and sent to the server as String.valueOf(money), so 12.5 goes out as
     * "12.5".
     */
    private double money;
    public LoadingDialog loadingDialog;
    ImageView ivPayType;
    TextView tvPayType;


    /**
     * Keeps the amount in the fragment arguments under "money", where onCreate reads it back. The
     * framework restores arguments when it recreates the fragment.
     */
    public static InterestCirclePayDialog newInstance(double money) {

        Bundle args = new Bundle();
        args.putDouble("money",money);
        InterestCirclePayDialog fragment = new InterestCirclePayDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();

        // getArguments() is only filled when the fragment comes from newInstance.
        money = getArguments().getDouble("money");
        // The request starts before the view exists, and payTypeList stays unset until the
        // response arrives.
        getPaymentMethod();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_interest_circle_pay,null);
        view.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ivPayType = (ImageView) view.findViewById(R.id.iv_payType);
        tvPayType = (TextView) view.findViewById(R.id.tv_payType);
        TextView tvMoney = (TextView) view.findViewById(R.id.tv_money);
        tvMoney.setText("¥" + NumberUtils.getDoubleTwoToStr(money));
        view.findViewById(R.id.ll_payType).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterestCircleSelectPayTypeDialog interestCircleSelectPayTypeDialog;
                // With nothing chosen yet, the picker gets 0, the code getPaymentMethod gives the
                // Alipay entry, so Alipay is the preselected type.
                if(rechargeCouponPayType == null){
                    interestCircleSelectPayTypeDialog = InterestCircleSelectPayTypeDialog.newInstance( 0,payTypeList);
                }else{
                    interestCircleSelectPayTypeDialog = InterestCircleSelectPayTypeDialog.newInstance( rechargeCouponPayType.getType(), payTypeList);
                }
                // The picker reports its choice back through onPayType on this fragment.
                interestCircleSelectPayTypeDialog.setOnSelectPayTypeListener(InterestCirclePayDialog.this);
                interestCircleSelectPayTypeDialog.show(getFragmentManager(), "interestCircleSelectPayTypeDialog");
            }
        });
        view.findViewById(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes 1 to 4 come from getPaymentMethod and are paid from server-side balances.
                // Code 0 or no selection goes through Alipay.
                if (rechargeCouponPayType == null || rechargeCouponPayType.getType() == 0) {
                    alipay();
                } else {
                    rechargeCouponByPayType();
                }
            }
        });
        return view;
    }

    /**
     * Stays null until the picker calls onPayType, and a null value is treated as Alipay by the
     * pay button.
     */
    RechargeCouponPayType rechargeCouponPayType;

    @Override
    public void onPayType(RechargeCouponPayType rechargeCouponPayType) {
        Glide.with(context).load(rechargeCouponPayType.getResourceId()).into(ivPayType);
        tvPayType.setText(rechargeCouponPayType.getTitle());
        this.rechargeCouponPayType = rechargeCouponPayType;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the ActionSheet style, a transparent background and bottom gravity so the dialog
        // sits as a sheet at the screen bottom, and a tap outside cancels it.
        Dialog dialog = new Dialog(getActivity(), R.style.ActionSheet);  //自定义dialog
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists only after super.onStart(), so the size is set here: full width and
        // half the height. A 1080×1920 display gives 1080×960.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout(dm.widthPixels, dm.heightPixels / 2);
    }


    /**
     * Rebuilt by each getPaymentMethod response and passed as-is to the picker, in the order
     * Alipay (0), 1, 2, 4, 3.
     */
    ArrayList<RechargeCouponPayType> payTypeList;
    /**
     * Posts token, money and the selected payType code. A parsed result of 1 means paid, other
     * results show the server's msg, and an unparseable response shows a network-error toast.
     */
    void rechargeCouponByPayType(){
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                dismissLoadingDialog();
                BaseBean baseBean = GsonUtils.jsonToBean(json, BaseBean.class);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        // Set before finishing so the circle index activity and fragment know to
                        // reload.
                        InterestCircleIndexActivity.isUpdate = true;
                        InterestCircleIndexFragment.isUpdate = true;
                        showToast("支付成功");
                        dismiss();
                        getActivity().finish();
                    } else {
                        showToast(baseBean.msg);
                    }
                } else {
                    showToast("网络请求错误");
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/rechargeCouponByPayType.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(context, "token", ""));
        map.put("money", String.valueOf(money));
        map.put("payType", String.valueOf(rechargeCouponPayType.getType()));
        try {
            // If posting throws, the spinner is closed here because the response callback will not
            // run.
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingDialog();
            showToast("网络请求错误");
        }
    }

    /**
     * Each isXxx flag equal to 1 adds one entry, a type code paired with the value the response
     * gives for that method. A null bean or null data leaves payTypeList as it was.
     */
    void getPaymentMethod(){
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                dismissLoadingDialog();
                RechargeCouponByPayTypeBean bean = GsonUtils.jsonToBean(json, RechargeCouponByPayTypeBean.class);
                if(bean != null && bean.getData() != null){
                    // A fresh list per response, so repeated calls never duplicate entries.
                    payTypeList =  new ArrayList<>();
                    if(bean.getData().getIsAliPay() == 1){
                        // Alipay gets -1 where the other entries carry a value from the response.
                        payTypeList.add(new RechargeCouponPayType(0,-1));
                    }
                    if(bean.getData().getIsPerson() == 1){
                        payTypeList.add(new RechargeCouponPayType(1,bean.getData().getPersonCard()));
                    }
                    if(bean.getData().getIsEmployee() == 1){
                        payTypeList.add(new RechargeCouponPayType(2,bean.getData().getWages()));
                    }
                    if(bean.getData().getIsSupply() == 1){
                        payTypeList.add(new RechargeCouponPayType(4,bean.getData().getBalanceSupply()));
                    }
                    if(bean.getData().getIsAgent() == 1){
                        // Code 3 is added after code 4, so the agent entry follows the supply
                        // entry in the picker.
                        payTypeList.add(new RechargeCouponPayType(3, bean.getData().getBalanceAgent()));
                    }
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "app/getPaymentMethod.html";
        Map<String, String> map = new HashMap<String,String>(1);
        map.put("token", SPManager.getString(context, "token", ""));
        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingDialog();
            showToast("网络请求错误");
        }
    }

    /**
     * Tags PayTask results so mHandler can tell them from other messages.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Posts token and totalFee. The reply's result field decides the outcome: when it is 1, msg is
     * the order string handed to PayTask, otherwise msg is error text that gets shown.
     */
    void alipay(){
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                dismissLoadingDialog();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int result = jsonObject.getInt("result");
                    final String payInfo = jsonObject.getString("msg");
                    if (result == 1) {
                        // PayTask.pay blocks until the Alipay flow ends, so it runs off the main
                        // thread. The raw result string goes to mHandler so UI work happens on the
                        // main thread.
                        Thread payThread = new Thread(new Runnable() {

                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(getActivity());
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = alipay.pay(payInfo, true);
                                mHandler.sendMessage(msg);
                            }
                        });
                        payThread.start();
                    } else {
                        showToast(payInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("请求失败");
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "app/alipay/recharge.html";
        Map<String,String> map = new HashMap<>();
        map.put("token", SPManager.getString(context,"token",""));
        map.put("totalFee", String.valueOf(money));
        try {
            httpClientUtil.postRequest(url,map);
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingDialog();
            showToast("请求失败");
        }
    }

    /**
     * Built when the fragment is constructed, normally on the main thread, so handleMessage runs
     * there and may touch views and the activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw SDK string, and only its resultStatus decides the
                    // branch below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        showToast("支付成功");
                        InterestCircleIndexActivity.isUpdate = true;
                        InterestCircleIndexFragment.isUpdate = true;
                        dismiss();
                        getActivity().finish();
                    } else {
                        if (TextUtils.equals(resultInfo, "8000")) {
                            // 支付结果确认中
                            showToast("支付结果确认中");
                        } else {
                            // 支付失败
                            showToast("支付失败");
                        }
                    }
                    break;
                }
            }
        }
    };

    protected void showToast(int message) {
        Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showToast(String strMessage) {
        Toast toast = Toast.makeText(getActivity(), strMessage, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Builds one LoadingDialog lazily and reuses it. It shows only if it is not already visible
     * and the activity is still alive, so back-to-back requests never stack spinners.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(context).create();
        }

        if (!loadingDialog.isShowing() && getActivity() != null && !getActivity().isDestroyed()) {
            loadingDialog.show();
        }
    }

    /**
     * Checks the same activity-alive conditions as showLoadingDialog, so a response arriving after
     * the activity is destroyed does not touch the dialog.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing() && getActivity() != null && !getActivity().isDestroyed()) {
            loadingDialog.dismiss();
        }
    }
}
