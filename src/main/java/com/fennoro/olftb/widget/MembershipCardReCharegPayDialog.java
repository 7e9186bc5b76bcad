/*
 * Bottom-sheet dialog that pays a membership card recharge for the amount and card id given to
 * newInstance. The user may open a second dialog to choose among four payment methods. The choice
 * comes back through onPayType and is kept in rechargeCouponPayType, which the pay button reads to
 * pick a path. With no choice or type 0, alipay asks the server for order info and hands it to the
 * Alipay SDK on a worker thread, whose result returns through mHandler. Any other type goes to
 * rechargeCouponByPayType, a single server call. On success, both paths open PayResultActivity and
 * finish the host activity.
 */
package com.fennoro.olftb.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.fennoro.olftb.activity.PayResultActivity;
import com.fennoro.olftb.bean.PayResult;
import com.fennoro.olftb.bean.RechargeCouponPayType;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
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

/**
 *会员卡充值支付方式
 */
public class MembershipCardReCharegPayDialog extends DialogFragment implements
        InterestCircleSelectPayTypeDialog.OnSelectPayTypeListener {
    Context context;
    ImageView ivPayType;
    TextView tvPayType;

    /**
     * Chosen payment method. It stays null until the selection dialog reports one, and the pay
     * button treats null like type 0.
     */
    RechargeCouponPayType rechargeCouponPayType;

    ArrayList<RechargeCouponPayType> payTypeList;

    /**
     * Stores the amount and card id in the fragment arguments so onCreate can read them back,
     * including when the system recreates the fragment.
     */
    public static MembershipCardReCharegPayDialog newInstance(double money, String id) {
        Bundle args = new Bundle();
        args.putDouble("money", money);
        args.putString("cardId", id);
        MembershipCardReCharegPayDialog fragment = new MembershipCardReCharegPayDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private double money;
    private String cardId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        money = getArguments().getDouble("money");
        cardId = getArguments().getString("cardId");

        payTypeList = new ArrayList<>();
        // The four methods offered, in this order, with type codes 0, 6, 1 and 2. The pay button
        // routes type 0 to alipay and the others to the server balance call.
        payTypeList.add(new RechargeCouponPayType(0, -1.0));
        payTypeList.add(new RechargeCouponPayType(6, -1.0));
        payTypeList.add(new RechargeCouponPayType(1, -1.0));
        payTypeList.add(new RechargeCouponPayType(2, -1.0));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_interest_circle_pay, null);
        view.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ivPayType = view.findViewById(R.id.iv_payType);
        tvPayType = view.findViewById(R.id.tv_payType);

        TextView tvMoney = view.findViewById(R.id.tv_money);
        tvMoney.setText("¥" + NumberUtils.getDoubleTwoToStr(money));

        view.findViewById(R.id.ll_payType).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterestCircleSelectPayTypeDialog dialog;
                // With nothing chosen yet, type 0 is passed as the current selection, matching the
                // default the pay button uses.
                if (rechargeCouponPayType == null) {
                    dialog = InterestCircleSelectPayTypeDialog.newInstance(0, payTypeList);
                } else {
                    dialog = InterestCircleSelectPayTypeDialog.newInstance(rechargeCouponPayType.getType(), payTypeList);
                }
                // The selection dialog reports its choice back to this fragment through onPayType.
                dialog.setOnSelectPayTypeListener(MembershipCardReCharegPayDialog.this);
                dialog.show(getFragmentManager(), "interestCircleSelectPayTypeDialog");
            }
        });

        view.findViewById(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null or type 0 goes to the Alipay order flow. Types 6, 1 and 2 go to the server
                // recharge call.
                if (rechargeCouponPayType == null || rechargeCouponPayType.getType() == 0) {
                    alipay();
                } else {
                    rechargeCouponByPayType();
                }
            }
        });

        return view;
    }

    @Override
    public void onPayType(RechargeCouponPayType rechargeCouponPayType) {
        // Updates the icon and title on the method row, then remembers the choice for the pay
        // button and for the selection dialog's next opening.
        Glide.with(context).load(rechargeCouponPayType.getResourceId()).into(ivPayType);
        tvPayType.setText(rechargeCouponPayType.getTitle());
        this.rechargeCouponPayType = rechargeCouponPayType;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Dialog with a transparent background, pinned to the bottom of the screen, that closes on
        // an outside tap.
        Dialog dialog = new Dialog(getActivity(), R.style.ActionSheet);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Sizes the window to the full screen width and half its height; for example, a 1080 by
        // 1920 pixel display gives a 1080 by 960 window.
        getDialog().getWindow().setLayout(dm.widthPixels, dm.heightPixels / 2);
    }

    /**
     * Only reached with a non-null method whose type is not 0. Shows the loading dialog and posts
     * the recharge to the card's balanceRecharge URL. A result of 1 opens PayResultActivity with
     * the amount and the method title; any other result shows the server's msg.
     */
    void rechargeCouponByPayType() {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                dismissLoadingDialog();
                BaseBean baseBean = GsonUtils.jsonToBean(json, BaseBean.class);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        Intent intent = new Intent(getActivity(), PayResultActivity.class);
                        // The amount goes through String.valueOf, so 50 becomes "50.0", both here
                        // and in totalFee.
                        intent.putExtra("payMoney", String.valueOf(money));
                        intent.putExtra("payType", rechargeCouponPayType.getTitle());
                        startActivity(intent);
                        dismiss();
                        // Finishing the host activity after dismiss also closes the screen the
                        // recharge was started from.
                        getActivity().finish();
                    } else {
                        showToast(baseBean.msg);
                    }
                } else {
                    showToast("网络请求错误");
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "app/balanceRecharge" + "/" + cardId + ".html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(context, "token", ""));
        params.put("totalFee", String.valueOf(money));
        // Maps the local type code to the server's code: 1 and 2 are sent unchanged and 6 is sent
        // as 0. Any other code adds no type parameter.
        switch (rechargeCouponPayType.getType()) {
            case 1:
                params.put("type", "1");
                break;
            case 2:
                params.put("type", "2");
                break;
            case 6:
                params.put("type", "0");
                break;
        }
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingDialog();
            showToast("网络请求错误");
        }
    }

    /**
     * Asks the server to create a card-recharge Alipay order. A result of 1 means msg holds the
     * order info, which is passed to PayTask.pay. Any other result shows msg as the error text.
     */
    void alipay() {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                dismissLoadingDialog();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    final int result = jsonObject.getInt("result");
                    final String payInfo = jsonObject.getString("msg");
                    if (result == 1) {
                        // PayTask.pay blocks until the payment screen returns. It therefore runs
                        // on a new thread and posts the raw result string to mHandler instead of
                        // touching views directly.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(getActivity());
                                Message message = new Message();
                                message.what = SDK_PAY_FLAG;
                                message.obj = alipay.pay(payInfo, true);
                                mHandler.sendMessage(message);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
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
        String url = RequestUrlPaths.BASE_PATH + "app/alipay" + "/" + "rechargeCard.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(context, "token", ""));
        params.put("totalFee", String.valueOf(money));
        params.put("cardId", cardId);
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingDialog();
            showToast("请求失败");
        }
    }

    /**
     * The what value that marks the SDK's pay result in messages sent to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Bound to the looper of the thread that constructs the fragment, so results posted from the
     * pay thread are handled there. The status string 9000 is treated as paid, 8000 as still being
     * confirmed, and any other value as failed. Only 9000 opens PayResultActivity, with the Alipay
     * label as the payment type.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功");
                        Intent intent = new Intent(getActivity(), PayResultActivity.class);
                        intent.putExtra("payMoney", String.valueOf(money));
                        intent.putExtra("payType", "支付宝");
                        startActivity(intent);
                        dismiss();
                        getActivity().finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        showToast("支付结果确认中");
                    } else {
                        showToast("支付失败");
                    }
                    break;
            }
        }
    };

    public LoadingDialog loadingDialog;

    /**
     * Both overloads show a short toast centred on the screen.
     */
    protected void showToast(int text) {
        Toast toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showToast(String text) {
        Toast toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * The loading dialog is built once and reused. It is shown only when it is not already visible
     * and the host activity still exists, so a repeated call while it is showing does nothing.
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
     * Uses the same activity checks as showLoadingDialog, so calling it when nothing is showing or
     * the activity is gone does nothing.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing() && getActivity() != null && !getActivity().isDestroyed()) {
            loadingDialog.dismiss();
        }
    }
}
