/*
 * LinearLayout that fills itself with child views supplied by a listener. onBuild calls
 * createLayout once per index of the list given to setDyList. Each non-null view from
 * onInflaterLayout is added, recorded in mViewList, and reported through onFinishInflate. The list
 * is read only for its size, so a listener must be set first or onBuild adds nothing.
 * clearAllItemView removes the recorded views from their parents and empties the record.
 * createLayoutRes is a helper for listeners that inflates a layout with no parent.
 */
package com.fennoro.olftb.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态加载控件视图
 */
public class DynamicLinerLayout extends LinearLayout {
    /**
     * Raw list whose size decides how many children onBuild requests; its elements are not read
     * here.
     */
    private List mList;

    private onInFlaterLayoutListener mListener;

    private LayoutInflater mInflater;

    public DynamicLinerLayout setInflaterLayoutListener(onInFlaterLayoutListener listener) {
        this.mListener = listener;
        return this;
    }

    public DynamicLinerLayout(Context context) {
        this(context, null);
    }

    public DynamicLinerLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicLinerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayouInfalter();
    }

    private void initLayouInfalter() {
        if (mInflater == null) {
            mInflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    private LayoutInflater getInfalter() {
        return mInflater;
    }

    /**
     * 设置集合
     * @param dyList 需要动态加载的集合
     */
    public DynamicLinerLayout setDyList(List dyList) {
        this.mList = dyList;
        return this;
    }

    public List getDyList() {
        return mList;
    }

    /**
     * 进行创建动态的布局
     */
    public DynamicLinerLayout onBuild() {
        // A null or empty list adds nothing.
        if (mList != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                createLayout(i);
            }
        }
        return this;
    }

    public DynamicLinerLayout createLayout(int index) {
        // Without a listener this call does nothing.
        if (mListener != null) {
            View view = mListener.onInflaterLayout(this, index);
            // A null view is skipped, and that index is not retried.
            if (view != null) {
                addView(view);
                addItemToList(view);
                // The view was just added, so its parent passed here is this layout.
                mListener.onFinishInflate(view.getParent(),view, index, this);
            }
        }
        return this;
    }

    public View createLayoutRes(int mLayoutResID) {
        // Ids of zero or below are rejected by throwing an error rather than returning null.
        if (mLayoutResID <= 0) {
            throw new ExceptionInInitializerError("DynamicLinerLayout mLayoutResID is null , Please  init mLayoutResID...");
        }
        View view = null;
        if (getInfalter() != null) {
            try {
                // With no root, the layout_ attributes on the layout's root element are dropped;
                // the caller must add the view itself. Inflation errors yield null.
                view = getInfalter().inflate(mLayoutResID, null, false);
            } catch (Exception e) {
                //加载失败返回null
                return null;
            }
        }
        return view;
    }

    /**
     * Created on the first add, so getViewList returns null until a view has been recorded.
     */
    private ArrayList<View> mViewList;

    public void addItemToList(View item) {
        if (item == null)
            return;
        if (mViewList == null) {
            mViewList = new ArrayList<>();
        }
        mViewList.add(item);
    }

    /**
     * 获取管理的子视图列表
     */
    public ArrayList<View> getViewList() {
        return mViewList;
    }

    /**
     * 清楚所有的子视图的项
     */
    public DynamicLinerLayout clearAllItemView() {
        // Does nothing when no views have been recorded.
        if (getViewList() != null && getViewList().size() > 0) {
            try {
                for (int i = 0; i < getViewList().size(); i++) {
                    View view = getViewList().get(i);
                    // A recorded view with no parent throws here; that stops the loop, but the
                    // finally block still empties the record.
                    ViewGroup parent = (ViewGroup) getViewList().get(i).getParent();
                    parent.removeView(view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                getViewList().clear();
            }

        }
        return this;
    }

    /**
     * 创建视图布局的监听
     */
    public interface onInFlaterLayoutListener {
        /**
         * 创建布局的监听
         *
         * @param parent  父类布局
         * @param pos     当前位置
         */
        View onInflaterLayout(DynamicLinerLayout parent, int pos);

        /**
         * 创建布局完毕的监听
         *
         * @param tracker  当前布局的父视图
         * @param itemView  当前的布局对象
         * @param position  当前位置
         * @param parent 父类布局
         */
        void onFinishInflate( ViewParent tracker, View itemView, int position, DynamicLinerLayout parent);
    }
}
