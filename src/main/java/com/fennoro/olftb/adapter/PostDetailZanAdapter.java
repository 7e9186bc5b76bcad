/*
 * Lists the users who praised a post as avatars in an AdapterView, loading each head image from a
 * fixed image host and opening that user's UserInfoActivity on tap. addRes appends a page of users
 * and upDateRes replaces the whole set; both refresh the view.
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
import com.fennoro.olftb.bean.jsonbean.PraiseUser;
import com.fennoro.olftb.utils.GlideHelper;

import java.util.ArrayList;
import java.util.List;

public class PostDetailZanAdapter extends BaseAdapter {

    private Context context;
    private List<PraiseUser> list;

    /**
     * The given list is kept, not copied, so addRes and upDateRes also change the caller's list.
     */
    public PostDetailZanAdapter(Context context, List<PraiseUser> list) {
        this.context = context;
        this.list = list;
    }

    public PostDetailZanAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    /**
     * New users go after the existing ones, and the whole list is redrawn.
     */
    public void addRes(List<PraiseUser> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void upDateRes(List<PraiseUser> list) {
        // Clearing and then adding replaces the contents while the adapter keeps the same list
        // object.
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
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
        ViewHolder viewHolder;

        if (convertView == null) {
            // A new row is inflated only when no recycled view is given. Its ImageView is cached
            // in the tag, so later binds skip findViewById.
            convertView = View.inflate(context, R.layout.item_dianzan, null);
            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id
                    .dianzan_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GlideHelper.with(context, "http://image.pictures.example/" + list.get(position).getHeadImage(), 2).into
                (viewHolder.image);

        // The listener is rebound on every getView, so a recycled row opens the user at its
        // current position, always with flag 0.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserInfoActivity.class);
                intent.putExtra("userid", list.get(position).getForumUserId());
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
