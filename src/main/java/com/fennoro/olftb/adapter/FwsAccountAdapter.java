/*
 * Lists accounts in a RecyclerView whose rows are swipe-menu layouts, with a browse mode and an
 * edit mode. setEdit flips the shared mode flag and rebinds every row. convert then sets icon
 * visibility and whether swiping is allowed. It also routes taps on the row content and on the
 * delete entry to the listener given at construction, by row position.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.view.View;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.jsonbean.FwsAccountBean;

public class FwsAccountAdapter extends BaseRecyclerAdapter<FwsAccountBean.DataBean.AccountsBean> {

    /**
     * Shared by all rows. It is changed only through setEdit, which redraws the list so each row
     * picks up the new mode.
     */
    private boolean isEdit;
    private OnItemSwipeMenuClickListener onItemSwipeMenuClickListener;

    public void setEdit(boolean edit) {
        isEdit = edit;
        notifyDataSetChanged();
    }

    public FwsAccountAdapter(Context context, OnItemSwipeMenuClickListener onItemSwipeMenuClickListener) {
        super(context, R.layout.item_fws_account);
        this.onItemSwipeMenuClickListener = onItemSwipeMenuClickListener;
    }

    @Override
    protected void convert(ViewHolder holder, FwsAccountBean.DataBean.AccountsBean item, int position) {
        holder.setText(R.id.tvAccountName, item.getSupName());
        SwipeMenuLayout swipeMenuLayout = ((SwipeMenuLayout)holder.getView(R.id.layoutRoot));
        // Edit mode shows the delete icon, hides the selection mark while keeping its space, and
        // lets the row swipe open. Browse mode removes the delete icon and shows the mark only on
        // accounts whose isActive is 1.
        if (isEdit) {
            holder.setVisible(R.id.ivDel, View.VISIBLE);
            holder.setVisible(R.id.ivSel, View.INVISIBLE);
            swipeMenuLayout.setSwipeEnable(true);
        } else {
            holder.setVisible(R.id.ivDel, View.GONE);
            holder.setVisible(R.id.ivSel, item.getIsActive() == 1 ? View.VISIBLE : View.INVISIBLE);
            swipeMenuLayout.setSwipeEnable(false);
        }
        // Tapping the delete icon only opens the swipe menu; the delete callback fires on a tap on
        // tvDel.
        holder.setOnClickListener(R.id.ivDel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeMenuLayout.smoothExpand();
            }
        });
        holder.setOnClickListener(R.id.layout_content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when this row was bound; all three listeners are
                // replaced on every bind.
                onItemSwipeMenuClickListener.onItemClick(position);
            }
        });
        holder.setOnClickListener(R.id.tvDel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemSwipeMenuClickListener.onDelClick(position);
            }
        });
    }

    /**
     * Callbacks receive adapter positions, not account objects, so the caller resolves them
     * against its own data.
     */
    public interface OnItemSwipeMenuClickListener {
        void onItemClick(int pos);
        void onDelClick(int pos);
    }
}
