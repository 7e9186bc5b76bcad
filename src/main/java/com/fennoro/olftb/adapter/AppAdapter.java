/*
 * Drives an editable RecyclerView of applications whose rows can be deleted, appended, reordered
 * by drag and swiped away; onMove and onSwiped are the ItemTouchAdapter callbacks a touch helper
 * calls. The delete button and removeApplicationsBeans find their row by name, not by position.
 * Additions and removals first send an item-level notification, then post a full
 * notifyDataSetChanged 500 ms later so every visible row is bound again. The delete button reports
 * the removed name to OnRemoveListener only after that delay, while a drag reports to
 * OnMoveListener at once.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.ApplicationsBean;
import com.fennoro.olftb.view.dragadater.MyItemTouchCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppAdapterViewHolder> implements MyItemTouchCallback.ItemTouchAdapter {

    Context context;
    List<ApplicationsBean> applicationsBeans;

    public void setOnRemoveAdapter(OnRemoveListener onRemoveAdapter) {
        this.onRemoveAdapter = onRemoveAdapter;
    }

    OnRemoveListener onRemoveAdapter;
    public void setOnMoveListener(OnMoveListener onMoveListener) {
        this.onMoveListener = onMoveListener;
    }

    OnMoveListener onMoveListener;

    public interface OnRemoveListener {
        void onRemovr(String ico);
    }

    public interface OnMoveListener {
        void onMove();
    }

    public AppAdapter(Context context) {
        this.context = context;
        applicationsBeans = new ArrayList<>();
    }

    public List<ApplicationsBean> getApplicationsBeans() {
        return applicationsBeans;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later edits here also change that
     * list, and getApplicationsBeans hands back the same object.
     */
    public void setApplicationsBeans(List<ApplicationsBean> applicationsBeans) {
        this.applicationsBeans = applicationsBeans;
        notifyDataSetChanged();
    }

    /**
     * Only the first bean with an equal name is removed; if no name matches, nothing changes and
     * no refresh is posted.
     */
    public void removeApplicationsBeans(ApplicationsBean applicationsBean) {
        for (int i = 0; i < applicationsBeans.size(); i++) {
            if (applicationsBeans.get(i).getName().equals(applicationsBean.getName())) {
                applicationsBeans.remove(i);
                notifyItemRemoved(i);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppAdapter.this.notifyDataSetChanged();
                    }
                }, 500);
                break;
            }
        }
    }

    /**
     * The new bean goes at the end, so the inserted position is size minus one after the add. For
     * example, with 3 items the new one is at index 3.
     */
    public void addApplicationsBeans(ApplicationsBean applicationsBeans) {
        this.applicationsBeans.add(applicationsBeans);
        notifyItemInserted(this.applicationsBeans.size() - 1);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppAdapter.this.notifyDataSetChanged();
            }
        }, 500);
    }

    @Override
    public int getItemCount() {
        return applicationsBeans.size();
    }

    @Override
    public AppAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppAdapterViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_more_app_edit, parent, false));
    }

    @Override
    public void onBindViewHolder(final AppAdapterViewHolder holder, final int position) {
        holder.tv_title.setText(applicationsBeans.get(position).getName());
        // getIco is used directly as a drawable resource id.
        holder.iv_head.setImageDrawable(context.getResources().getDrawable(applicationsBeans.get(position).getIco()));
        final String currTitle = applicationsBeans.get(position).getName();
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searches by the name captured at bind time, because the bound position can be
                // stale after earlier removals or moves.
                for (int j = 0; j < applicationsBeans.size(); j++) {
                    if (applicationsBeans.get(j).getName().equals(currTitle)) {
                        notifyItemRemoved(j);
                        applicationsBeans.remove(j);
                        break;
                    }
                }
                // The listener gets the removed name, not a position, and only once the delayed
                // full refresh has run.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppAdapter.this.notifyDataSetChanged();
                        if (onRemoveAdapter != null) {
                            onRemoveAdapter.onRemovr(currTitle);
                        }
                    }
                }, 500);
            }
        });
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        // Shifts by adjacent swaps so the items in between each move one slot. For example,
        // [a,b,c,d] moved from 1 to 3 becomes [a,c,b,d], then [a,c,d,b].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(applicationsBeans, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(applicationsBeans, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
        if (onMoveListener != null) {
            onMoveListener.onMove();
        }
    }

    @Override
    public void onSwiped(int position) {
        // Removes by position, with no delayed refresh and no call to OnRemoveListener.
        applicationsBeans.remove(position);
        notifyItemRemoved(position);
    }

    class AppAdapterViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_head, iv_delete;
        TextView tv_title;

        public AppAdapterViewHolder(View itemView) {
            super(itemView);
            iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }
}
