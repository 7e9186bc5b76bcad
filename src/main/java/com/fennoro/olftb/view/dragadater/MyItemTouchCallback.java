/*
 * Turns ItemTouchHelper gestures into ItemTouchAdapter calls. The layout manager decides which
 * directions are allowed, each drag step reports a from/to position pair, and a finished swipe
 * reports the swiped position. A held row is dimmed and enlarged, and clearView restores it. Drags
 * start only from code, because long-press drag is off.
 */
package com.fennoro.olftb.view.dragadater;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 拖动排序、滑动删除的回调：网格里可以往四个方向拖动，列表里上下拖动、左右滑动删除。
 * 拖动由调用者在长按时 startDrag 开始；位置变化和删除交给适配器
 */
public class MyItemTouchCallback extends ItemTouchHelper.Callback {

    /**
     * 适配器实现：移动和删除数据
     */
    public interface ItemTouchAdapter {
        void onMove(int fromPosition, int toPosition);

        void onSwiped(int position);
    }

    private final ItemTouchAdapter itemTouchAdapter;

    public MyItemTouchCallback(ItemTouchAdapter itemTouchAdapter) {
        this.itemTouchAdapter = itemTouchAdapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With this off, a caller must start drags with ItemTouchHelper.startDrag, for example
        // from OnRecyclerItemClickListener.onLongClick.
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Grids drag in all four directions, and a swipe flag of 0 disables swiping. Lists drag
        // vertically and swipe with START|END, which follow the layout direction, so right-to-left
        // layouts work.
        if (manager instanceof GridLayoutManager || manager instanceof StaggeredGridLayoutManager) {
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, 0);
        }
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Called once for each slot the dragged row crosses. Positions are read from the holders
        // each time, so the adapter is expected to reorder its data and call notifyItemMoved.
        // Returning true reports the move as done.
        itemTouchAdapter.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        itemTouchAdapter.onSwiped(viewHolder.getAdapterPosition());
    }

    /**
     * 拖动中的条目半透明放大
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The holder is null when the selection ends; only a drag gets this styling, not a swipe.
        if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            viewHolder.itemView.setAlpha(0.8f);
            viewHolder.itemView.setScaleX(1.1f);
            viewHolder.itemView.setScaleY(1.1f);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs once the drag or swipe ends. It undoes the alpha and scale set in onSelectedChanged
        // after the base class has reset its own properties.
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setAlpha(1f);
        viewHolder.itemView.setScaleX(1f);
        viewHolder.itemView.setScaleY(1f);
    }
}
