/*
 * Lists products in an AdapterView, showing a name, an image, the current price and a
 * struck-through retail price, and opens the product page on tap. The setters for the service
 * contact, isFws and yyjlId only store values, and the click listener reads them at tap time, so
 * they can be set after binding. setList and the setters do not refresh the view, so callers must
 * call notifyDataSetChanged after them.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.ShopInfoActivity;
import com.fennoro.olftb.bean.jsonbean.RecProductPageInfo;
import com.fennoro.olftb.manager.BitmapHelp;

import java.util.ArrayList;
import java.util.List;

public class BrandProductAdapter extends BaseAdapter {
    private Context context;
    private List<RecProductPageInfo.ProductItem> list;
    private boolean showVIPPrice;

    private String customerService;
    private int isFws;
    String yyjlId;

    public String getCustomerService() {
        return customerService;
    }

    public void setCustomerService(String customerService) {
        this.customerService = customerService;
    }

    public void setShowVIPPrice(boolean showVIPPrice) {
        this.showVIPPrice = showVIPPrice;
    }

    public void setIsFws(int isFws){
        this.isFws = isFws;
    }

    public void setYyjlId(String yyjlId){
        this.yyjlId = yyjlId;
    }

    public BrandProductAdapter(Context context, List<RecProductPageInfo.ProductItem> list, boolean showVIPPrice) {
        this.context = context;
        this.list = list;
        this.showVIPPrice = showVIPPrice;
    }

    /**
     * Leaves showVIPPrice false, isFws 0 and the three string fields null until they are set.
     */
    public BrandProductAdapter(Context context) {
        this.context = context;
        this.list = new ArrayList<>();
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
            convertView = View.inflate(context, R.layout.product_brand_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_product_name = convertView.findViewById(R.id.tv_product_name);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.tv_old_price = (TextView) convertView.findViewById(R.id.tv_old_price);
            viewHolder.iv_product = (ImageView) convertView.findViewById(R.id.iv_product);
            viewHolder.tvRebate = (TextView) convertView.findViewById(R.id.tvRebate);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Price visibility is restored on every bind because rows are recycled.
        viewHolder.tv_price.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(list.get(position).title)) {
            viewHolder.tv_product_name.setText(list.get(position).title);
        } else {
            // Cleared so that a recycled row keeps no earlier title.
            viewHolder.tv_product_name.setText("");
        }
        BitmapHelp.getBitmapHelp().displayProductBitmap(context, viewHolder.iv_product, list.get(position).pic);

        // The retail price shows only when it differs from the sale price. setFlags replaces all
        // of the paint's flags, keeping anti-aliasing and adding the strike line. When the prices
        // are equal, the text is emptied so that a reused row shows no old price.
        if (list.get(position).retailPrice != list.get(position).price) {
            viewHolder.tv_old_price.setText("¥" + list.get(position).retailPrice);
            viewHolder.tv_old_price.getPaint().setAntiAlias(true);
            viewHolder.tv_old_price.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            viewHolder.tv_old_price.setText("");
        }
        viewHolder.tv_price.setText("¥" + list.get(position).price);

        // The footer is looked up on each bind instead of through the holder. It shows under the
        // last row only, so with a single product it appears under that row.
        View footer = convertView.findViewById(R.id.footer);
        if (position == getCount() - 1){
            footer.setVisibility(View.VISIBLE);
        } else {
            footer.setVisibility(View.GONE);
        }


        // A new listener is set on each bind. It captures this position and reads the list and
        // extras only when the row is tapped.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, ShopInfoActivity.class);
                intent.putExtra("proid", list.get(position).id);
                intent.putExtra("isFws", isFws);
                intent.putExtra("yyjlId", yyjlId);
                intent.putExtra("customerService", customerService);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    public List<RecProductPageInfo.ProductItem> getList() {
        return list;
    }

    /**
     * Swaps the backing list reference without copying the list or refreshing the view.
     */
    public void setList(List<RecProductPageInfo.ProductItem> list) {
        this.list = null;
        this.list = list;
    }

    /**
     * Row views are looked up once at inflation and kept in the view tag.
     */
    public class ViewHolder {
        TextView tv_product_name, tv_price, tv_old_price;
        ImageView iv_product;
        TextView tvRebate;
    }

}
