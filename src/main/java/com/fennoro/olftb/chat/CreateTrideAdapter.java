/*
 * Fills a list of users with avatar, nickname, a check mark and a pinyin header over each new
 * group. It reads straight from the list passed to the constructor, which getUserList hands back,
 * so what that list holds is what the rows show once views refresh. selectUserList, also supplied
 * by the caller, only decides which check image a row shows.
 */
package com.fennoro.olftb.chat;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.GetMyConcerned;
import com.fennoro.olftb.utils.GlideHelper;

import java.util.List;

public class CreateTrideAdapter extends ArrayAdapter<GetMyConcerned.User> {

    private static final String TAG = "CreateTrideAdapter";
    List<GetMyConcerned.User> userList;
    private LayoutInflater layoutInflater;
    private Context context;

    public List<GetMyConcerned.User> getUserList() {
        // Returns the same list the adapter reads, not a copy, so changes made through it change
        // the rows.
        return userList;
    }

    List<GetMyConcerned.User> selectUserList;

    public CreateTrideAdapter(Context context, int resource, List<GetMyConcerned.User> objects, List<GetMyConcerned.User> selectList) {
        // The superclass gets no items. getItem and getCount are overridden to use userList.
        super(context, resource);
        userList = objects;
        this.selectUserList = selectList;
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.tride_item_friend, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_friend);
            holder.rl_friend = (LinearLayout) convertView.findViewById(R.id.rl_friend);
            holder.nameTextview = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvHeader = (TextView) convertView.findViewById(R.id.contact_item_header);
            holder.check = (ImageView) convertView.findViewById(R.id.check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GetMyConcerned.User contact = getItem(position);
        // A null entry is only logged, and the recycled row keeps its previous contents.
        if (contact == null) {

            Log.d(TAG, "" + position);

        } else {
            GlideHelper.with(context, contact.getHead(), 2).into(holder.avatar);
            holder.nameTextview.setText(contact.getNickName());

            holder.check.setVisibility(View.VISIBLE);
            // Selection is decided by List.contains, and so by the User's equals. Selected rows
            // get circle2 and all others get circle.
            if (selectUserList.contains(contact)) {
                holder.check.setImageResource(R.drawable.circle2);
            } else {
                holder.check.setImageResource(R.drawable.circle);
            }
            // The header is the row's pinyin. It shows on row 0 and wherever it differs from the
            // previous row's, so pinyin B,B,C shows B, nothing, then C. Only neighbours are
            // compared, so the list must be sorted by pinyin for each letter to appear once.
            if (position == 0) {
                holder.tvHeader.setVisibility(View.VISIBLE);
                holder.tvHeader.setText(userList.get(position).getPinyin());
            } else {
                String firstLetter = userList.get(position - 1).getPinyin();
                if (userList.get(position).getPinyin().equals(firstLetter)) {
                    holder.tvHeader.setVisibility(View.GONE);
                } else {
                    holder.tvHeader.setVisibility(View.VISIBLE);
                    holder.tvHeader.setText(userList.get(position).getPinyin());
                }
            }
        }
        return convertView;
    }

    @Override
    public GetMyConcerned.User getItem(int position) {
        // Reads the caller's list directly, so an index past its end throws.
        return userList.get(position);
    }

    @Override
    public int getCount() {
        return userList.size();
    }


    private static class ViewHolder {
        ImageView avatar;
        TextView nameTextview;
        TextView tvHeader;
        LinearLayout rl_friend;
        ImageView check;
    }
}
