/*
 * Lists orders in the user center's rating section. Each row shows the first group's name, the
 * order total, and one child row per product in that group. The isAppraise mode, fixed at
 * construction, chooses the button's label and style and the code sent to OnOrderClickListener.
 * Mode 0 means rate and sends 100; mode 1 means already rated and sends -1 to delete. The adapter
 * itself handles every button's clicks and reads the row position from the button's tag.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.CommentMangerList;
import com.fennoro.olftb.interfaces.OnOrderClickListener;
import com.fennoro.olftb.manager.BitmapHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户中心得我得批量评价订单
 */

public class OrderCommentListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;      //上下文
    private List<CommentMangerList.Order> list = new ArrayList<CommentMangerList.Order>(); //数据集合
    private OnOrderClickListener onOrderClickListener;
    private BitmapHelp bitmapHelp;
    /**
     * Only 0 and 1 are handled. Any other value leaves the button with its layout defaults, and
     * tapping it then calls nothing.
     */
    private int isAppraise;        //判断是在去评论还是已经评论时再次确定按钮是否显示

    public OrderCommentListAdapter(Context context, List<CommentMangerList.Order> list, OnOrderClickListener onOrderClickListener, int isAppraise) {
        this.context = context;
        this.list = list;
        this.isAppraise = isAppraise;
        this.onOrderClickListener = onOrderClickListener;
        bitmapHelp = BitmapHelp.getBitmapHelp();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view is ignored, so the product
        // child rows always match the current order and none are left over from another order.
        view = View.inflate(context, R.layout.order_new_unsure_list_item, null);

        ViewHolder holder = new ViewHolder();
        holder.sure_tv = (TextView) view.findViewById(R.id.sure_tv);
        holder.delete_tv = (TextView) view.findViewById(R.id.delete_tv);
        holder.delete_tv.setVisibility(View.GONE);

        if (isAppraise == 1) {        //评论后的背景颜色
            holder.sure_tv.setBackgroundResource(R.drawable.order_btn_black_bg);
            holder.sure_tv.setTextColor(context.getResources().getColor(R.color.order_delete_btn));
        }
        holder.order_code_value = (TextView) view.findViewById(R.id.order_code_value);
        holder.order_total_value = (TextView) view.findViewById(R.id.order_total_value);
        holder.order_product_content_ll = (LinearLayout) view.findViewById(R.id.order_product_content_ll);
        // Only groups.get(0) is read, so each order must have at least one group, and products in
        // later groups are not shown. One child view is added per product here, so the loop below
        // can fetch each one with getChildAt(j) using the same index.
        for (int n = 0; n < list.get(i).groups.get(0).pros.size(); n++) {

            View v = View.inflate(context, R.layout.order_unsure_list_item_child, null);
            holder.order_product_content_ll.addView(v);
        }
        view.setTag(holder);


        if (isAppraise == 0) {                           //立即确定，去评论和删除订单
            holder.sure_tv.setText(" 去评论  ");
        } else if (isAppraise == 1) {

            holder.sure_tv.setText("删除订单");
        }
        holder.order_code_value.setText(list.get(i).groups.get(0).name);
        // pricetotal is shown as received, with a currency sign in front; no sum is computed here.
        holder.order_total_value.setText("¥ " + list.get(i).pricetotal);

        for (int j = 0; j < list.get(i).groups.get(0).pros.size(); j++) {

            CommentMangerList.Product tempProduct = list.get(i).groups.get(0).pros.get(j);

            View v = holder.order_product_content_ll.getChildAt(j);

            TextView product_name = (TextView) v.findViewById(R.id.product_name);      // 产品名称
            TextView product_number = (TextView) v.findViewById(R.id.product_number);   //产品数量
            TextView product_money = (TextView) v.findViewById(R.id.product_money);    // 产品价格


            product_name.setText(tempProduct.protitle);
            product_number.setText("X " + tempProduct.number);
            product_money.setText("¥ " + tempProduct.price);
            ImageView product_pic = (ImageView) v.findViewById(R.id.product_pic);
            bitmapHelp.displayProductBitmap(context, product_pic, tempProduct.image);
        }

        holder.sure_tv.setOnClickListener(this);
        // Storing the position in the tag lets the shared onClick know which order was tapped.
        holder.sure_tv.setTag(i);
        return view;
    }

    @Override
    public void onClick(View view) {
        // The tag is the boxed Integer set in getView, unboxed back into the row index.
        int position = (int) view.getTag();
        switch (view.getId()) {
            case R.id.sure_tv:
                if (isAppraise == 0) {              // 去评论
                    onOrderClickListener.onOrderClick(position, 100);
                } else if (isAppraise == 1) {          // 已经评论过，再次点击，删除订单
                    // -1 asks the listener to delete the order; 100 above asks it to open rating.
                    onOrderClickListener.onOrderClick(position, -1);
                }
                break;
        }
    }


    public class ViewHolder                             // 订单里面的ViewHolder
    {

        TextView sure_tv;
        TextView delete_tv;
        TextView order_code_value;
        LinearLayout order_product_content_ll;
        TextView order_total_value;

    }


    public List<CommentMangerList.Order> getList() {
        return list;
    }

    /**
     * Only the reference is replaced and notifyDataSetChanged is not called, so the caller must
     * trigger the redraw.
     */
    public void setList(List<CommentMangerList.Order> list) {
        this.list = null;
        this.list = list;
    }
}
