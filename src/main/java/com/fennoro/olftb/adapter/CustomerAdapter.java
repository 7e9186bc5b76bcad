/*
 * Lists customers as rows with avatar, name, phone and a member label, and reuses row views
 * through a ViewHolder in each view's tag. A null list counts as zero rows. setList replaces the
 * data without a refresh, so notifyDataSetChanged must follow it. Avatars go through the shared
 * BitmapHelp on every bind.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.GetCustomer;
import com.fennoro.olftb.manager.BitmapHelp;

import java.util.List;

/**
 * 我的客户列表：头像、姓名、电话、是否会员
 */
public class CustomerAdapter extends BaseAdapter {
    private Context context;
    private List<GetCustomer.User> list;

    public CustomerAdapter(Context context, List<GetCustomer.User> list) {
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
        // Only a new row inflates its layout and looks up its four views; a reused row gets its
        // holder back from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.customer_list_item, null);
            holder = new ViewHolder();
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.tv_vip = (TextView) convertView.findViewById(R.id.tv_vip);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GetCustomer.User user = list.get(position);
        holder.tv_name.setText(user.trueName);
        holder.tv_phone.setText(user.phone);
        // vip 1 为会员，其余为普通客户
        holder.tv_vip.setText(user.vip == 1 ? "会员" : "非会员");
        // The avatar is set on every bind, so a reused row shows the current customer's picture.
        BitmapHelp.getBitmapHelp().displayProductBitmap(context, holder.iv_head, user.head);
        return convertView;
    }

    private class ViewHolder {
        ImageView iv_head;
        TextView tv_name;
        TextView tv_phone;
        TextView tv_vip;
    }

    public List<GetCustomer.User> getList() {
        // Returns the live list and not a copy.
        return list;
    }

    public void setList(List<GetCustomer.User> list) {
        this.list = list;
    }
}
