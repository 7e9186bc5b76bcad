/*
 * Serves as the service provider's home screen. It shows pending-work badges for orders, stock
 * orders, stock movements and stock warnings, and sends taps to the matching management screens.
 * Each time the screen resumes, onResume sets the title from the stored supplier name, rebuilds
 * the bottom "more" sheet, posts the push registration ID and calls initData. initData posts the
 * stored token to the unhandled-counts endpoint and hands the response text to processData, which
 * closes the loading dialog and shows or hides each badge. Taps on the home layout go through
 * onClick, and taps inside the sheet go through listeners built in initDialog.
 */
package com.fennoro.olftb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.zxing.activity.CaptureActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.FwsIndexUnhandleCounts;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtilsFws;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_fws_index)
public class FwsIndexAcitivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.back_fws_info)
    private LinearLayout back_fws_info;
    @ViewInject(R.id.fws_choose)
    private LinearLayout fws_choose;//更多

    @ViewInject(R.id.title)
    private TextView title;

    @ViewInject(R.id.tv_order_all)
    private TextView tv_order_all;
    @ViewInject(R.id.layout_order_all)
    private LinearLayout layout_order_all;//订单全部
    @ViewInject(R.id.layout_order_unsure)
    private LinearLayout layout_order_unsure;// 未确认
    @ViewInject(R.id.tv_order_unsure_number)
    private TextView tv_order_unsure_number;//未确认的数量
    @ViewInject(R.id.layout_order_unsend)
    private LinearLayout layout_order_unsend;//待发货
    @ViewInject(R.id.tv_order_unsend_number)
    private TextView tv_order_unsend_number;//待发货数量
    @ViewInject(R.id.layout_order_unout)
    private LinearLayout layout_order_unout;//待出库
    @ViewInject(R.id.tv_order_unout_number)
    private TextView tv_order_unout_number;//待出库数量
    @ViewInject(R.id.tv_order_all_number)
    private TextView tv_order_all_number;//订单总数

    @ViewInject(R.id.tv_stockOrder_all)
    private TextView tv_stockOrder_all;
    @ViewInject(R.id.layout_stockOrder_all)
    private LinearLayout layout_stockOrder_all;//出入库全部
    @ViewInject(R.id.layout_stockOrder_uncheck)
    private LinearLayout layout_stockOrder_uncheck;// 待审核
    @ViewInject(R.id.tv_stockOrder_uncheck_number)
    private TextView tv_stockOrder_uncheck_number;//待审核数量
    @ViewInject(R.id.layout_stockOrder_unsure)
    private LinearLayout layout_stockOrder_unsure;//未确认
    @ViewInject(R.id.tv_stockOrder_unsure_number)
    private TextView tv_stockOrder_unsure_number;//未确认数量
    @ViewInject(R.id.layout_stockOrder_unover)
    private LinearLayout layout_stockOrder_unover;//未完成
    @ViewInject(R.id.tv_stockOrder_unover_number)
    private TextView tv_stockOrder_unover_number;//待完成数量
    @ViewInject(R.id.tv_stockOrder_all_number)
    private TextView tv_stockOrder_all_number;//入库总数

    @ViewInject(R.id.layout_into)
    private LinearLayout layout_into;//商品入库
    @ViewInject(R.id.tv_into_number)
    private TextView tv_into_number;//商品入库数量
    @ViewInject(R.id.layout_out)
    private LinearLayout layout_out;//商品出库
    @ViewInject(R.id.tv_out_number)
    private TextView tv_out_number;//商品出库品数数量
    @ViewInject(R.id.layout_early_warning)
    private LinearLayout layout_early_warning;//库存预警
    @ViewInject(R.id.tv_early_warning_number)
    private TextView tv_early_warning_number;//库存预警种类
    @ViewInject(R.id.layout_statistical)
    private LinearLayout layout_statistical;//商品销售统计
    @ViewInject(R.id.layout_bill)
    private LinearLayout layout_bill;//结算处理

    @ViewInject(R.id.bt_lookStore)
    private Button bt_lookStore;

    @ViewInject(R.id.layout_addPro)
    private LinearLayout layout_addPro;//自助入库
    @ViewInject(R.id.layout_proManage)
    private LinearLayout layout_proManage;//商品管理
    @ViewInject(R.id.layout_user)
    private LinearLayout layout_user;//客户管理
    /**
     * Bottom action sheet built by initDialog. It is replaced with a new instance on every
     * onResume, and the sheet's own listeners read it at click time.
     */
    Dialog moreDilog;

    /**
     * Registers this activity as the click handler for each tappable view, so onClick dispatches
     * by view id. A view added here without a matching case in onClick does nothing when tapped.
     */
    @Override
    public void initView() {
        back_fws_info.setOnClickListener(this);
        tv_order_all.setOnClickListener(this);
        layout_order_all.setOnClickListener(this);
        layout_order_unsure.setOnClickListener(this);
        layout_order_unsend.setOnClickListener(this);
        layout_order_unout.setOnClickListener(this);
        tv_stockOrder_all.setOnClickListener(this);
        layout_stockOrder_all.setOnClickListener(this);
        layout_stockOrder_uncheck.setOnClickListener(this);
        layout_stockOrder_unsure.setOnClickListener(this);
        layout_stockOrder_unover.setOnClickListener(this);
        fws_choose.setOnClickListener(this);
        layout_into.setOnClickListener(this);
        layout_out.setOnClickListener(this);
        layout_early_warning.setOnClickListener(this);
        layout_statistical.setOnClickListener(this);
        layout_bill.setOnClickListener(this);
        bt_lookStore.setOnClickListener(this);
        layout_addPro.setOnClickListener(this);
        layout_proManage.setOnClickListener(this);
        layout_user.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Fetches counts only when a network is available. Otherwise it shows a toast and sends
        // nothing; the loading dialog is shown only on the network path, so the offline path has
        // nothing to dismiss.
        if (NetWorkUtil.isNetWork(this)) {
            // Shown before the request, so that processData, which dismisses it first, closes it
            // once a response arrives.
            showLoadingDialog();
            // The callback forwards the raw response text to processData, where parsing and all
            // view updates happen.
            HttpClientUtil clientUtil = new HttpClientUtil(new OnGetResponseData() {
                @Override
                public void OnGetData(String result) {
                    processData(result);
                }

            });
            String url = RequestUrlPaths.BASE_PATH + "fwsApp/getIndexUnhandleCounts.html";
            Map<String, String> params = new HashMap<>();
            // The token stored under fws_token goes with the request; JPushRegist reads the same
            // key.
            params.put("token", SPManager.getString(context, "fws_token", ""));
            // Exceptions thrown while sending are printed and not rethrown, so the screen stays
            // open and the badges keep their previous values.
            try {
                clientUtil.postRequest(url, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            YGApplication.showToast(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Dispatches on the tapped view's id. Each branch opens one screen, except back, which leaves
     * this screen, and the more button, which shows the action sheet.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_fws_info:
                onBackPressed();
                break;
            case R.id.fws_choose:
                // initDialog normally already ran in onResume; this check builds the sheet on
                // demand if the field is still null.
                if (moreDilog == null) {
                    initDialog();
                }
                moreDilog.show();
                break;
            // The label and the row both open the order list with currentItem 0. The next three
            // rows pass 1, 2 and 3, in the order unconfirmed, unshipped, not yet out of stock.
            case R.id.tv_order_all://订单   全部
            case R.id.layout_order_all://订单   全部
                // intent is declared here and reused by every later case, because all cases share
                // the switch's scope. Each later case assigns it before use, so removing or moving
                // this case means moving the declaration too.
                Intent intent = new Intent(this, FwsOrderManageActivity.class);
                intent.putExtra("currentItem", 0);
                startActivity(intent);
                break;
            case R.id.layout_order_unsure://订单   未确认
                intent = new Intent(this, FwsOrderManageActivity.class);
                intent.putExtra("currentItem", 1);
                startActivity(intent);
                break;
            case R.id.layout_order_unsend://订单   未发货
                intent = new Intent(this, FwsOrderManageActivity.class);
                intent.putExtra("currentItem", 2);
                startActivity(intent);
                break;
            case R.id.layout_order_unout://订单   未出库
                intent = new Intent(this, FwsOrderManageActivity.class);
                intent.putExtra("currentItem", 3);
                startActivity(intent);
                break;
            // Same pattern for stock orders: currentItem 0 for all, then 1, 2 and 3 for the
            // pending-review, unconfirmed and unfinished rows below.
            case R.id.tv_stockOrder_all://入库  全部
            case R.id.layout_stockOrder_all://入库  全部
                intent = new Intent(this, FwsStockOrderListActivity.class);
                intent.putExtra("currentItem", 0);
                startActivity(intent);
                break;
            case R.id.layout_stockOrder_uncheck://入库  待审核
                intent = new Intent(this, FwsStockOrderListActivity.class);
                intent.putExtra("currentItem", 1);
                startActivity(intent);
                break;
            case R.id.layout_stockOrder_unsure://入库  未确认
                intent = new Intent(this, FwsStockOrderListActivity.class);
                intent.putExtra("currentItem", 2);
                startActivity(intent);
                break;
            case R.id.layout_stockOrder_unover://出库  未完成
                intent = new Intent(this, FwsStockOrderListActivity.class);
                intent.putExtra("currentItem", 3);
                startActivity(intent);
                break;
            case R.id.layout_into:
                intent = new Intent(this, FwsIntoManageActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_out:
                intent = new Intent(this, FwsOutManageActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_early_warning:
                intent = new Intent(this, FwsArlyWarningListActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_statistical:
                intent = new Intent(context, FwsStatisticalActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_bill:
                intent = new Intent(this, FwsBillActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_addPro://自助添加商品
                // Opens the scanner with a type extra of 8, which differs from the 3 passed by the
                // sheet's scan action, so the two entry points reach it with different values.
                intent = new Intent(this, CaptureActivity.class);
                intent.putExtra("type", 8);
                startActivity(intent);
                break;
            case R.id.layout_proManage:
                intent = new Intent(this, FwsProManageActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_user:
                intent = new Intent(this, FwsUserManageActivity.class);
                startActivity(intent);
                break;
            case R.id.bt_lookStore:
                intent = new Intent(this, FwsLookStoreActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Runs on first show and on every return to this screen. The title, the sheet, the push
     * registration and the badge request are therefore all redone each time, for example after the
     * user handles an order in a child screen and comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String str = SPManager.getString(context, "fws_supName", "");
        // Falls back to the fixed provider title when no supplier name is stored.
        title.setText(TextUtils.isEmpty(str) ? "服务商" : str);
        initDialog();
        JPushRegist();
        initData();
    }

    private void processData(String result) {
        // Closes the loading dialog before parsing, so it disappears even when the response can't
        // be turned into a bean. A null bean or null data leaves every badge as it was.
        dismissLoadingDialog();
        FwsIndexUnhandleCounts counts = GsonUtilsFws.jsonToBean(result, FwsIndexUnhandleCounts.class, this);
        if (counts != null && counts.getData() != null) {
            FwsIndexUnhandleCounts.DataBean bean = counts.getData();
            // Every count follows the same rule: above zero the badge shows the number, and zero
            // or less hides it with GONE so it takes no space. For example, a count of 3 shows
            // "3", and 0 removes the badge.
            if (bean.getUnConfirmOrderCount() > 0) {
                tv_order_unsure_number.setVisibility(View.VISIBLE);
                tv_order_unsure_number.setText(String.valueOf(bean.getUnConfirmOrderCount()));
            } else {
                tv_order_unsure_number.setVisibility(View.GONE);
            }
            if (bean.getUnShipOrderCount() > 0) {
                tv_order_unsend_number.setVisibility(View.VISIBLE);
                tv_order_unsend_number.setText(String.valueOf(bean.getUnShipOrderCount()));
            } else {
                tv_order_unsend_number.setVisibility(View.GONE);
            }
            if (bean.getUnokoutCount() > 0) {
                tv_order_unout_number.setVisibility(View.VISIBLE);
                tv_order_unout_number.setText(String.valueOf(bean.getUnokoutCount()));
            } else {
                tv_order_unout_number.setVisibility(View.GONE);
            }

            // The three stock-order counts fill the unconfirmed, pending-review and unfinished
            // badges, in that order, with the same show-or-hide rule.
            if (bean.getWeiquerenStock() > 0) {
                tv_stockOrder_unsure_number.setVisibility(View.VISIBLE);
                tv_stockOrder_unsure_number.setText(String.valueOf(bean.getWeiquerenStock()));
            } else {
                tv_stockOrder_unsure_number.setVisibility(View.GONE);
            }

            if (bean.getWeishenheStock() > 0) {
                tv_stockOrder_uncheck_number.setVisibility(View.VISIBLE);
                tv_stockOrder_uncheck_number.setText(String.valueOf(bean.getWeishenheStock()));
            } else {
                tv_stockOrder_uncheck_number.setVisibility(View.GONE);
            }

            if (bean.getWeiwanchengStock() > 0) {
                tv_stockOrder_unover_number.setVisibility(View.VISIBLE);
                tv_stockOrder_unover_number.setText(String.valueOf(bean.getWeiwanchengStock()));
            } else {
                tv_stockOrder_unover_number.setVisibility(View.GONE);
            }

            if (bean.getKucunyujing() > 0) {
                tv_early_warning_number.setVisibility(View.VISIBLE);
                tv_early_warning_number.setText(String.valueOf(bean.getKucunyujing()));
            } else {
                tv_early_warning_number.setVisibility(View.GONE);
            }

            // The into and out badges apply the same rule to the two stock movement counts. The
            // two total-count fields are not touched here.
            if (bean.getInManagement() > 0) {
                tv_into_number.setVisibility(View.VISIBLE);
                tv_into_number.setText(String.valueOf(bean.getInManagement()));
            } else {
                tv_into_number.setVisibility(View.GONE);
            }

            if (bean.getOutManagement() > 0) {
                tv_out_number.setVisibility(View.VISIBLE);
                tv_out_number.setText(String.valueOf(bean.getOutManagement()));
            } else {
                tv_out_number.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Builds a fresh bottom action sheet from the shared more-menu layout and stores it in
     * moreDilog. Because onResume calls this every time, each call replaces the previous instance.
     */
    private void initDialog() {
        // A throwaway GridLayout parent with attachToRoot false lets the layout's root parameters
        // resolve without attaching the view anywhere; the dialog takes the view further down.
        View view2 = LayoutInflater.from(this).inflate(R.layout.interest_circle_more, new GridLayout(this), false);
        view2.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // moreDilog is read when the button is clicked, not when the listener is made, so
                // the listener can be wired before the field is assigned at the end of this
                // method.
                moreDilog.dismiss();
            }
        });
        // The shared layout carries an extra button and divider that this screen does not use.
        // Hiding both leaves three actions plus cancel.
        view2.findViewById(R.id.bt_change).setVisibility(View.GONE);
        view2.findViewById(R.id.view_line2).setVisibility(View.GONE);
        TextView bt_share = (TextView) view2.findViewById(R.id.bt_share);
        // The three remaining buttons are relabelled and rewired as cart, scan and account
        // management. Each one starts its screen and then dismisses the sheet.
        bt_share.setText("购物车");
        bt_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FwsCartActivity.class);
                startActivity(intent);
                moreDilog.dismiss();
            }
        });
        TextView bt_settop = (TextView) view2.findViewById(R.id.bt_diss);
        bt_settop.setText("扫一扫");
        bt_settop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, CaptureActivity.class);
                // If a scanner instance is already in the task, CLEAR_TOP finishes the activities
                // above it and routes the intent to it instead of stacking a second scanner.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("type",3);
                startActivity(intent);
                moreDilog.dismiss();
            }
        });
        TextView bt_set = (TextView) view2.findViewById(R.id.bt_top);
        bt_set.setText("账号管理");
        bt_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, FwsAccountManageActivity.class);
                startActivity(intent);
                moreDilog.dismiss();
            }
        });

        // The ActionSheet style gives the sheet its look. The window attributes below can only be
        // edited after this line, since they are read from the dialog's window.
        moreDilog = new Dialog(this,
                R.style.ActionSheet);
        // A minimum width far larger than any screen makes the content stretch to the dialog
        // window's full width.
        view2.setMinimumWidth(10000);
        WindowManager.LayoutParams lp = moreDilog.getWindow().getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = -1000; // 新位置Y坐标
        // Gravity BOTTOM docks the sheet at the bottom edge, and onWindowAttributesChanged pushes
        // the edited attributes to the window.
        lp.gravity = Gravity.BOTTOM;
        moreDilog.onWindowAttributesChanged(lp);
        // Touches outside the sheet do not close it; the cancel button or one of the actions does.
        moreDilog.setCanceledOnTouchOutside(false);
        moreDilog.setContentView(view2);
    }

    /**
     * Posts the stored token together with the device's JPush registration ID to the
     * setRegistrationId endpoint. The callback is empty, so the response is ignored. Unlike
     * initData, it does not check the network first.
     */
    private void JPushRegist() {
        HttpClientUtil clientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {

            }

        });
        String url = RequestUrlPaths.BASE_PATH + "fwsApp/setRegistrationId.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(context, "fws_token", ""));
        params.put("registrationId", JPushInterface.getRegistrationID(this));
        try {
            clientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
