/*
 * Extends MultiItemTypeAdapter with a load-more footer placed after the last data row. The footer
 * is one extra position, at the index equal to the data count, and it has its own view type.
 * getItemCount, getItemViewType, onCreateViewHolder, onBindViewHolder and isFullSpan each check
 * that position first and hand every other position to the parent. Binding the footer posts one
 * request to the OnLoadMoreListener. The mLoadMoreRequested flag then blocks further requests
 * until data arrives through setDatas or addDatas, or the footer layout is set again.
 */
package com.fennoro.olftb.adapter.recyclerview;

import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 单布局（构造时给出 layoutId）或多布局（子类自己 addItemViewDelegate）的列表适配器，
 * 带一个可选的“加载更多”尾部：setLoadMoreView 给出尾部布局（0 为不显示），尾部一出现就
 * 回调 OnLoadMoreListener.onLoadMoreRequested。
 */
public abstract class BaseRecyclerAdapter<T> extends MultiItemTypeAdapter<T> {
    /**
     * View type of the load-more footer; far from the small types the delegates use.
     */
    private static final int TYPE_LOAD_MORE = Integer.MAX_VALUE - 1;

    protected int mLayoutId;
    private int mLoadMoreLayoutId;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Set when a page was requested, cleared when data or the footer changes, so one footer
     * showing asks for one page only.
     */
    private boolean mLoadMoreRequested;

    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }

    public BaseRecyclerAdapter(Context context) {
        super(context);
    }

    public BaseRecyclerAdapter(Context context, int layoutId) {
        // Starts with an empty list, so addDatas can append at once.
        this(context, layoutId, new ArrayList<T>());
    }

    public BaseRecyclerAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas == null ? new ArrayList<T>() : datas);
        mLayoutId = layoutId;
        // In single-layout mode, one delegate claims every item and hands binding to the
        // subclass's convert.
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                BaseRecyclerAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T t, int position);

    @Override
    public void setDatas(List<T> datas) {
        mLoadMoreRequested = false;
        super.setDatas(datas);
    }

    /**
     * 追加一页数据
     */
    public void addDatas(List<T> datas) {
        if (datas == null) {
            return;
        }
        // A list is created first if the parent holds none.
        if (mDatas == null) {
            mDatas = new ArrayList<T>();
        }
        mDatas.addAll(datas);
        // Clearing the flag lets the footer ask for the next page when it shows again below the
        // new rows.
        mLoadMoreRequested = false;
        notifyDataSetChanged();
    }

    /**
     * 设置加载更多的尾部布局，0 表示去掉尾部
     */
    public void setLoadMoreView(int layoutId) {
        mLoadMoreRequested = false;
        // Only a real change redraws the list. Setting the same layout just re-arms the request
        // flag.
        if (mLoadMoreLayoutId != layoutId) {
            mLoadMoreLayoutId = layoutId;
            notifyDataSetChanged();
        }
    }

    /**
     * null 表示不再加载更多
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    private int getDataCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * The footer is shown only under at least one row of data.
     */
    private boolean hasLoadMore() {
        // For example, with 10 rows and a footer layout, getItemCount is 11 and position 10 is the
        // footer. With 0 rows, getItemCount is 0.
        return mLoadMoreLayoutId != 0 && getDataCount() > 0;
    }

    private boolean isLoadMorePosition(int position) {
        return hasLoadMore() && position == getDataCount();
    }

    @Override
    public int getItemCount() {
        return getDataCount() + (hasLoadMore() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isLoadMorePosition(position)) {
            return TYPE_LOAD_MORE;
        }
        return super.getItemViewType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_MORE) {
            return ViewHolder.createViewHolder(mContext, parent, mLoadMoreLayoutId);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (isLoadMorePosition(position)) {
            // 尾部出现即请求下一页；放到下一帧执行，回调里改数据时不会撞上正在进行的布局
            holder.getConvertView().post(new Runnable() {
                @Override
                public void run() {
                    // The conditions are checked again when the post runs, because the listener,
                    // the footer or the flag may have changed since the bind.
                    if (mOnLoadMoreListener != null && !mLoadMoreRequested && hasLoadMore()) {
                        mLoadMoreRequested = true;
                        mOnLoadMoreListener.onLoadMoreRequested();
                    }
                }
            });
            // The footer has no data item, so the parent's binding is skipped.
            return;
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public boolean isFullSpan(int position) {
        return isLoadMorePosition(position);
    }
}
