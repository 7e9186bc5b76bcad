/*
 * Lists products in an AdapterView, with each row showing the title rendered as HTML, the picture
 * loaded through BitmapHelp, and prices. The showVIPPrice flag, fixed at construction, chooses
 * between showing the price with a struck-through retail price and showing the retail price alone.
 * Rows reuse their child views through the tagged ViewHolder.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.AllProducts;
import com.fennoro.olftb.manager.BitmapHelp;

import java.util.List;

public class AllProductAdapter extends BaseAdapter {


    private List<AllProducts.AllProduct> list;
    private Context context;
    private boolean showVIPPrice;

    public AllProductAdapter(Context context, List<AllProducts.AllProduct> list, boolean showVIPPrice) {
        this.context = context;
        this.list = list;
        this.showVIPPrice = showVIPPrice;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A new row is inflated and its views looked up once, then cached in the tag; recycled
        // rows take their holder from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.product_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_product_name = (TextView) convertView
                    .findViewById(R.id.tv_product_name);
            viewHolder.tv_price = (TextView) convertView
                    .findViewById(R.id.tv_price);
            viewHolder.tv_old_price = (TextView) convertView
                    .findViewById(R.id.tv_old_price);
            viewHolder.iv_product = (ImageView) convertView
                    .findViewById(R.id.iv_product);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every bound row resets its visibility and text, so a recycled view shows nothing left
        // over from its previous product.
        viewHolder.tv_price.setVisibility(View.VISIBLE);

        // An empty or null title sets blank text instead of keeping the recycled row's old name.
        if (!TextUtils.isEmpty(list.get(position).getTitle())) {
            viewHolder.tv_product_name.setText(Html.fromHtml(list.get(position)
                    .getTitle()));
        } else {
            viewHolder.tv_product_name.setText("");
        }
        BitmapHelp
                .getBitmapHelp()
                .displayProductBitmap(context, viewHolder.iv_product,
                        list.get(position).getPic());
        // VIP mode shows getPrice as the current price and the retail price struck through as the
        // old price, hiding the old price when the two are equal.
        if (showVIPPrice) {
            viewHolder.tv_old_price.setVisibility(View.VISIBLE);
            viewHolder.tv_old_price.setText("¥"
                    + list.get(position).getRetailPrice());
            viewHolder.tv_old_price.getPaint().setAntiAlias(true);// 抗锯齿
            viewHolder.tv_old_price.getPaint().setFlags(
                    Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线并加清晰
            viewHolder.tv_price.setText("¥" + list.get(position).getPrice());
            // 判断原价和零售价相等时不显示原价
            if (list.get(position).getPrice() != list.get(position).getRetailPrice()) {
                viewHolder.tv_old_price.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_old_price.setVisibility(View.GONE);
            }

        } else {
            // Without VIP pricing the retail price is the only price shown.
            viewHolder.tv_old_price.setVisibility(View.GONE);
            viewHolder.tv_price.setText("¥"
                    + list.get(position).getRetailPrice());
        }

        return convertView;
    }

    public class ViewHolder {
        TextView tv_product_name;
        TextView tv_price;
        TextView tv_old_price;
        ImageView iv_product;

    }

    public List<AllProducts.AllProduct> getList() {
        return list;
    }

    /**
     * Replaces the list without refreshing; the caller must call notifyDataSetChanged for rows to
     * update.
     */
    public void setList(List<AllProducts.AllProduct> list) {
        this.list = null;
        this.list = list;
    }


}
