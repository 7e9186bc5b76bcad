/*
 * Adapts a list to a RecyclerView whose rows can be of several kinds, each handled by an
 * ItemViewDelegate registered through addItemViewDelegate. For each position the adapter asks
 * mItemViewDelegateManager for a view type and builds a ViewHolder from the layout of that type's
 * delegate. On bind it first sets the click and long-click listeners, then has the manager convert
 * the holder with its item. Delegates should be registered before the RecyclerView asks for views,
 * because getItemViewType falls back to the default type while none are registered. Under a
 * GridLayoutManager, rows for which isFullSpan returns true take the whole width.
 */
package com.fennoro.olftb.adapter.recyclerview;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    protected OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    protected ItemViewDelegateManager mItemViewDelegateManager;
    private int SpanCount;

    /**
     * Subclasses return true for positions that should fill a whole grid row; this default keeps
     * every position at one span.
     */
    public boolean isFullSpan(int position) {
        return false;
    }

    public MultiItemTypeAdapter(Context context) {
        mContext = context;
        mDatas = new ArrayList<>();
        mItemViewDelegateManager = new ItemViewDelegateManager<>();
    }

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
        mItemViewDelegateManager = new ItemViewDelegateManager<>();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);
    }
    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
    @Override
    public int getItemViewType(int position) {
        if (!useItemViewDelegateManager()) return super.getItemViewType(position);
        return mItemViewDelegateManager.getItemViewType(mDatas.get(position), position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type from getItemViewType selects the delegate, and that delegate's layout id
        // is inflated into the new holder.
        int layoutId = mItemViewDelegateManager.getItemViewDelegate(viewType).getItemViewLayoutId();
        ViewHolder holder = ViewHolder.createViewHolder(mContext, parent, layoutId);

        return holder;
    }

    public void convert(ViewHolder holder, T t) {
        // Passes the holder's current adapter position, not the position given to
        // onBindViewHolder.
        mItemViewDelegateManager.convert(holder, t, holder.getAdapterPosition());
    }

    /**
     * Listeners are attached again on each bind and capture that bind's position. The listener
     * fields are read at click time, so listeners set after binding still take effect. With no
     * long-click listener the handler returns false and the long press is not consumed.
     */
    protected void setListener(final ViewHolder viewHolder, int position) {
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, viewHolder, position);
                }

            }
        });

        viewHolder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (mOnItemLongClickListener != null) {
                    return mOnItemLongClickListener.onItemLongClick(v, viewHolder, position);
                }
                return false;
            }
        });
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Listeners go on before convert, so a delegate can still replace them on the convert
        // view.
        setListener(holder, position);
        convert(holder, mDatas.get(position));
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.getSpanSizeLookup();
            // Replaces any existing span lookup. For example, with a span count of 3 a full-span
            // position takes 3 spans and every other position takes 1.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isFullSpan(position) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    public T getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    /**
     * 获取数据
     *
     * @return
     */
    public List<T> getDatas() {
        return mDatas;
    }

    /**
     * 设置数据
     *
     * @param datas
     */
    public void setDatas(List<T> datas) {
        // Replaces the list by reference and redraws every row.
        mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Returns this so registrations can be chained; the overload below registers with an explicit
     * view type.
     */
    public MultiItemTypeAdapter addItemViewDelegate(ItemViewDelegate<T> itemViewDelegate) {
        mItemViewDelegateManager.addDelegate(itemViewDelegate);
        return this;
    }

    public MultiItemTypeAdapter addItemViewDelegate(int viewType, ItemViewDelegate<T> itemViewDelegate) {
        mItemViewDelegateManager.addDelegate(viewType, itemViewDelegate);
        return this;
    }

    protected boolean useItemViewDelegateManager() {
        // True once at least one delegate is registered.
        return mItemViewDelegateManager.getItemViewDelegateCount() > 0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.mOnItemLongClickListener = onItemLongClickListener;
    }

    /**
     * Returns defaultStr when str is null or empty.
     */
    protected String notNull(String str, String defaultStr) {
        if (!TextUtils.isEmpty(str)) {
            return str;
        }
        return defaultStr;
    }

    protected
    @ColorInt
    int getColor(@ColorRes int colorRes) {
        return ContextCompat.getColor(mContext, colorRes);
    }

    protected int getDimensionPixelSize(@DimenRes int id) {
        return mContext.getResources().getDimensionPixelSize(id);
    }

    protected float getDimension(@DimenRes int id) {
        return mContext.getResources().getDimension(id);
    }
}
