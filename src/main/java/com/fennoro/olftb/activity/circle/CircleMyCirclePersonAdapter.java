/*
 * Binds a work group's members to rows that show a nickname, an avatar and a delete button. A row
 * view is built once per position and kept in viewMap rather than recycled through convertView;
 * later calls for that position reuse it and only rebind the text, image and click listener. The
 * delete button reports its row index to the OnDeleteListioner passed to the constructor.
 */
package com.fennoro.olftb.activity.circle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.GetCircleGropuPerson.User;
import com.fennoro.olftb.view.CircularImage;
import com.fennoro.olftb.view.adeletewidget.OnDeleteListioner;

import java.util.HashMap;
import java.util.List;

public class CircleMyCirclePersonAdapter extends BaseAdapter {
    private List<User> list;
    private Context context;
    private OnDeleteListioner mOnDeleteListioner;

    public CircleMyCirclePersonAdapter(Context context,
                                       OnDeleteListioner mOnDeleteListioner, List<User> list) {
        this.context = context;
        this.mOnDeleteListioner = mOnDeleteListioner;
        this.list = list;
        // Keyed by row position and never cleared, so after setList a cached view is rebound to
        // whatever item now sits at that index.
        viewMap = new HashMap<Integer, View>();
        utils = new BitmapUtils(context);
    }

    private HashMap<Integer, View> viewMap;
    private BitmapUtils utils;

    public List<User> getList() {
        return list;
    }

    /**
     * Only swaps the reference and does not call notifyDataSetChanged; the caller must refresh the
     * list itself, as the activity does by setting the adapter again.
     */
    public void setList(List<User> mylist) {
        this.list = mylist;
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
        // The position doubles as the id, so ids shift when rows are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        if (viewMap.containsKey(position) && viewMap.get(position) != null) {
            view = viewMap.get(position);
            holder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(context,
                    R.layout.item_circle_mycircle_person, null);
            holder = new ViewHolder();
            holder.name = (TextView) view
                    .findViewById(R.id.tv_item_yhkbd_name);
            holder.delete_action = (LinearLayout) view
                    .findViewById(R.id.delete_action);
            holder.iv_head = (CircularImage) view
                    .findViewById(R.id.iv_head);
            view.setTag(holder);
            viewMap.put(position, view);
        }
        holder.name.setText(list.get(position).nickName);

        // Created on every bind so the listener captures this call's position rather than the
        // position the cached view was first built for.
        android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnDeleteListioner != null) {
                    mOnDeleteListioner.onDelete(position);
                }
            }
        };
        holder.delete_action.setOnClickListener(onClickListener);
        // Passes the avatar address to BitmapUtils, which loads it into the image view.
        utils.display(holder.iv_head, list.get(position).head);
        return view;
    }


    public static class ViewHolder {
        public TextView name;
        public LinearLayout delete_action;
        public CircularImage iv_head;

    }
}
