/*
 * Shows the products of an order for batch rating, one row per ProsBean, with an image, a title
 * and either a submit button or an already-rated button. A tap on submit is passed out as the row
 * position through OnSubmitClickListener, which the host sets with setOnSubmitClickListener. The
 * host can then read getProductList to find the product at that position. Rows are recycled
 * through a ViewHolder kept in the view tag.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.ProsBean;
import com.fennoro.olftb.manager.BitmapHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量评论页面的adapter
 */
public class OrderCommentAdapter extends BaseAdapter {
    private Context context;
    private List<ProsBean> productList;

    /**
     * The given list is kept by reference. The single-argument constructor starts with an empty
     * list, so getCount works before setProductList is called.
     */
    public OrderCommentAdapter(Context context, List<ProsBean> productList) {
        this.context = context;
        this.productList = productList;
    }

    public OrderCommentAdapter(Context context) {
        this.context = context;
        productList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return productList.size();
    }

    /**
     * The reference is replaced, not copied, so later edits to the passed list show on the next
     * redraw.
     */
    public void setProductList(List<ProsBean> productList) {
        this.productList = productList;
        notifyDataSetChanged();
    }

    public List<ProsBean> getProductList() {
        return productList;
    }

    @Override
    public Object getItem(int i) {
        return productList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = View.inflate(context, R.layout.item_order_comment, null);
            holder = new ViewHolder();
            holder.bt_submit = (Button) view.findViewById(R.id.bt_submit);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.iv_product = (ImageView) view.findViewById(R.id.iv_product);
            holder.view_line = view.findViewById(R.id.view_line);
            holder.bt_yijingjia = (Button) view.findViewById(R.id.bt_yijingjia);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ProsBean prosBean = productList.get(position);

        // The divider is hidden only on the last row. Both states are set because a recycled row
        // may come from any position.
        if (position == productList.size() - 1) {
            holder.view_line.setVisibility(View.GONE);
        } else {
            holder.view_line.setVisibility(View.VISIBLE);
        }
        // Only a value of 1 counts as rated; any other value shows the submit button.
        if (prosBean.getIsAppraise() == 1) {  //已经评价过了
            holder.bt_submit.setVisibility(View.GONE);
            holder.bt_yijingjia.setVisibility(View.VISIBLE);
        } else {
            holder.bt_submit.setVisibility(View.VISIBLE);
            holder.bt_yijingjia.setVisibility(View.GONE);
        }

        BitmapHelp.getBitmapHelp().displayProductBitmap(context, holder.iv_product, prosBean.getImage());
        holder.tv_title.setText(prosBean.getProtitle());
        // A new listener is set on every bind so that the captured position is the row now shown,
        // not the row the recycled view first held.
        holder.bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check lets a row be tapped before any listener is registered without
                // failing.
                if (onSubmitClickListener != null) {
                    onSubmitClickListener.onClick(position);
                }
            }
        });

        return view;
    }

    private OnSubmitClickListener onSubmitClickListener;

    public interface OnSubmitClickListener {
        public void onClick(int position);
    }

    public void setOnSubmitClickListener(OnSubmitClickListener onSubmitClickListener) {
        this.onSubmitClickListener = onSubmitClickListener;
    }

    class ViewHolder {
        Button bt_submit;
        TextView tv_title;
        ImageView iv_product;
        View view_line;
        Button bt_yijingjia;


    }
}
