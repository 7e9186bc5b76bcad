/*
 * Shows the user's custom products in product_search_list_item rows with picture, title,
 * colour/size, price, a favourite icon and a cart button. The adapter is its own click listener:
 * both buttons carry their row position as an Integer tag. onClick chooses the favourite or cart
 * listener by view id and passes it that position. Child views are cached in a ViewHolder tag, and
 * setList only swaps the list, leaving the refresh to the caller.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.MyPersonList;
import com.fennoro.olftb.interfaces.OnAddCartListener;
import com.fennoro.olftb.interfaces.OnAddFavorListener;
import com.fennoro.olftb.manager.BitmapHelp;

import java.util.List;

/**
 * 我的个性订制产品网格：收藏和加入购物车的点击按行号交给两个监听
 */
public class MyPersonListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<MyPersonList.Product> list;
    /**
     * Called with the row position when the favourite icon is tapped. The adapter never changes
     * isFavor itself, so the icon changes only on a later bind with updated data.
     */
    private OnAddFavorListener onAddFavorListener;
    private OnAddCartListener onAddCartListener;
    private BitmapHelp bitmapHelp;

    public MyPersonListAdapter(Context context, List<MyPersonList.Product> list,
                                   OnAddFavorListener onAddFavorListener, OnAddCartListener onAddCartListener) {
        this.context = context;
        this.list = list;
        this.onAddFavorListener = onAddFavorListener;
        this.onAddCartListener = onAddCartListener;
        bitmapHelp = BitmapHelp.getBitmapHelp();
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
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.product_search_list_item, null);
            holder = new ViewHolder();
            holder.product_name = (TextView) convertView.findViewById(R.id.product_name);
            holder.product_spec_value = (TextView) convertView.findViewById(R.id.product_spec_value);
            holder.product_money = (TextView) convertView.findViewById(R.id.product_money);
            holder.product_pic = (ImageView) convertView.findViewById(R.id.product_pic);
            holder.add_favor_iv = (ImageView) convertView.findViewById(R.id.add_favor_iv);
            holder.add_cart = (TextView) convertView.findViewById(R.id.add_cart);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyPersonList.Product pro = list.get(position);
        // isFavor 0 未收藏
        holder.add_favor_iv.setImageResource(pro.isFavor == 0 ? R.drawable.add_favor1 : R.drawable.add_favor0);
        // Tags are set on every bind, so a recycled row reports its current position to onClick.
        holder.add_favor_iv.setTag(position);
        holder.add_favor_iv.setOnClickListener(this);
        holder.add_cart.setTag(position);
        holder.add_cart.setOnClickListener(this);
        holder.product_name.setText(pro.title);
        // Colour and size are joined with a slash, so "red" and "L" show "red/L"; a null field
        // prints "null".
        holder.product_spec_value.setText(pro.speccolor + "/" + pro.specsize);
        // The price follows the ¥ sign as is, with no formatting applied.
        holder.product_money.setText("¥" + pro.price);
        bitmapHelp.displayProductBitmap(context, holder.product_pic, pro.pic);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag is an Integer because getView sets one on both clickable views before attaching
        // this listener.
        int position = (Integer) v.getTag();
        // Any other view id matches no case and does nothing.
        switch (v.getId()) {
            case R.id.add_favor_iv:
                onAddFavorListener.onAddFavor(position);
                break;
            case R.id.add_cart:
                onAddCartListener.onAddCart(position);
                break;
        }
    }

    private class ViewHolder {
        TextView product_name;
        TextView product_spec_value;
        TextView product_money;
        ImageView product_pic;
        ImageView add_favor_iv;
        TextView add_cart;
    }

    public List<MyPersonList.Product> getList() {
        return list;
    }

    public void setList(List<MyPersonList.Product> list) {
        // Only replaces the reference; no refresh happens here.
        this.list = list;
    }
}
