/*
 * Drives a group's member list, drawing an avatar, a nickname, an optional check circle and a
 * letter header on each row. The rows and the picked members are both lists owned by the caller,
 * and the adapter only reads them. The screen edits selectList, then calls notifyDataSetChanged or
 * setSelectDelete to redraw. getSections builds two lookup tables from runs of equal headers, and
 * the letter bar uses them through getPositionForSection and getSectionForPosition. Rows should
 * arrive sorted by header, because both the headers and the sections compare each row only with
 * the one before it.
 */
package com.fennoro.olftb.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.GetPersonChat;
import com.fennoro.olftb.utils.GlideHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员列表（可进入删除模式）。setSelectDelete(true) 后每行显示勾选框，之前只有已选的行显示；已选成员在 selectList 里；
 * isSelf 不为 "0" 的是自己，不能选。行按 header 字母分组，右侧字母条通过 SectionIndexer 跳转。
 */
public class DeleteTrideAdapter extends ArrayAdapter<GetPersonChat.Friend> implements SectionIndexer {
    private List<GetPersonChat.Friend> userList;
    private List<GetPersonChat.Friend> selectUserList;
    private LayoutInflater layoutInflater;
    private Context context;
    private boolean selectDelete;
    private SparseIntArray positionOfSection;
    private SparseIntArray sectionOfPosition;

    /**
     * resource is kept for the signature the screens use; rows use tride_item_friend like the
     * other member pickers here.
     */
    public DeleteTrideAdapter(Context context, int resource, List<GetPersonChat.Friend> objects, List<GetPersonChat.Friend> selectList) {
        // super receives no objects, so the base ArrayAdapter's own list stays empty; getItem and
        // getCount are overridden to read userList instead.
        super(context, resource);
        this.context = context;
        this.userList = objects;
        this.selectUserList = selectList;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * 进入/退出删除选择模式
     */
    public void setSelectDelete(boolean selectDelete) {
        this.selectDelete = selectDelete;
        notifyDataSetChanged();
    }

    @Override
    public GetPersonChat.Friend getItem(int position) {
        return userList.get(position);
    }

    @Override
    public int getCount() {
        return userList == null ? 0 : userList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.tride_item_friend, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_friend);
            holder.nameTextview = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvHeader = (TextView) convertView.findViewById(R.id.contact_item_header);
            holder.check = (ImageView) convertView.findViewById(R.id.check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GetPersonChat.Friend friend = getItem(position);
        GlideHelper.with(context, friend.getHead(), 4).into(holder.avatar);
        holder.nameTextview.setText(friend.getNickName());
        // contains relies on Friend's equals, so whether a row counts as picked depends on how
        // Friend instances compare.
        boolean selected = selectUserList != null && selectUserList.contains(friend);
        // In select mode every selectable row shows its box; otherwise only picked rows show one.
        if ("0".equals(friend.getIsSelf()) && (selectDelete || selected)) {
            holder.check.setVisibility(View.VISIBLE);
            holder.check.setImageResource(selected ? R.drawable.circle2 : R.drawable.circle);
        } else {
            holder.check.setVisibility(View.GONE);
        }
        // 每组第一行显示字母头
        String header = friend.getHeader();
        // The header shows only where a new letter starts: on row 0 when it has one, or when it
        // differs from the row above; headers A, A, B show on rows 0 and 2.
        if (TextUtils.isEmpty(header) || (position > 0 && header.equals(getItem(position - 1).getHeader()))) {
            holder.tvHeader.setVisibility(View.GONE);
        } else {
            holder.tvHeader.setVisibility(View.VISIBLE);
            holder.tvHeader.setText(header);
        }
        return convertView;
    }

    @Override
    public Object[] getSections() {
        // Both tables are rebuilt on every call, so calling getSections after the data changes
        // refreshes the jump targets. A null header counts as "", giving it its own section. For
        // example, headers A, A, B, null give sections [A, B, ""], positionOfSection {0:0, 1:2,
        // 2:3} and sectionOfPosition {0:0, 1:0, 2:1, 3:2}.
        positionOfSection = new SparseIntArray();
        sectionOfPosition = new SparseIntArray();
        List<String> letters = new ArrayList<String>();
        for (int i = 0; i < getCount(); i++) {
            String letter = getItem(i).getHeader();
            if (letters.isEmpty() || !letters.get(letters.size() - 1).equals(letter == null ? "" : letter)) {
                letters.add(letter == null ? "" : letter);
                positionOfSection.put(letters.size() - 1, i);
            }
            sectionOfPosition.put(i, letters.size() - 1);
        }
        return letters.toArray(new String[letters.size()]);
    }

    @Override
    public int getPositionForSection(int section) {
        // The tables are built lazily only the first time; after that they reflect the data as of
        // the last getSections call. SparseIntArray.get returns 0 for an unknown key, so an
        // out-of-range section maps to the top.
        if (positionOfSection == null) {
            getSections();
        }
        return positionOfSection.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        if (sectionOfPosition == null) {
            getSections();
        }
        return sectionOfPosition.get(position);
    }

    private static class ViewHolder {
        ImageView avatar;
        TextView nameTextview;
        TextView tvHeader;
        ImageView check;
    }
}
