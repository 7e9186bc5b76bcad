/*
 * An attached popup that drops down below an anchor view with a three-column grid of industries.
 * It highlights the current choice and reports the tapped industry. doAttach always places the
 * content under the anchor and sizes it to the rest of the popup's height. initPopupContent builds
 * the grid from the list passed to the constructor. The adapter reads currIndustry while binding
 * rows, and a tap calls onIndustrySel and then dismisses.
 */
package com.fennoro.olftb.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.jsonbean.GetAllIndustryByExistBean;
import com.fennoro.olftb.view.xpopup.animator.PopupAnimator;
import com.fennoro.olftb.view.xpopup.animator.TranslateAlphaAnimator;
import com.fennoro.olftb.view.xpopup.core.AttachPopupView;
import com.fennoro.olftb.view.xpopup.enums.PopupAnimation;

import java.util.List;

public class HomefindInterestCircleIndustryPopupView extends AttachPopupView {

    /**
     * Shared with the adapter as its data, so the grid shows exactly this list.
     */
    List<GetAllIndustryByExistBean.DataBean.ListBean> industryList;
    RecyclerView rvData;

    public interface OnIndustrySel {
        void onIndustry(GetAllIndustryByExistBean.DataBean.ListBean industry);
    }

    OnIndustrySel onIndustrySel;

    public void setOnIndustrySel(OnIndustrySel onIndustrySel) {
        this.onIndustrySel = onIndustrySel;
    }

    public GetAllIndustryByExistBean.DataBean.ListBean getCurrIndustry() {
        return currIndustry;
    }

    /**
     * Only the field is updated and the adapter is not notified. Set this before showing so the
     * binding picks it up.
     */
    public void setCurrIndustry(GetAllIndustryByExistBean.DataBean.ListBean currIndustry) {
        this.currIndustry = currIndustry;
    }

    /**
     * Null means no choice yet. In that case the adapter highlights the entry titled "全部行业"
     * instead.
     */
    GetAllIndustryByExistBean.DataBean.ListBean currIndustry;


    public HomefindInterestCircleIndustryPopupView(@NonNull Context context, List<GetAllIndustryByExistBean.DataBean.ListBean> industryList) {
        super(context);
        this.industryList = industryList;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        rvData = (RecyclerView) findViewById(R.id.rvData);
        // Three columns, so entries fill rows left to right.
        rvData.setLayoutManager(new GridLayoutManager(getContext(), 3));
        final InterestAdapter adapter = new InterestAdapter(getContext(), industryList);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                // onIndustrySel has no null check here, so it must be set before any item is
                // tapped. The selection is reported before the popup dismisses.
                onIndustrySel.onIndustry(adapter.getItem(position));
                dismiss();
            }
        });
        rvData.setAdapter(adapter);
    }


    @Override
    protected PopupAnimator getPopupAnimator() {
        // The whole content container slides in from the top.
        return new TranslateAlphaAnimator(getPopupContentView(), PopupAnimation.TranslateFromTop);
    }

    @Override
    protected void doAttach() {
        // The anchor is required because every position below is derived from it.
        if (popupInfo.getAtView() == null) {
            throw new IllegalArgumentException("atView must not be null for PartShadowPopupView！");
        }
        shadowBgAnimator.targetView = getPopupContentView();
        ViewGroup.LayoutParams params = getPopupContentView().getLayoutParams();
        params.width = getMeasuredWidth();

        // 1. get location of atView
        int[] locations = new int[2];
        popupInfo.getAtView().getLocationOnScreen(locations);
        Rect rect = new Rect(locations[0], locations[1], locations[0] + popupInfo.getAtView().getMeasuredWidth(),
                locations[1] + popupInfo.getAtView().getMeasuredHeight());
        // The content always goes below the anchor. Example: measured height 1000 and anchor
        // bottom 300 gives a container 700 tall, shifted down by 300.
        params.height = getMeasuredHeight() - rect.bottom;
        isShowUp = false;
        getPopupContentView().setTranslationY(rect.bottom + defaultOffsetY);

        View contentView = ((ViewGroup) getPopupContentView()).getChildAt(0);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        // TOP gravity keeps the inner content touching the anchor's bottom edge.
        lp.gravity = Gravity.TOP;
        contentView.setLayoutParams(lp);
        getPopupContentView().setLayoutParams(params);
        // Tapping the container outside the grid closes the popup.
        attachPopupContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_homefind_interestcircle_industry;
    }

    class InterestAdapter extends BaseRecyclerAdapter<GetAllIndustryByExistBean.DataBean.ListBean> {
        public InterestAdapter(Context context, List<GetAllIndustryByExistBean.DataBean.ListBean> datas) {
            super(context, R.layout.item_home_interestcircle_industry, datas);
        }

        @Override
        protected void convert(ViewHolder holder, GetAllIndustryByExistBean.DataBean.ListBean item, int position) {
            // The default colour is reset first on every bind. Otherwise a holder reused from a
            // highlighted row would keep the highlight colour.
            holder.setTextColor(R.id.tvTitle, Color.parseColor("#FF212121"));
            if (currIndustry != null) {
                // A match is made by industry id, not by name, and the id of currIndustry is
                // compared with equals.
                if (currIndustry.getIndustryId().equals(item.getIndustryId())) {
                    holder.setTextColor(R.id.tvTitle, Color.parseColor("#FFFF8142"));
                }
            } else {
                // The fallback compares the item's display name with a fixed title.
                if (item.getIndustry().equals("全部行业")) {
                    holder.setTextColor(R.id.tvTitle, Color.parseColor("#FFFF8142"));
                }
            }
            holder.setText(R.id.tvTitle, item.getIndustry());
        }

    }
}
