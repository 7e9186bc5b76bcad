/*
 * Lists products with name, image and price, and opens ShopInfoActivity for the tapped product
 * with its id and the adapter's isFws value. When showVIPPrice is set, each row shows proPrice
 * next to a struck-through retail price, and the retail price is hidden when the two are equal.
 * Otherwise only the retail price is shown. setList swaps the data without redrawing, so callers
 * refresh the view themselves.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.ShopInfoActivity;
import com.fennoro.olftb.bean.jsonbean.GetBrandOnlinePros;
import com.fennoro.olftb.manager.BitmapHelp;

import java.util.List;

public class ProductAdapter extends BaseAdapter {

    private Context context;
    private List<GetBrandOnlinePros.Pro> list;
    private boolean showVIPPrice;
    /**
     * Passed to ShopInfoActivity on each click. It is read when the row is tapped, so a value set
     * by setIsFws after rows are bound still applies.
     */
    private int isFws;

    public void setIsFws(int isFws) {
        this.isFws = isFws;
    }

    public ProductAdapter(Context context,
                          List<GetBrandOnlinePros.Pro> list,
                          boolean showVIPPrice) {
        this.context = context;
        // The list is kept as given and must be non-null, since getCount calls size on it.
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
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.product_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.tv_old_price = (TextView) convertView.findViewById(R.id.tv_old_price);
            viewHolder.iv_product = (ImageView) convertView.findViewById(R.id.iv_product);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reset on every bind because a recycled row's price visibility is not otherwise restored.
        viewHolder.tv_price.setVisibility(View.VISIBLE);
        // A null or blank name shows as empty text; other names are trimmed, e.g. " Tea " shows as
        // "Tea".
        if (list.get(position).proName == null
                || list.get(position).proName.trim().length() == 0) {
            viewHolder.tv_product_name.setText("");
        } else {
            viewHolder.tv_product_name.setText(list.get(position).proName
                    .trim());
        }
        BitmapHelp.getBitmapHelp().displayProductBitmap(context,
                viewHolder.iv_product,
                list.get(position).proImg);

        if (showVIPPrice) {
            // The old price is hidden when both prices are equal: proPrice 10 with retailPrice 10
            // shows only "¥10". With proPrice 8 and retailPrice 10 the row shows "¥8" and a
            // struck-through "¥10".
            if (list.get(position).proPrice == list.get(position).retailPrice) {
                viewHolder.tv_old_price.setVisibility(View.GONE);
            } else {
                viewHolder.tv_old_price.setVisibility(View.VISIBLE);
            }
            viewHolder.tv_old_price.setText("\u00a5"
                    + list.get(position).retailPrice);
            viewHolder.tv_old_price.getPaint()
                    .setAntiAlias(true);
            // setFlags replaces all paint flags with strike-through plus anti-alias, so
            // anti-aliasing stays on and the strike-through is added.
            viewHolder.tv_old_price
                    .getPaint()
                    .setFlags(
                            Paint.STRIKE_THRU_TEXT_FLAG
                                    | Paint.ANTI_ALIAS_FLAG);
            viewHolder.tv_price.setText("\u00a5"
                    + list.get(position).proPrice);
        } else {
            // Without the VIP view, the main price TextView carries the retail price and the old
            // price stays hidden.
            viewHolder.tv_old_price.setVisibility(View.GONE);
            viewHolder.tv_price.setText("\u00a5"
                    + list.get(position).retailPrice);
        }

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, ShopInfoActivity.class);
                intent.putExtra("proid", list.get(position).id);
                intent.putExtra("isFws", isFws);
                context.startActivity(intent);

            }
        });
        return convertView;
    }

    public class ViewHolder {
        TextView tv_product_name, tv_price, tv_old_price;
        ImageView iv_product;
    }

    public List<GetBrandOnlinePros.Pro> getList() {
        return list;
    }

    /**
     * Only swaps the reference. The caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setList(List<GetBrandOnlinePros.Pro> list) {
        this.list = null;
        this.list = list;
    }
}
