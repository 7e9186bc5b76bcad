/*
 * Shows buyer comments as rows with avatar, name, time and text, and reuses row views through a
 * ViewHolder kept in each view's tag. A null list counts as zero rows. setList swaps the data
 * without a refresh, so callers follow it with notifyDataSetChanged. Avatars are loaded through
 * the shared BitmapHelp on every bind.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.CommentList;
import com.fennoro.olftb.manager.BitmapHelp;

import java.util.List;

/**
 * 买家评论列表：头像、昵称、时间、内容
 */
public class CommentListAdapter extends BaseAdapter {
    private Context context;
    private List<CommentList.Comment> list;

    public CommentListAdapter(Context context, List<CommentList.Comment> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row inflates its layout and looks up its views; a reused row takes the holder
        // from its tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.comment_list_item, null);
            holder = new ViewHolder();
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommentList.Comment comment = list.get(position);
        holder.tv_name.setText(comment.name);
        // 优先显示服务端格式化好的时间
        holder.tv_time.setText(TextUtils.isEmpty(comment.datetimeStr) ? comment.datetime : comment.datetimeStr);
        holder.tv_content.setText(comment.content);
        // The avatar is set on every bind, so a reused row is given the current commenter's
        // picture.
        BitmapHelp.getBitmapHelp().displayProductBitmap(context, holder.iv_head, comment.head);
        return convertView;
    }

    private class ViewHolder {
        ImageView iv_head;
        TextView tv_name;
        TextView tv_time;
        TextView tv_content;
    }

    public List<CommentList.Comment> getList() {
        // Returns the live list, so changes made to it show after notifyDataSetChanged.
        return list;
    }

    public void setList(List<CommentList.Comment> list) {
        this.list = list;
    }
}
