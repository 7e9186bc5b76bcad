/*
 * Renders statistics in a RecyclerView with two row kinds, chosen per item. Rows with an amount
 * show a title, the amount and an optional percentage, while rows without an amount show only a
 * title as a header. Each kind is registered in the constructor as a delegate with its own layout.
 * The adapter's own convert is empty because the delegates do all the binding. When the list uses
 * a GridLayoutManager, onAttachedToRecyclerView installs a span lookup so header rows and data
 * rows take different widths.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ItemViewDelegate;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;

public class FwsStatisticalDataAdapter extends BaseRecyclerAdapter<StatisticalDataBean> {


    /**
     * Keys for the two delegates. The span lookup compares against TYPE_TITLE, so these must stay
     * the keys passed to addItemViewDelegate.
     */
    private final int TYPE_ITEM = 291;
    private final int TYPE_TITLE = 564;

    public FwsStatisticalDataAdapter(Context context) {
        super(context);
        addItemViewDelegate(TYPE_ITEM, new ItemViewDelegate<StatisticalDataBean>() {
            @Override
            public boolean isForViewType(StatisticalDataBean item, int position) {
                // The two predicates are complements on the amount text, so each item matches
                // exactly one delegate.
                return !TextUtils.isEmpty(item.getAmount());
            }

            @Override
            public void convert(ViewHolder holder, StatisticalDataBean item, int position) {
                // An item with an amount but no title is bound as a blank cell. All three texts
                // are cleared, so a recycled view shows nothing from its previous item.
                if (!TextUtils.isEmpty(item.getTitle())) {
                    holder.setText(R.id.tvTitle, item.getTitle());
                    holder.setText(R.id.tvAmount, item.getAmount());
                    // The percent sign is appended here, so "12.5" shows as 12.5%; an empty
                    // percentage clears the text.
                    if (!TextUtils.isEmpty(item.getPercentage())) {
                        holder.setText(R.id.tvPercentage,item.getPercentage() + "%");
                    } else {
                        holder.setText(R.id.tvPercentage, "");
                    }
                } else {
                    holder.setText(R.id.tvTitle, "");
                    holder.setText(R.id.tvAmount,"");
                    holder.setText(R.id.tvPercentage,"");
                }
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_fws_statistical;
            }
        });
        addItemViewDelegate(TYPE_TITLE, new ItemViewDelegate<StatisticalDataBean>() {
            @Override
            public boolean isForViewType(StatisticalDataBean item, int position) {
                // An empty or null amount marks the item as a header row.
                return TextUtils.isEmpty(item.getAmount());
            }

            @Override
            public void convert(ViewHolder holder, StatisticalDataBean item, int position) {
                holder.setText(R.id.tvTitle, item.getTitle());
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_fws_statistical_title;
            }
        });
    }



    @Override
    protected void convert(ViewHolder holder, StatisticalDataBean item, int position) {

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        //获取gridlayoutmanager
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // With any other layout manager, no span lookup is installed.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // A header row spans 1 and every other row spans 2. For example, with a span
                    // count of 2, a data row fills a whole line while two headers can sit side by
                    // side.
                    if (getItemViewType(position) != TYPE_TITLE) {
                        return 2;
                    } else {
                        return 1;
                    }

                }
            });
        }

    }

}
