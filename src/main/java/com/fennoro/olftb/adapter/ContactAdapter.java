/*
 * Shows contacts sorted by the User type's own ordering, each with an avatar, a display name and a
 * catalog header from getPinyin above the first row of each group. upDateRes replaces and sorts
 * the rows. getView compares each row's pinyin with the previous row's to decide whether the
 * header shows.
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
import com.fennoro.olftb.utils.GlideHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactAdapter extends BaseAdapter {
  private Context mContext;

  private List<GetMyConcerned.User> list = null;

  public ContactAdapter(Context mContext) {
    this.mContext = mContext;
    this.list=new ArrayList<>();
  }

  public void upDateRes(List<GetMyConcerned.User> users) {

    this.list.clear();
    this.list.addAll(users);
    // The header logic in getView compares only neighbouring rows, so a pinyin value that lands in
    // two separate runs after this sort gets two headers.
    Collections.sort(this.list);
    notifyDataSetChanged();
  }

  public List<GetMyConcerned.User> getList() {
    return list;
  }

  @Override public int getCount() {
    return list.size();
  }

  @Override public Object getItem(int position) {
    return list.get(position);
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(final int position, View view, ViewGroup arg2) {
    ViewHolder viewHolder = null;
    if (view == null) {
      view = LayoutInflater.from(mContext).inflate(R.layout.contact_item, null);
      viewHolder = new ViewHolder();
      viewHolder.tvCatalog = (TextView) view.findViewById(R.id.contactitem_catalog);
      viewHolder.ivAvatar = (ImageView) view.findViewById(R.id.contactitem_avatar_iv);
      viewHolder.tvNick = (TextView) view.findViewById(R.id.contactitem_nick);
      TextView sign = (TextView) view.findViewById(R.id.contactitem_sign);
      // The signature line is hidden once at inflation and is not kept in the holder.
      sign.setVisibility(View.GONE);
      viewHolder.contactitem_layout = (LinearLayout) view.findViewById(R.id.contactitem_layout);
      view.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) view.getTag();
    }

    // Example: pinyin values A, A, B give headers on rows 0 and 2; row 1 hides its header because
    // it matches row 0.
    if (position == 0) {
      viewHolder.tvCatalog.setVisibility(View.VISIBLE);
      viewHolder.tvCatalog.setText(list.get(position).getPinyin());
    } else {
      String lastCatalog = list.get(position - 1).getPinyin();
      if (list.get(position).getPinyin().equals(lastCatalog)) {
        viewHolder.tvCatalog.setVisibility(View.GONE);
      } else    {
        viewHolder.tvCatalog.setVisibility(View.VISIBLE);
        viewHolder.tvCatalog.setText(list.get(position).getPinyin());
      }
    }

    GlideHelper.with(mContext,list.get(position).getHead(),4).into(viewHolder.ivAvatar);
    // The remark name takes priority; the nickname shows only when the remark name is null or
    // empty.
    if(TextUtils.isEmpty(list.get(position).remarkName)){
      viewHolder.tvNick.setText(list.get(position).nickName);
    }else{
      viewHolder.tvNick.setText(list.get(position).remarkName);

    }

    return view;

  }

  static class ViewHolder {
    TextView tvCatalog;// 目录
    ImageView ivAvatar;// 头像
    TextView tvNick;// 昵称
    LinearLayout contactitem_layout;
  }
}
