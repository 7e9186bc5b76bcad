/*
 * Shows a payment result taken from intent extras: the amount with a yuan sign, the payment type,
 * and a submit button. What the button does depends on whether an order id was passed. Without
 * "orderid" it reads "完成" and closes the screen; with one, it opens OrderDetailActivity for that
 * order.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;

@ContentView(R.layout.activity_payresult)
public class PayResultActivity extends BaseActivity {
    @ViewInject(R.id.tv_payMoney)
    TextView tv_payMoney;
    @ViewInject(R.id.tv_payType)
    TextView tv_payType;

    @ViewInject(R.id.back_ll_info)
    LinearLayout back_ll_info;
    @ViewInject(R.id.bt_submit)
    Button bt_submit;
    String orderId;

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        back_ll_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // For example, payMoney "12.50" shows "¥12.50". A missing extra shows "¥null", because %s
        // formats null as "null".
        tv_payMoney.setText(String.format("%s%s", "\u00a5", getIntent().getStringExtra("payMoney")));
        tv_payType.setText(getIntent().getStringExtra("payType"));
        orderId = getIntent().getStringExtra("orderid");
        // TextUtils.isEmpty treats both a missing (null) and an empty order id as no order.
        if (TextUtils.isEmpty(orderId)) {
            bt_submit.setText("完成");
            bt_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            bt_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish is not called here, so this screen stays beneath the order detail
                    // screen.
                    Intent intent = new Intent(context, OrderDetailActivity.class);
                    intent.putExtra("orderid", orderId);
                    context.startActivity(intent);
                }
            });
        }
    }
}
