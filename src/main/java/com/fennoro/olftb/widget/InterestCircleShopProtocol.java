/*
 * Shows a centered popup that renders HTML text, inside a scroll view, with cancel and confirm
 * buttons. The confirm button is enabled once a marker view at the bottom of the text has scrolled
 * into sight. Either button calls its listener and then dismisses the popup.
 */
package com.fennoro.olftb.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.view.ObservableScrollView;
import com.fennoro.olftb.view.xpopup.core.CenterPopupView;
import com.fennoro.olftb.view.xpopup.interfaces.OnCancelListener;
import com.fennoro.olftb.view.xpopup.interfaces.OnConfirmListener;

public class InterestCircleShopProtocol extends CenterPopupView {
    TextView tvConfirm;
    String product;
    private long seconds = 10;

    /**
     * product is HTML markup, rendered with Html.fromHtml.
     */
    public InterestCircleShopProtocol(@NonNull Context context, String product) {
        super(context);
        this.product = product;
    }

    OnCancelListener onCancelListener;
    public void setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    /**
     * Cancel and confirm clicks call these listeners directly, so both must be set before the
     * popup is shown.
     */
    OnConfirmListener onConfirmListener;
    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        View viewBottom = findViewById(R.id.viewBottom);
        ObservableScrollView scrollView = findViewById(R.id.scroll);
        // enable confirm once the bottom of the text has been scrolled into view
        scrollView.setScrollViewListener((scrollView1, x, y, oldx, oldy) -> {
            Rect scrollBounds = new Rect();
            viewBottom.getHitRect(scrollBounds);
            // getLocalVisibleRect returns true as soon as any part of the marker is on screen.
            // Nothing disables the button again afterwards.
            if(viewBottom.getLocalVisibleRect(scrollBounds)){
                tvConfirm.setEnabled(true);
            }
        });

        TextView tvProduct = (TextView) findViewById(R.id.tvProduct);
        tvProduct.setText(Html.fromHtml(product));

        findViewById(R.id.tvCancel).setOnClickListener(v -> {
            onCancelListener.onCancel();
            dismiss();
        });

        // Assigned after the scroll listener is registered, which works because the listener reads
        // it only when a scroll happens.
        tvConfirm = (TextView) findViewById(R.id.tvConfirm);
        tvConfirm.setOnClickListener(v -> {
            onConfirmListener.onConfirm();
            dismiss();
        });
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_interestcircle_shop_protocol;
    }
}
