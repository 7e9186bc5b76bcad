/*
 * Shows an attached drop-down with four sort options and marks the one matching the label passed
 * to the constructor. initPopupContent looks up the four title and icon pairs, paints the current
 * row dark with its icon visible and the other three grey with their icons gone, then wires each
 * row to report its fixed label to the listener and close the popup. The popup opens with a
 * scroll-and-fade animator from the top over the layout returned by getImplLayoutId.
 */
package com.fennoro.olftb.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.view.xpopup.animator.PopupAnimator;
import com.fennoro.olftb.view.xpopup.animator.ScrollScaleAnimator;
import com.fennoro.olftb.view.xpopup.core.AttachPopupView;
import com.fennoro.olftb.view.xpopup.enums.PopupAnimation;

public class InterestCircleUserSortPopup extends AttachPopupView {
    Context context;
    /**
     * Label of the current sort. It only decides which row is highlighted when the content is
     * built, and a tap does not update it.
     */
    String sort;

    public InterestCircleUserSortPopup(@NonNull Context context, String sort) {
        super(context);
        this.context = context;
        this.sort = sort;
    }

    TextView tvTitle1;
    TextView tvTitle2;
    TextView tvTitle3;
    TextView tvTitle4;

    ImageView ivIco1;
    ImageView ivIco2;
    ImageView ivIco3;
    ImageView ivIco4;

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        tvTitle1 = findViewById(R.id.tvTitle1);
        tvTitle2 = findViewById(R.id.tvTitle2);
        tvTitle3 = findViewById(R.id.tvTitle3);
        tvTitle4 = findViewById(R.id.tvTitle4);

        ivIco1 = findViewById(R.id.ivIco1);
        ivIco2 = findViewById(R.id.ivIco2);
        ivIco3 = findViewById(R.id.ivIco3);
        ivIco4 = findViewById(R.id.ivIco4);

        // Exact, case-sensitive match against the first three labels. Calling equals on the
        // literal means a null sort does not throw. Any other value, including null, an
        // unrecognised label or the fourth label, falls to the else branch and highlights row 4.
        if ("热度排序".equals(sort)) {
            tvTitle1.setTextColor(Color.parseColor("#FF212121"));
            tvTitle2.setTextColor(Color.parseColor("#FF999999"));
            tvTitle3.setTextColor(Color.parseColor("#FF999999"));
            tvTitle4.setTextColor(Color.parseColor("#FF999999"));

            ivIco1.setVisibility(View.VISIBLE);
            ivIco2.setVisibility(View.GONE);
            ivIco3.setVisibility(View.GONE);
            ivIco4.setVisibility(View.GONE);
        } else if ("转发排序".equals(sort)) {
            tvTitle2.setTextColor(Color.parseColor("#FF212121"));
            tvTitle3.setTextColor(Color.parseColor("#FF999999"));
            tvTitle1.setTextColor(Color.parseColor("#FF999999"));
            tvTitle4.setTextColor(Color.parseColor("#FF999999"));

            ivIco2.setVisibility(View.VISIBLE);
            ivIco1.setVisibility(View.GONE);
            ivIco3.setVisibility(View.GONE);
            ivIco4.setVisibility(View.GONE);
        } else if ("时间排序".equals(sort)) {
            tvTitle3.setTextColor(Color.parseColor("#FF212121"));
            tvTitle1.setTextColor(Color.parseColor("#FF999999"));
            tvTitle2.setTextColor(Color.parseColor("#FF999999"));
            tvTitle4.setTextColor(Color.parseColor("#FF999999"));

            ivIco3.setVisibility(View.VISIBLE);
            ivIco1.setVisibility(View.GONE);
            ivIco2.setVisibility(View.GONE);
            ivIco4.setVisibility(View.GONE);
        } else {
            tvTitle4.setTextColor(Color.parseColor("#FF212121"));
            tvTitle1.setTextColor(Color.parseColor("#FF999999"));
            tvTitle2.setTextColor(Color.parseColor("#FF999999"));
            tvTitle3.setTextColor(Color.parseColor("#FF999999"));

            ivIco4.setVisibility(View.VISIBLE);
            ivIco1.setVisibility(View.GONE);
            ivIco2.setVisibility(View.GONE);
            ivIco3.setVisibility(View.GONE);
        }

        // Each row sends the same literal that the highlight check above compares against, so
        // feeding the reported value into a new popup highlights that row. The fourth label is
        // matched only through the else branch. The listener is called before dismiss().
        findViewById(R.id.llLayout1).setOnClickListener(view -> {
            onSortItemClickListener.onSortItem("热度排序");
            dismiss();
        });
        findViewById(R.id.llLayout2).setOnClickListener(view -> {
            onSortItemClickListener.onSortItem("转发排序");
            dismiss();
        });
        findViewById(R.id.llLayout3).setOnClickListener(view -> {
            onSortItemClickListener.onSortItem("时间排序");
            dismiss();
        });
        findViewById(R.id.llLayout4).setOnClickListener(view -> {
            onSortItemClickListener.onSortItem("直推排序");
            dismiss();
        });
    }

    @Override
    public PopupAnimator getPopupAnimator() {
        // Scrolls and fades the content in from the top, the same animator MenuPopup uses.
        return new ScrollScaleAnimator(getPopupContentView(), PopupAnimation.ScrollAlphaFromTop);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_interest_circle_user_sort;
    }

    OnSortItemClickListener onSortItemClickListener;

    public InterestCircleUserSortPopup setOnSortItemClickListener(OnSortItemClickListener onSortItemClickListener) {
        this.onSortItemClickListener = onSortItemClickListener;
        return this;
    }

    /**
     * Receives one of the four sort labels when a row is tapped.
     */
    public interface OnSortItemClickListener {
        void onSortItem(String sort);
    }
}
