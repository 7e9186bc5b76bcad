/*
 * Backs a list view of third-level product kinds, where each row shows a kind's name. Tapping a
 * row opens AllProductActivity with that kind's name and classId plus the adapter-wide isGroup and
 * isFws values. Those two values are read when the row is tapped, so setIsGroup and setIsFws only
 * need to be called before any tap, not before binding.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.AllProductActivity;
import com.fennoro.olftb.bean.jsonbean.GetProductKind2;

import java.util.ArrayList;
import java.util.List;

public class AllProductKindAdapter2 extends BaseAdapter {
    /**
     * Starts empty, so getCount is zero until addRes or upDateRes copies elements in. Both copy
     * into this list rather than keeping the caller's list.
     */
    private List<GetProductKind2.ThirdKind> list = new ArrayList<>();
    private Context context;
    private String isGroup;
    int isFws;

    public AllProductKindAdapter2(Context context) {
        this.context = context;
    }

    public void setIsFws(int isFws) {
        this.isFws = isFws;
    }

    /**
     * Appends to what is already held, so calling it twice with the same list shows every kind
     * twice; upDateRes clears first instead.
     */
    public void addRes(List<GetProductKind2.ThirdKind> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void setIsGroup(String isGroup) {
        this.isGroup = isGroup;
    }
    public void upDateRes(List<GetProductKind2.ThirdKind> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflates only when no recycled row is given; the holder stored in the tag spares a
        // findViewById on every bind.
        if (view == null) {
            view = View.inflate(context, R.layout.item_search_page, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) view.findViewById(R.id.tv_item);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_name.setText(list.get(position).name);
        // The listener is set again on every bind so that a recycled row opens the kind at its
        // current position rather than the one it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AllProductActivity.class);
                intent.putExtra("name", list.get(position).name);
                intent.putExtra("classId", list.get(position).classId);
                intent.putExtra("isGroup", isGroup);
                intent.putExtra("isFws",isFws);
                context.startActivity(intent);
            }
        });
        return view;
    }

    private class ViewHolder {
        private TextView tv_name;
    }
}
