/*
 * Lists the user's group chats, one row per TIMGroupInfo, using the first face URL as the avatar
 * and showing the group name. The list belongs to the caller and is read on every getView, so the
 * page adds faces to an info and then calls notifyDataSetChanged to show them.
 */
package com.fennoro.olftb.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.TIMGroupInfo;
import com.fennoro.olftb.utils.GlideHelper;

import java.util.List;

/**
 * 我的群聊列表：群头像（第一个成员头像）和群名。成员头像是异步补进 faceUrl 列表的，补完由页面刷新。
 */
public class MyTrideContactAdapter extends BaseAdapter {
    private Context context;
    private List<TIMGroupInfo> list;

    public MyTrideContactAdapter(Context context, List<TIMGroupInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public TIMGroupInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No view holder is used: findViewById runs on every bind, and a recycled row has its
        // avatar and name overwritten each time.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_tride_contact, null);
        }
        TIMGroupInfo info = list.get(position);
        ImageView ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
        List<String> faces = info.getFaceUrl();
        if (faces != null && faces.size() > 0) {
            GlideHelper.with(context, faces.get(0), 4).into(ivHead);
        } else {
            // Resetting to the default avatar matters on a recycled row; otherwise the previous
            // group's picture would stay.
            ivHead.setImageResource(R.drawable.personal_head);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getGroupName());
        return convertView;
    }
}
