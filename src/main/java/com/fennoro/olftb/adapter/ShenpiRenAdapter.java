/*
 * Shows a row of approver avatars and opens a user's profile when one is tapped. addRes appends to
 * the adapter's own list and upDateRes replaces its contents; both copy the given items in and
 * tell the list view to redraw.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.UserInfoActivity;
import com.fennoro.olftb.bean.jsonbean.WorkPlanInfoJson;
import com.fennoro.olftb.utils.GlideHelper;

import java.util.ArrayList;
import java.util.List;

public class ShenpiRenAdapter extends BaseAdapter{

    private Context context;
    private List<WorkPlanInfoJson.DataBean.ApproversBean> list;

    public ShenpiRenAdapter(Context context) {
        this.context = context;
        this.list = new ArrayList<>();
    }

    public void addRes(List<WorkPlanInfoJson.DataBean.ApproversBean> list) {
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    public void upDateRes(List<WorkPlanInfoJson.DataBean.ApproversBean> list) {
        // Clearing and refilling keeps the same list object, so the adapter never holds the
        // caller's list.
        this.list.clear();
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_dianzan, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.dianzan_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The stored head value is a path that is appended to a fixed image host to form the URL.
        GlideHelper.with(context,"http://image.photohost.example/"+ list.get(position).getHead(),2).into(holder.image);
        // The listener is set again on every bind so a reused view opens the profile for its
        // current position, sending the approver id under "userid" and 0 under "flag".
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,UserInfoActivity.class);
                intent.putExtra("userid", list.get(position).getId());
                intent.putExtra("flag", 0);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        private ImageView image;

    }
}
