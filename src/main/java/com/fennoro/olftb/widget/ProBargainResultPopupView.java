/*
 * Shows a bargain result price in a centered popup, with close and share buttons. The share button
 * first closes the popup and then forwards the click to the listener given through setOnClick.
 */
package com.fennoro.olftb.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.view.xpopup.core.CenterPopupView;

public class ProBargainResultPopupView extends CenterPopupView {

    double price;
    View.OnClickListener onClickListener;

    /**
     * Returns this so the call can be chained after the constructor. It must be called before the
     * share button is tapped, because the share handler calls the listener directly.
     */
    public ProBargainResultPopupView setOnClick(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public ProBargainResultPopupView(@NonNull Context context, double price) {
        super(context);
        this.price = price;
    }


    @Override
    protected int getImplLayoutId() {
        // Clears the container background while supplying the layout id, so only the layout's own
        // background shows.
        centerPopupContainer.setBackground(null);
        return R.layout.layout_pro_bargain_result;
    }

    @Override
    protected void initPopupContent() {

        TextView priceView = findViewById(R.id.price);

        findViewById(R.id.ivClose).setOnClickListener(v -> dismiss());

        // String.valueOf on a double always prints a decimal, so 9.9 shows as 9.9 and 10 shows as
        // 10.0.
        priceView.setText(String.valueOf(price));

        findViewById(R.id.ivShare).setOnClickListener(v -> {
            dismiss();
            onClickListener.onClick(v);
        });
    }

}
