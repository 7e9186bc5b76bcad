/*
 * Shows a user list ordered by sorting display names with PinyinComparator, with a letter header
 * above the first row of each initial and a tappable choice icon on each row. updateRes copies the
 * users and builds mNicks, a parallel array of "name##index" strings, and sorts only that array.
 * getView reads the index back out of each sorted entry, so the users list itself keeps its input
 * order. Taps on the icon report the user's index in that unsorted list to the
 * OnChooseClickListener.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.GetMyConcerned;
import com.fennoro.olftb.manager.BitmapHelp;
import com.fennoro.olftb.view.aCircleFriend.PinyinComparator;
import com.fennoro.olftb.view.aCircleFriend.Trans2PinYin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChooseTeachAdapter extends BaseAdapter {
    /**
     * Kept in input order; rows are mapped onto it through mNicks.
     */
    private List<GetMyConcerned.User> datas = new ArrayList<GetMyConcerned.User>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * One "displayName##index" entry per user, sorted; rebuilt together with datas in updateRes so
     * both have the same length and getCount matches it.
     */
    private String[] mNicks;
    private OnChooseClickListener onChooseClickListener;

    public void setOnChooseClickListener(OnChooseClickListener onChooseClickListener) {
        this.onChooseClickListener = onChooseClickListener;
    }

    public ChooseTeachAdapter(Context ctx) {
        context = ctx;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The display name is the remark name when it is non-empty, else the nickname. Example: users
     * [A, B] give entries "nameA##0" and "nameB##1"; whatever order the sort produces, each suffix
     * still points back to its user in datas.
     */
    public void updateRes(List<GetMyConcerned.User> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        mNicks = new String[this.datas.size()];
        for (int i = 0; i < datas.size(); i++) {
            //在进行排序之前，为每个条只的赋予一个序号,以便在排序后能够找到其确定的名字.
            String name = TextUtils.isEmpty(datas.get(i).getRemarkName()) ? datas.get(i).getNickName() : datas.get(i).getRemarkName();
            mNicks[i] = name + "##" + i;
        }
        Arrays.sort(mNicks, new PinyinComparator());//对字符串进行排序

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (null == datas) ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Turns the list position into the user's index in datas by taking the text after "##";
        // e.g. an entry "Li##1" at position 0 means row 0 shows datas.get(1).
        int i = Integer.parseInt(mNicks[position].split("##")[1]);

        String nick = null;
        if (TextUtils.isEmpty(datas.get(i).getRemarkName())) {
            nick = datas.get(i).getNickName();
        } else {
            nick = datas.get(i).getRemarkName();
        }

        // Stores the unsorted index on the user object itself, so code that later holds the user
        // can find its slot in datas.
        datas.get(i).setIndex(i);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contact_item, parent, false);

            holder = new ViewHolder();
            holder.tvCatalog = (TextView) convertView.findViewById(R.id.contactitem_catalog);
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.contactitem_avatar_iv);
            holder.tvNick = (TextView) convertView.findViewById(R.id.contactitem_nick);
            holder.sign = (TextView) convertView.findViewById(R.id.contactitem_sign);
            holder.contactitem_layout = (LinearLayout) convertView.findViewById(R.id.contactitem_layout);
            holder.isChecked = (ImageView) convertView.findViewById(R.id.chooseTeacher_type);
            convertView.setTag(holder);
            // Made visible once when the row is inflated; recycled rows keep this setting.
            holder.isChecked.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        // The selected state is set from isChoose on every bind, so a recycled row never keeps the
        // previous user's state.
        if (datas.get(i).isChoose()) {
            holder.isChecked.setSelected(true);
        } else {
            holder.isChecked.setSelected(false);
        }

        // Stays "#" when the first pinyin character is not a letter, or when the conversion throws
        // (for example a null nick fails at toUpperCase).
        String currentStr = "#";
        try {
            // 以首次出现该首字母的位置作为分类的标准
            currentStr = Trans2PinYin.trans2PinYin(nick.toUpperCase()).substring(0, 1);
            if (!currentStr.matches("[a-zA-Z]+")) {
                currentStr = "#";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (position == 0) {
            holder.tvCatalog.setVisibility(View.VISIBLE);
            holder.tvCatalog.setText(currentStr);
        } else {
            // The previous row's initial comes from its sorted entry; the "##index" suffix does
            // not affect the first character. A header shows only where this initial differs, e.g.
            // initials L, L, Z give headers on rows 0 and 2.
            String previousStr = Trans2PinYin.trans2PinYin(mNicks[position - 1].toUpperCase()).substring(0, 1);
            if (!previousStr.matches("[a-zA-Z]+")) {
                previousStr = "#";
            }
            if (currentStr.equals(previousStr)) {
                holder.tvCatalog.setVisibility(View.GONE);
            } else {
                holder.tvCatalog.setVisibility(View.VISIBLE);
                holder.tvCatalog.setText(currentStr);
            }
        }
        BitmapHelp.getBitmapHelp().displayProductBitmap(context, holder.ivAvatar, datas.get(i).getHead());
        holder.tvNick.setText(nick);
        holder.sign.setText(datas.get(i).introduction);
        holder.contactitem_layout.setTag(i);
        // The listener receives i, the index in datas, not the visible position.
        holder.isChecked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChooseClickListener.setPosition(i);
            }
        });
        return convertView;
    }

    public List<GetMyConcerned.User> getDatas() {
        return datas;
    }

    public interface OnChooseClickListener {
        void setPosition(int position);
    }

    private class ViewHolder {
        TextView tvCatalog;// 目录
        ImageView ivAvatar;// 头像
        TextView tvNick;// 昵称
        TextView sign;// 签名
        LinearLayout contactitem_layout;
        ImageView isChecked;
    }

}
