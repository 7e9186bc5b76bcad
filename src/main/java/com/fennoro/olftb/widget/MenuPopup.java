/*
 * Attached drop-down that lists menu entries in a vertical RecyclerView and reports the tapped
 * entry. The caller supplies the entries through setItemBeanList and an optional listener through
 * setOnItemMenuClickListener; both return the popup, so calls can be chained. initPopupContent
 * binds the list to a MenuItemAdapter. On a tap it closes the popup before calling the listener
 * with the row position and that entry's title.
 */
package com.fennoro.olftb.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.MenuItemAdapter;
import com.fennoro.olftb.adapter.recyclerview.MultiItemTypeAdapter;
import com.fennoro.olftb.bean.MenuItemBean;
import com.fennoro.olftb.view.xpopup.animator.PopupAnimator;
import com.fennoro.olftb.view.xpopup.animator.ScrollScaleAnimator;
import com.fennoro.olftb.view.xpopup.core.AttachPopupView;
import com.fennoro.olftb.view.xpopup.enums.PopupAnimation;

import java.util.List;

/**
 * 自定义菜单条目的弹窗
 */
public class MenuPopup extends AttachPopupView {
    Context context;

    public MenuPopup(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    List<MenuItemBean> itemBeanList;

    /**
     * The list is read when initPopupContent builds the adapter, so it has to be set before the
     * popup content is created.
     */
    public MenuPopup setItemBeanList(List<MenuItemBean> itemBeanList) {
        this.itemBeanList = itemBeanList;
        return this;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        RecyclerView recyclerView = findViewById(R.id.rvMenuItem);
        MenuItemAdapter adapter = new MenuItemAdapter(context, itemBeanList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                dismiss();
                if (onItemMenuClickListener != null) {
                    onItemMenuClickListener.onItemMenu(position, itemBeanList.get(position).getTitle());
                }
            }
        });
    }

    /**
     * Uses the same scroll-and-fade-from-top animator as the sort popup.
     */
    @Override
    public PopupAnimator getPopupAnimator() {
        return new ScrollScaleAnimator(getPopupContentView(), PopupAnimation.ScrollAlphaFromTop);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_store_more_popw;
    }

    OnItemMenuClickListener onItemMenuClickListener;

    public MenuPopup setOnItemMenuClickListener(OnItemMenuClickListener onItemMenuClickListener) {
        this.onItemMenuClickListener = onItemMenuClickListener;
        return this;
    }

    //条目被点击的回调
    public interface OnItemMenuClickListener {
        void onItemMenu(int position, String title);
    }
}
