/*
 * Shows a list of products two per row in a plain adapter view, so row n holds items 2n and 2n+1
 * of the flat list. getView fills the left and right halves of each row. It shows either the price
 * with a struck-through retail price, or the retail price alone, depending on showVIPPrice. When
 * the list has an odd length, the right half of the last row is hidden. A tap on either half logs
 * an event and opens ShopInfoActivity for that product. The row count is cached in count by
 * initData and setMlist, and getView relies on it to find the last row, so it must be refreshed
 * whenever the list is replaced.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.ShopInfoActivity;
import com.fennoro.olftb.bean.jsonbean.RecProductPageInfo;
import com.fennoro.olftb.manager.BitmapHelp;
import com.fennoro.olftb.utils.VisitSectionUtil;

import java.util.List;

/**
 * 热推品牌adapter
 *
 */
public class MyBrandGridAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<RecProductPageInfo.ProductItem> mlist;
    private boolean showVIPPrice = true;// 是否显示会员价格,false:任务供货价,true:VIP售价,零售价
    private int isFws;//是否是服务商：1-是，否则不是
    /**
     * Cached number of rows; getView compares the position against count - 1 to detect the
     * half-filled last row of an odd-length list.
     */
    private int count;

    /**
     * The list must be non-null here, because initData calls size() on it. isFws starts at 2, a
     * value other than 1, until setIsFws changes it.
     */
    public MyBrandGridAdapter(Context context, List<RecProductPageInfo.ProductItem> list
            , boolean showVIPPrice) {
        super();
        this.context = context;
        this.mlist = list;
        this.showVIPPrice = showVIPPrice;

        initData();
        isFws = 2;
    }

    public void setIsFws(int isFws) {
        this.isFws = isFws;
    }

    public boolean isShowVIPPrice() {
        return showVIPPrice;
    }

    public void setShowVIPPrice(boolean showVIPPrice) {
        this.showVIPPrice = showVIPPrice;
    }

    public List<RecProductPageInfo.ProductItem> getMlist() {
        return mlist;
    }

    public void setMlist(List<RecProductPageInfo.ProductItem> mlist) {
        // Replacing the list without going through this setter leaves count stale, and the
        // last-row check in getView would then use the old size.
        this.mlist = mlist;
        // Uses the same rounding as getCount; a null list gives count 0.
        count = getCount();
    }

    @Override
    public int getCount() {
        if (mlist != null) {
            // Rows are half the item count, rounded up: 4 items give 2 rows, and 5 items give 5/2
            // + 1 = 3 rows.
            return (mlist.size() % 2 == 0) ? mlist.size() / 2 : mlist.size() / 2 + 1;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mlist != null) {
            return mlist.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view = convertView;
        // A new row view is inflated and its child views are cached in a ViewHolder tag; recycled
        // views reuse that holder instead of searching for views again.
        if (view == null) {
            view = View.inflate(context, R.layout.item_shop_page, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_shop_name1 = (TextView) view.findViewById(R.id.tv_shop_name1);
            viewHolder.tv_shop_name2 = (TextView) view.findViewById(R.id.tv_shop_name2);
            viewHolder.tv_shop_price1 = (TextView) view.findViewById(R.id.tv_shop_price1);
            viewHolder.tv_shop_price2 = (TextView) view.findViewById(R.id.tv_shop_price2);
            viewHolder.tv_old_price1 = (TextView) view.findViewById(R.id.tv_old_price1);
            viewHolder.tv_old_price2 = (TextView) view.findViewById(R.id.tv_old_price2);
            viewHolder.image_shop_numb1 = (ImageView) view.findViewById(R.id.image_shop_numb1);
            viewHolder.image_shop_numb2 = (ImageView) view.findViewById(R.id.image_shop_numb2);
            viewHolder.ll_product_Right = (LinearLayout) view.findViewById(R.id.ll_product_right);
            viewHolder.ll_product_left = (LinearLayout) view.findViewById(R.id.ll_product_left);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // With an even item count every row is full, so both halves are filled without any
        // last-row check.
        if (mlist.size() % 2 == 0) {
            /********** 防止2条偶数数据，导致NullPointerException start ************/
            viewHolder.ll_product_Right.setVisibility(View.VISIBLE);
            viewHolder.tv_shop_name1.setText(mlist.get(2 * position).title);
            BitmapHelp.getBitmapHelp().displayProductBitmap(context, viewHolder.image_shop_numb1, mlist.get(2 * position).pic);
            //任务供货价
            if (showVIPPrice) {
                viewHolder.tv_shop_price1.setText("¥" + mlist.get(2 * position).price);
                viewHolder.tv_shop_price2.setText("¥" + mlist.get(2 * position + 1).price);

                viewHolder.tv_old_price1.setText("¥" + mlist.get(2 * position).retailPrice);
                viewHolder.tv_old_price2.setText("¥" + mlist.get(2 * position + 1).retailPrice);

                // In this branch the struck-through retail price appears only when it differs from
                // the displayed price.
                if (mlist.get(2 * position).price != mlist.get(2 * position).retailPrice) {
                    viewHolder.tv_old_price1.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tv_old_price1.setVisibility(View.GONE);
                }
                if (mlist.get(2 * position + 1).price != mlist.get(2 * position + 1).retailPrice) {
                    viewHolder.tv_old_price2.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tv_old_price2.setVisibility(View.GONE);
                }
                viewHolder.tv_old_price1.getPaint().setAntiAlias(true);
                // setFlags replaces all paint flags with strike-through plus anti-alias; it does
                // not add to the existing flags.
                viewHolder.tv_old_price1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                viewHolder.tv_old_price2.getPaint().setAntiAlias(true);
                viewHolder.tv_old_price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else {
                viewHolder.tv_old_price1.setVisibility(View.GONE);
                viewHolder.tv_old_price2.setVisibility(View.GONE);
                viewHolder.tv_shop_price1.setText("¥" + mlist.get(2 * position).retailPrice);
                viewHolder.tv_shop_price2.setText("¥" + mlist.get(2 * position + 1).retailPrice);
            }
            viewHolder.tv_shop_name2.setText(mlist.get(2 * position + 1).title);
            BitmapHelp.getBitmapHelp().displayProductBitmap(context, viewHolder.image_shop_numb2, mlist.get(2 * position + 1).pic);
            /********** 防止2条偶数数据，导致NullPointerException end ************/
        } else {
            // With an odd count only the last row is half-filled. For example, 5 items give count
            // 3, so row 2 shows item 4 on the left and hides the right half.
            if (position == count - 1) {
                viewHolder.tv_shop_name1.setText(mlist.get(2 * position).title);
                BitmapHelp.getBitmapHelp().displayProductBitmap(context, viewHolder.image_shop_numb1, mlist.get(2 * position).pic);
                if (showVIPPrice){
                    // Here the old price is shown without comparing it to the price, unlike the
                    // even-list branch.
                    viewHolder.tv_old_price1.setVisibility(View.VISIBLE);
                    viewHolder.tv_old_price1.getPaint().setAntiAlias(true);
                    viewHolder.tv_old_price1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    viewHolder.tv_old_price1.setText("¥" + mlist.get(2 * position).retailPrice);
                    viewHolder.tv_shop_price1.setText("¥" + mlist.get(2 * position).price);
                }else {
                    viewHolder.tv_old_price1.setVisibility(View.GONE);
                    viewHolder.tv_shop_price1.setText("¥" + mlist.get(2 * position).retailPrice);
                }

                // INVISIBLE rather than GONE keeps the right half's space, so the left item keeps
                // the width it has in full rows.
                viewHolder.ll_product_Right.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.ll_product_Right.setVisibility(View.VISIBLE);
                viewHolder.tv_shop_name1.setText(mlist.get(2 * position).title);
                BitmapHelp.getBitmapHelp().displayProductBitmap(context, viewHolder.image_shop_numb1, mlist.get(2 * position).pic);
                viewHolder.tv_shop_name2.setText(mlist.get(2 * position + 1).title);
                BitmapHelp.getBitmapHelp().displayProductBitmap(context, viewHolder.image_shop_numb2, mlist.get(2 * position + 1).pic);
                if (showVIPPrice) {
                    viewHolder.tv_old_price1.setText("¥" + mlist.get(2 * position).retailPrice);
                    viewHolder.tv_old_price2.setText("¥" + mlist.get(2 * position + 1).retailPrice);
                    // Both old prices are shown unconditionally in this branch as well.
                    viewHolder.tv_old_price1.setVisibility(View.VISIBLE);
                    viewHolder.tv_old_price2.setVisibility(View.VISIBLE);

                    viewHolder.tv_old_price1.getPaint().setAntiAlias(true);
                    viewHolder.tv_old_price1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    viewHolder.tv_old_price2.getPaint().setAntiAlias(true);
                    viewHolder.tv_old_price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    viewHolder.tv_shop_price1.setText("¥" + mlist.get(position * 2).price);
                    viewHolder.tv_shop_price2.setText("¥" + mlist.get(position * 2 + 1).price);
                }else {
                    viewHolder.tv_old_price1.setVisibility(View.GONE);
                    viewHolder.tv_old_price2.setVisibility(View.GONE);
                    viewHolder.tv_shop_price1.setText("¥" + mlist.get(2 * position).retailPrice);
                    viewHolder.tv_shop_price2.setText("¥" + mlist.get(2 * position + 1).retailPrice);

                }
            }
        }
        // The tags store flat list indices for onClick. On the half-filled last row the right tag
        // points one past the last item: with 5 items, row 2 tags its right half with 5.
        viewHolder.ll_product_Right.setTag(position * 2 + 1);
        viewHolder.ll_product_left.setTag(position * 2);
        viewHolder.ll_product_Right.setOnClickListener(this);
        viewHolder.ll_product_left.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The event is logged before the index check, so every tap is counted, including taps that
        // open nothing.
        VisitSectionUtil.onEvent(context, "PPSY", "CPTJLB");
        int index = (Integer) v.getTag();
        // The launch is skipped only when the stored index is larger than the list size.
        if (mlist.size() < index) {
            return;
        }
        Intent intent = new Intent(context, ShopInfoActivity.class);
        intent.putExtra("isFws", isFws);
        // The product id is trimmed before it is passed; it is sent together with the isFws flag.
        intent.putExtra("proid", mlist.get(index).id.trim());
        context.startActivity(intent);
    }

    public void initData() {
        // Same rounding as getCount, but without a null check, so it needs a non-null list.
        count = (mlist.size() % 2 == 0) ? mlist.size() / 2 : mlist.size() / 2 + 1;
    }

    @SuppressWarnings("unused")
    private class ViewHolder {
        private TextView tv_shop_name1;
        private TextView tv_shop_name2;
        private TextView tv_shop_price1;
        private TextView tv_shop_price2;
        private TextView tv_old_price1;
        private TextView tv_old_price2;
        private ImageView image_shop_numb1;
        private ImageView image_shop_numb2;
        private LinearLayout ll_product_Right;
        private LinearLayout ll_product_left;
    }

}
