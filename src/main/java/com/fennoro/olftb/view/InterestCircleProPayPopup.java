/*
 * Bottom sheet that confirms a payment. It shows the price and the wallet balance, each formatted
 * to two decimals by NumberUtils.getDoubleTwo and colored through Html.fromHtml. The wallet row
 * starts selected. Pressing the button dismisses the sheet and passes postId to the OnPayListener
 * given to the constructor; the balance is only displayed and is not checked here.
 */
package com.fennoro.olftb.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.utils.NumberUtils;
import com.fennoro.olftb.view.xpopup.core.BottomPopupView;

public class InterestCircleProPayPopup extends BottomPopupView {
    OnPayListener onPayListener;
    double walletBalance;
    double price;
    String postId;

    public InterestCircleProPayPopup(@NonNull Context context, String postId, double walletBalance, double price, OnPayListener onPayListener) {
        super(context);
        this.postId = postId;
        this.walletBalance = walletBalance;
        this.price = price;
        this.onPayListener = onPayListener;
    }

    public interface OnPayListener {
        void onPay(String postId);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_interestcircle_pay_pro;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        Button button = findViewById(R.id.bt);
        // Marks the wallet row as selected from the start; no other payment choice is set up in
        // this popup.
        findViewById(R.id.tv_wallet).setSelected(true);
        ((TextView) findViewById(R.id.tv_total)).setText(Html.fromHtml("支付金额" + "<font color=\"#f04848\">" + NumberUtils.getDoubleTwo(price) + "元</font>"));
        ((TextView) findViewById(R.id.tv_wallet)).setText(Html.fromHtml("消费券" + "<font color=\"#666666\">(余额" + NumberUtils.getDoubleTwo(walletBalance) + "元)</font>"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before calling back, so the listener runs with the sheet already
                // closing.
                dismiss();
                onPayListener.onPay(postId);
            }
        });
    }
}
