/*
 * Shows the user's published trade entries as rows of picture, name, phone and joined address,
 * each with edit, delete and share buttons. All three buttons share the one View.OnClickListener
 * supplied by the caller. That listener receives the clicked view, whose Integer tag holds the row
 * position set in getView. Child views are cached in a ViewHolder stored as the row's tag, and
 * setList replaces the list without refreshing.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.ShopList;
import com.fennoro.olftb.manager.BitmapHelp;

import java.util.List;

/**
 * 我的发布——商贸信息：每行带 编辑/删除/分享 三个按钮，点击交给调用方，
 * 按钮的 tag 是行号
 */
public class InfoPageAdapter extends BaseAdapter {
    private Context context;
    private List<ShopList.Shop> list;
    /**
     * Shared by every button in every row; it gets the clicked view, and that view's tag is the
     * row position.
     */
    private View.OnClickListener onClickListener;

    public InfoPageAdapter(Context context, List<ShopList.Shop> list, View.OnClickListener onClickListener) {
        this.context = context;
        this.list = list;
        this.onClickListener = onClickListener;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.info_page_item, null);
            holder = new ViewHolder();
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.update_tv = (TextView) convertView.findViewById(R.id.update_tv);
            holder.delete_tv = (TextView) convertView.findViewById(R.id.delete_tv);
            holder.share_tv = (TextView) convertView.findViewById(R.id.share_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShopList.Shop shop = list.get(position);
        holder.tv_name.setText(shop.name);
        holder.tv_phone.setText(shop.phone);
        // 省市区 + 详细地址，空的部分不显示
        holder.tv_address.setText(notNull(shop.recProv) + notNull(shop.recCity) + notNull(shop.recArea) + notNull(shop.address));
        // The shared BitmapHelp is fetched on each bind instead of being kept in a field.
        BitmapHelp.getBitmapHelp().displayProductBitmap(context, holder.iv_pic, shop.pic1);
        // Tags are set on every bind, so a recycled row reports its current position.
        holder.update_tv.setTag(position);
        holder.delete_tv.setTag(position);
        holder.share_tv.setTag(position);
        // The listeners are also reattached on every bind, always the same instance, so each
        // button of each row reports to the caller.
        holder.update_tv.setOnClickListener(onClickListener);
        holder.delete_tv.setOnClickListener(onClickListener);
        holder.share_tv.setOnClickListener(onClickListener);
        return convertView;
    }

    private static String notNull(String s) {
        // Turns null into "", so the concatenated address never contains the text "null".
        return s == null ? "" : s;
    }

    private class ViewHolder {
        ImageView iv_pic;
        TextView tv_name;
        TextView tv_phone;
        TextView tv_address;
        TextView update_tv;
        TextView delete_tv;
        TextView share_tv;
    }

    public List<ShopList.Shop> getList() {
        return list;
    }

    public void setList(List<ShopList.Shop> list) {
        // Only replaces the reference; callers follow up with notifyDataSetChanged.
        this.list = list;
    }
}
