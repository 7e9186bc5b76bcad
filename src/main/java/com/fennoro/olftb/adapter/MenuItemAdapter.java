/*
 * Binds popup menu entries to rows that show a title and an optional icon, with a divider after
 * every row except the last.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.view.View;

import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.MenuItemBean;

import java.util.List;

public class MenuItemAdapter extends BaseRecyclerAdapter<MenuItemBean> {


    public MenuItemAdapter(Context context, List<MenuItemBean> datas) {
        super(context, R.layout.item_menu_popup, datas);
    }

    @Override
    protected void convert(ViewHolder holder, MenuItemBean menuItemBean, int positon) {

        holder.setText(R.id.tvTitle, menuItemBean.getTitle());

        // An icon id of 0 means no icon, so the image view is hidden.
        holder.setVisible(R.id.ivIco, menuItemBean.getIco() != 0);
        holder.setImageResource(R.id.ivIco, menuItemBean.getIco());
        // Only the row at mDatas.size() - 1 hides its divider; in a four-item menu, that is
        // position 3.
        holder.setVisible(R.id.viewLine, positon == mDatas.size() - 1 ? View.GONE : View.VISIBLE);

    }

}
