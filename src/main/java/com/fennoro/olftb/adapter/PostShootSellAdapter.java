/*
 * Shows the pictures of a post being edited, plus an add button, from a LinkedList of PicItem.
 * Each cell checks its sources in order: a bitmap already held by the item, then a drawable
 * resource when pic is neither 0 nor 1, otherwise picPath loaded through BitmapHelp. The list is
 * used by reference, so callers change it, or replace it with setList, and then refresh.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.PicItem;
import com.fennoro.olftb.manager.BitmapHelp;

import java.util.LinkedList;

/**
 * 发布页的图片网格。PicItem 的 pic：0 为本地图（bitmap 或路径），1 为网络图（picPath 是地址），
 * 其它值是“添加图片”按钮的 drawable id。
 */
public class PostShootSellAdapter extends BaseAdapter {
    private LinkedList<PicItem> list;
    private Context context;

    public PostShootSellAdapter(LinkedList<PicItem> list, Context context) {
        this.list = list;
        this.context = context;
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
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.post_shoot_sell_item, null);
        }
        ImageView pic = (ImageView) convertView.findViewById(R.id.pic);
        PicItem item = list.get(position);
        // A held bitmap wins over pic, so an item with a bitmap never reaches the resource or path
        // branches.
        if (item.getBitmap() != null) {
            pic.setImageBitmap(item.getBitmap());
        } else if (item.getPic() != 0 && item.getPic() != 1) {
            pic.setImageResource(item.getPic());
        } else {
            // A recycled cell must not keep the previous picture while this one loads.
            pic.setImageDrawable(null);
            // Both pic 0 without a bitmap and pic 1 end up here and load from picPath.
            BitmapHelp.getBitmapHelp().displayProductBitmap(context, pic, item.getPicPath());
        }
        return convertView;
    }

    public LinkedList<PicItem> getList() {
        return list;
    }

    /**
     * Callers call notifyDataSetChanged after replacing the list.
     */
    public void setList(LinkedList<PicItem> list) {
        this.list = list;
    }
}
